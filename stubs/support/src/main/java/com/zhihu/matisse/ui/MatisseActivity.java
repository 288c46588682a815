// Stand-in for Matisse 0.5 (media picker): lists the device's media files of the chosen types from
// MediaStore; the user taps up to maxSelectable of them (each must pass the filters) and applies. The result
// holds their content Uris and file paths; with per-type limits, images and videos are not mixed. The app's
// manifest declares this activity.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    /**
     * captureStrategy is never read here, so the grid offers no camera entry, unlike Matisse with
     * capture enabled.
     */
    private final SelectionSpec mSpec = SelectionSpec.getInstance();
    private final List<Item> mItems = new ArrayList<>();
    private final List<Item> mSelected = new ArrayList<>();
    private Button mApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mSpec.themeId != 0) setTheme(mSpec.themeId);
        super.onCreate(savedInstanceState);
        if (mSpec.orientation != -1) setRequestedOrientation(mSpec.orientation);
        loadItems();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        // Always three columns; Matisse takes spanCount or gridExpectedSize from the spec.
        grid.setNumColumns(3);
        final int size = (int) (getResources().getDisplayMetrics().widthPixels / 3 * mSpec.thumbnailScale);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return mItems.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MatisseActivity.this);
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                Item item = mItems.get(position);
                view.setAlpha(mSelected.contains(item) ? 0.5f : 1f);
                // A null placeholder is passed; Matisse passes the placeholder drawable from its
                // theme.
                if (mSpec.imageEngine != null) mSpec.imageEngine.loadThumbnail(MatisseActivity.this, size, null, view, item.getContentUri());
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            toggle(mItems.get(position));
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mApply = new Button(this);
        mApply.setOnClickListener(v -> finishWithSelection());
        root.addView(mApply);
        setContentView(root);
        updateApply();
    }

    private void toggle(Item item) {
        if (mSelected.remove(item)) {
            updateApply();
            return;
        }
        for (Filter filter : mSpec.filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                // Every cause is shown as a toast here, even one made with the DIALOG form, which
                // Matisse shows in a dialog.
                Toast.makeText(this, cause.message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (mSpec.maxSelectable == 1) {
            mSelected.clear();
            mSelected.add(item);
            finishWithSelection();
            return;
        }
        int max = mSpec.maxSelectable != -1 ? mSpec.maxSelectable : item.isVideo() ? mSpec.maxVideoSelectable : mSpec.maxImageSelectable;
        if (mSpec.maxSelectable == -1 && !mSelected.isEmpty() && mSelected.get(0).isVideo() != item.isVideo()) {
            Toast.makeText(this, "Images or videos, not both", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSelected.size() >= max) {
            Toast.makeText(this, "At most " + max, Toast.LENGTH_SHORT).show();
            return;
        }
        mSelected.add(item);
        updateApply();
    }

    private void updateApply() {
        mApply.setText("Apply (" + mSelected.size() + ")");
        mApply.setEnabled(!mSelected.isEmpty());
    }

    private void finishWithSelection() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : mSelected) {
            uris.add(item.getContentUri());
            paths.add(item.path);
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Reads the media files of the chosen types, newest first. */
    private void loadItems() {
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        for (MimeType type : mSpec.mimeTypeSet) {
            selection.append(selection.length() == 0 ? "" : " OR ").append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
            args.add(type.toString());
        }
        Uri files = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE, "duration"};
        try (Cursor cursor = getContentResolver().query(files, projection, selection.toString(), args.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                mItems.add(new Item(id, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4),
                        ContentUris.withAppendedId(files, id)));
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "No media", Toast.LENGTH_SHORT).show();
        }
    }
}
