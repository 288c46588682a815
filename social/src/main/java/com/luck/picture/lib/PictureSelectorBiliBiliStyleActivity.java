/*
 * Runs a two-tab media picker in which a ViewPager holds an image fragment at index 0 and a video
 * fragment at index 1. loadAllMediaData checks storage permission and either reads at once or
 * queues the type for onRequestPermissionsResult. readLocalMedia then fills that fragment's images
 * and folder list, feeds the shared folder popup, and shows or hides the progress dialog through
 * mHandler. The done button checks the shown page's selection and routes it to cropping,
 * compression or onResult. Crop and preview results return through onActivityResult and are
 * written into currentChildrenAdapter, the grid adapter last set by onComplete or startPreview.
 */
package com.luck.picture.lib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.adapter.PictureAlbumDirectoryAdapter;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.luck.picture.lib.observable.ImagesObservable;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.tools.JumpUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.luck.picture.lib.widget.FolderPopWindow2;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.CutInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title bar views and as the folder popup's item listener,
 * so both kinds of events land in onClick and onItemClick below.
 */
public class PictureSelectorBiliBiliStyleActivity extends PictureBaseActivity implements View.OnClickListener, PictureAlbumDirectoryAdapter.OnItemClickListener {
    /**
     * Shows the name of the folder last picked in the popup; onItemClick sets it.
     */
    private TextView mTvPictureTitle;
    /**
     * Handed to the folder popup in initWidgets; tapping it toggles the popup the same way the
     * title does.
     */
    private ImageView mIvArrow;
    /**
     * Label for page 0, the image tab; its color follows the selected page.
     */
    private TextView picSelpic;
    /**
     * Label for page 1, the video tab.
     */
    private TextView picSelVideo;
    /**
     * Its current item, 0 or 1, is the index every handler uses to reach the matching fragment in
     * mAdapter.
     */
    private ViewPager picViewPager;
    /**
     * Background of the title bar and the anchor the folder popup drops down from.
     */
    private View titleViewBg;

    /**
     * Types that were requested while storage permission was missing; onRequestPermissionsResult
     * reads each one and then clears the list.
     */
    protected List<Integer> reLoadDataTypes;
    /**
     * Every type passed to loadAllMediaData, whether it was read at once or deferred; in this
     * class it is only read for logging.
     */
    protected List<Integer> hasLoadDataTypes;
    /**
     * Holds the image and video fragments; handlers index its fragments list with the pager's
     * current item.
     */
    protected BiliBiliStylePageAdapter mAdapter;
    /**
     * Cancelled and cleared in onDestroy when set.
     */
    protected Animation animation = null;
    /**
     * Set to true by previewCallback when the preview screen returns without completing.
     */
    protected boolean isStartAnimation = false;
    protected boolean isFirstEnterActivity = false;
    /**
     * One popup serves both tabs: image folders arrive through bindImgFolder and video folders
     * through bindVideoFolder.
     */
    protected FolderPopWindow2 folderWindow;
    /**
     * What codes for mHandler: 0 shows the progress dialog and 1 dismisses it.
     */
    protected static final int SHOW_DIALOG = 0;
    protected static final int DISMISS_DIALOG = 1;
    /**
     * Loader for page 0's images; it stays null until readLocalMedia first gets TYPE_IMAGE.
     */
    protected LocalMediaLoader mediaLoader;
    /**
     * Loader for page 1's videos; it stays null until readLocalMedia first gets TYPE_VIDEO.
     */
    protected LocalMediaLoader mediaLoader2;

    // 记录当前页面显示对应数据类型的图片list
    protected PictureImageGridAdapter currentChildrenAdapter;

    /**
     * Loader callbacks post these messages instead of calling the dialog methods directly, so the
     * dialog is shown and hidden on the looper this handler was created on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            if (msg.what == SHOW_DIALOG) {
                showPleaseDialog();
            } else if (msg.what == DISMISS_DIALOG) {
                dismissDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Highlights the label of the selected page. Positions other than 0 and 1 leave both colors
     * unchanged.
     */
    private void selPage(int page) {
        // Page 0 is the image tab and page 1 the video tab, matching the fragment order set in
        // BiliBiliStylePageAdapter.
        if (page == 0) {
            picSelpic.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
            picSelVideo.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_light_grey));
        } else if (page == 1) {
            picSelVideo.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
            picSelpic.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_light_grey));
        }
    }

    /**
     * In fallback mode on KitKat or older this returns at once. Otherwise only the first call sets
     * isFirstEnterActivity, and later calls return early.
     */
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (config.isFallbackVersion2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (isFirstEnterActivity) {
            return;
        }
        // Logs whether any media type has been requested before the enter animation finished.
        Log.i(tag, "----------onEnterAnimationComplete:" + hasLoadDataTypes.isEmpty());
        this.isFirstEnterActivity = true;
    }

    /**
     * The type is recorded in hasLoadDataTypes even when permission is missing. Without both
     * storage permissions the type is queued in reLoadDataTypes and loaded again from
     * onRequestPermissionsResult under request code 1.
     */
    public void loadAllMediaData(int type) {
        Log.i(tag, "----------loadAllMediaData:" + type);
        // Recorded before the permission check, so a call that only queues a request still counts
        // here.
        this.hasLoadDataTypes.add(type);
        // If either permission, read or write, is missing, the call goes down the request branch.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            readLocalMedia(type);
        } else {
            this.reLoadDataTypes.add(type);
            // Each deferred call sends its own request. If the image and video pages both ask
            // before the first result arrives, both types are queued and that first granted result
            // reads both.
            PermissionChecker.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PictureConfig.APPLY_STORAGE_PERMISSIONS_CODE);
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Both lists must exist before loadAllMediaData or onEnterAnimationComplete read them.
        reLoadDataTypes = new ArrayList<>();
        hasLoadDataTypes = new ArrayList<>();
        mIvArrow = findViewById(R.id.ivArrow);
        titleViewBg = findViewById(R.id.titleViewBg);
        picSelpic = (TextView) findViewById(R.id.picture_tv_pic);
        picSelVideo = (TextView) findViewById(R.id.picture_tv_video);
        picViewPager = (ViewPager) findViewById(R.id.picture_viewpager);
        mTvPictureTitle = findViewById(R.id.picture_title);
        // The arrow and the title share one branch in onClick, so either one toggles the folder
        // popup.
        findViewById(R.id.ivArrow).setOnClickListener(this);
        // picture_right is the done button and leads to onComplete; picture_left_back closes the
        // popup or the screen.
        findViewById(R.id.picture_right).setOnClickListener(this);
        mTvPictureTitle.setOnClickListener(this);
        findViewById(R.id.picture_left_back).setOnClickListener(this);
        // From here on mAdapter.fragments.get(0) and get(1) are valid, even though neither page
        // holds data until a load completes.
        mAdapter = new BiliBiliStylePageAdapter(getSupportFragmentManager());
        // Created once per activity with the shared config; the folders of both tabs go into this
        // same popup.
        folderWindow = new FolderPopWindow2(this, config);
        folderWindow.setArrowImageView(mIvArrow);
        folderWindow.setOnItemClickListener(this);
        picViewPager.setAdapter(mAdapter);
        // Only onPageSelected acts. Swipes and label taps both end in selPage, which keeps the
        // label colors in step with the page.
        picViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tapping a label only changes the page; onPageSelected then updates the label colors.
        picSelpic.setOnClickListener(v -> {
            picViewPager.setCurrentItem( 0);
        });
        picSelVideo.setOnClickListener(v -> {
            picViewPager.setCurrentItem( 1);
        });
    }

    @Override
    protected void initPictureSelectorStyle() {
        super.initPictureSelectorStyle();
        // Beyond the base style, only the title bar background takes colorPrimary.
        titleViewBg.setBackgroundColor(colorPrimary);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getResourceId() {
        // Layout that provides the title bar, the two tab labels and the pager looked up in
        // initWidgets.
        return R.layout.picture_bilibili_style_selector;
    }

    /**
     * TYPE_IMAGE loads into page 0 through mediaLoader, and TYPE_VIDEO loads into page 1 through
     * mediaLoader2. Each loader is created once and reused on later calls. Any other type does
     * nothing and shows no dialog.
     */
    protected void readLocalMedia(int type) {
        Log.i(tag, "----------readLocalMedia:" + type);
        if (type == PictureConfig.TYPE_IMAGE) {
            // Sent before the loader starts, so the dialog covers the whole read.
            mHandler.sendEmptyMessage(SHOW_DIALOG);
            Log.i("show_dialog_bili", "-----------1：--" + System.currentTimeMillis());
            if (mediaLoader == null) {
                mediaLoader = new LocalMediaLoader(this, config);
            }
            mediaLoader.loadAllMeaiaWithModel(PictureConfig.TYPE_IMAGE);
            // Handles the finished read for page 0 only; every write goes to
            // mAdapter.fragments.get(0).
            mediaLoader.setCompleteListener(new LocalMediaLoader.LocalMediaLoadListener() {
                @Override
                public void loadComplete(List<LocalMediaFolder> folders) {
                    Log.i(tag, "----------loadComplete:1" + (folders == null));
                    // Folder 0 serves as the page's default folder: it is marked checked and its
                    // list feeds the grid.
                    if (folders.size() > 0) {
                        // The full folder list is kept on the fragment so updateMediaFolder can
                        // add new media to the matching folder.
                        mAdapter.fragments.get(0).foldersList = folders;
                        LocalMediaFolder folder = folders.get(0);
                        folder.setChecked(true);
                        List<LocalMedia> localImg = folder.getImages();
                        // When the fragment has no images list yet, an empty one is put in place
                        // so the size below reads 0.
                        if (mAdapter.fragments.get(0).images == null) {
                            mAdapter.fragments.get(0).images = new ArrayList<>();
                        }
                        // oldCurrentListSize grows by the previous list size on every completion,
                        // so it is a running total across loads. With 10 images held and a load of
                        // 12, the total becomes 10 and the branch below puts the 2 newest at the top.
                        // With 0 held, or a new load of the same size, the new list replaces the
                        // old one.
                        int oldAllListSize = mAdapter.fragments.get(0).images.size();
                        int currentAllListSize = localImg.size();
                        mAdapter.fragments.get(0).oldCurrentListSize += oldAllListSize;
                        // A load with fewer items than the page already holds, such as 8 against
                        // 10, leaves images and the folder popup as they were. The page is still
                        // rebound below.
                        if (currentAllListSize >= oldAllListSize) {
                            if (oldAllListSize > 0 && oldAllListSize < currentAllListSize
                                    && mAdapter.fragments.get(0).oldCurrentListSize
                                    != currentAllListSize) {
                                // The held items stay as they are, and only the difference in
                                // count is copied from the front of the fresh list, so images ends
                                // with as many items as the fresh list.
                                mAdapter.fragments.get(0).images.addAll(0, localImg.subList(0, currentAllListSize - oldAllListSize));
                                // Only the single item now at index 0 is added to folder 0 and to
                                // the matching named folder, and each count grows by one, even
                                // when more than one item was prepended.
                                LocalMedia l = mAdapter.fragments.get(0).images.get(0);
                                folder.setFirstImagePath(l.getPath());
                                folder.getImages().add(0, l);
                                folder.setCheckedNum(1);
                                folder.setImageNum(folder.getImageNum() + 1);
                                updateMediaFolder(mAdapter.fragments.get(0).foldersList, l);
                            } else {
                                // Nothing is merged here; the fragment takes the list exactly as
                                // folder 0's getImages returned it.
                                mAdapter.fragments.get(0).images = localImg;
                            }
                            folderWindow.bindImgFolder(folders);
                        }
                    }
                    // The rebind and the dialog dismissal also run when no folders were found, so
                    // an empty device still clears the progress dialog.
                    if (mAdapter != null) {
                        // Rebinds page 0 from the fragment's images field as set above.
                        mAdapter.fragments.get(0).bindImagesData();
                        int allImg = mAdapter.fragments.get(0).images.size();
                    }
                    Log.i("show_dialog_bili", "-----------2：--" + System.currentTimeMillis());
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                }

                @Override
                public void loadMediaDataError() {
                    // A failed read only clears the dialog; page 0 keeps whatever it held before.
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                }
            });

        } else if (type == PictureConfig.TYPE_VIDEO) {
            // Same steps as the image branch, applied to page 1 with mediaLoader2.
            mHandler.sendEmptyMessage(SHOW_DIALOG);
            if (mediaLoader2 == null) {
                mediaLoader2 = new LocalMediaLoader(this, config);
            }
            mediaLoader2.loadAllMeaiaWithModel(PictureConfig.TYPE_VIDEO);
            mediaLoader2.setCompleteListener(new LocalMediaLoader.LocalMediaLoadListener() {
                @Override
                public void loadComplete(List<LocalMediaFolder> folders) {
                    // Unlike the image branch, page 1's folders go to bindVideoFolder below.
                    if (folders.size() > 0) {
                        Log.i(tag, "----------loadComplete:2" + folders);
                        mAdapter.fragments.get(1).foldersList = folders;
                        LocalMediaFolder folder = folders.get(0);
                        folder.setChecked(true);
                        List<LocalMedia> localImg = folder.getImages();
                        if (mAdapter.fragments.get(1).images == null) {
                            mAdapter.fragments.get(1).images = new ArrayList<>();
                        }
                        int oldAllListSize = mAdapter.fragments.get(1).images.size();
                        int currentAllListSize = localImg.size();
                        // Trace: a first load of 5 videos replaces the empty list. A second load
                        // of 7 takes oldCurrentListSize from 0 to 5; since 7 differs from 5, 2
                        // items are prepended and 7 are held. Loading 7 again brings the total to
                        // 12, but the count equals the held size, so the fresh list replaces the
                        // held one.
                        mAdapter.fragments.get(1).oldCurrentListSize += oldAllListSize;
                        if (currentAllListSize >= oldAllListSize) {
                            if (oldAllListSize > 0 && oldAllListSize < currentAllListSize
                                    && mAdapter.fragments.get(1).oldCurrentListSize
                                    != currentAllListSize) {
                                mAdapter.fragments.get(1).images.addAll(0, localImg.subList(0, currentAllListSize - oldAllListSize));
                                LocalMedia l = mAdapter.fragments.get(1).images.get(0);
                                folder.setFirstImagePath(l.getPath());
                                folder.getImages().add(0, l);
                                folder.setCheckedNum(1);
                                folder.setImageNum(folder.getImageNum() + 1);
                                updateMediaFolder(mAdapter.fragments.get(1).foldersList, l);
                            } else {
                                mAdapter.fragments.get(1).images = localImg;
                            }
                            folderWindow.bindVideoFolder(folders);
                        }
                    }
                    if (mAdapter != null) {
                        // Rebinds page 1 from its images field, whether or not folders came back.
                        mAdapter.fragments.get(1).bindImagesData();
                        int allImg = mAdapter.fragments.get(1).images.size();
                    }
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                }

                @Override
                public void loadMediaDataError() {
                    // A failed video read leaves page 1 unchanged and clears the dialog.
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                }
            });

        }
    }

    /**
     * 从mediaFolders中匹配路径父路径相同的Folder，然后把localMedia添加到Folder
     *
     * @param mediaFolders
     * @param imageMedia
     */
    private void updateMediaFolder(List<LocalMediaFolder> mediaFolders, LocalMedia imageMedia) {
        File imageFile = new File(imageMedia.getPath().startsWith("content://")
                ? PictureFileUtils.getPath(getContext(), Uri.parse(imageMedia.getPath())) : imageMedia.getPath());
        // Only the last name segment of this directory is compared below.
        File folderFile = imageFile.getParentFile();
        int size = mediaFolders.size();
        // Folders are matched by directory name only, not by full path. The first folder with that
        // name gets the media at index 0, folders with an empty name are skipped, and no folder
        // changes when none match.
        for (int i = 0; i < size; i++) {
            LocalMediaFolder folder = mediaFolders.get(i);
            String folderName = folder.getName();
            if (TextUtils.isEmpty(folderName)) {
                continue;
            }
            // For example, media at DCIM/Camera/a.jpg matches the first folder named Camera,
            // wherever that folder sits.
            if (folderName.equals(folderFile.getName())) {
                folder.setFirstImagePath(imageMedia.getPath());
                folder.setImageNum(folder.getImageNum() + 1);
                folder.setCheckedNum(1);
                // The media goes to the front of the folder's list and becomes its cover path.
                folder.getImages().add(0, imageMedia);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.picture_left_back) {
            // The first press of back closes an open folder popup; a later press closes the
            // screen.
            if (folderWindow != null && folderWindow.isShowing()) {
                folderWindow.dismiss();
            } else {
                closeActivity();
            }
        }
        // The done button; all checks and routing happen in onComplete.
        if (id == R.id.picture_right) {
            onComplete();
        }
        if (id == R.id.picture_title || id == R.id.ivArrow) {
            // A second tap on the title or the arrow closes an open popup.
            if (folderWindow.isShowing()) {
                folderWindow.dismiss();
            } else {
                // The folder popup opens only when the page shown already holds media. Before that
                // page has loaded, the click does nothing.
                List<LocalMedia> allImage = mAdapter.fragments.get(picViewPager.getCurrentItem()).images;
                if (allImage != null && allImage.size() > 0) {
                    folderWindow.showAsDropDown(titleViewBg);
                    // Folder check marks are refreshed from the current page's selection unless
                    // isSingleDirectReturn is set.
                    if (!config.isSingleDirectReturn) {
                        List<LocalMedia> selectedImages = mAdapter.fragments.get(picViewPager.getCurrentItem()).mAdapter.getSelectedImages();
                        folderWindow.updateFolderCheckStatus(selectedImages, picViewPager.getCurrentItem());
                    }
                }
            }
        }
    }

    /**
     * 完成
     */
    private void onComplete() {
        // Only the selection of the page now shown is returned; items picked on the other tab are
        // not included. The checks run in order: empty selection, then minimum counts, then
        // original image, then routing to crop or compress.
        List<LocalMedia> selectedImages = mAdapter.fragments.get(picViewPager.getCurrentItem()).mAdapter.getSelectedImages();
        // Kept so that crop and preview results, which arrive later in onActivityResult, update
        // this page's grid.
        currentChildrenAdapter = mAdapter.fragments.get(picViewPager.getCurrentItem()).mAdapter;
        // 如果没有任何数据
        int size = selectedImages.size();
        if (size == 0) {
            ToastUtils.s(getContext(), "请至少选择一个");
            return;
        }
        LocalMedia media = null;
        if (selectedImages.size() > 0) {
            media = selectedImages.get(0);
        }
        String pictureType = media != null ? media.getMimeType() : "";
        // eqImg reflects only the first selected item, and the crop and compress routing uses it.
        boolean eqImg = PictureMimeType.eqImage(pictureType);
        // With isWithVideoImage, images and videos are counted apart and each is checked against
        // its own minimum. Anything that is not a video counts as an image. With minSelectNum 2,
        // one image plus three videos is rejected with the image-minimum message.
        if (config.isWithVideoImage) {
            int imageNum = 0;
            int videoNum = 0;
            for (int i = 0; i < size; i++) {
                LocalMedia image = selectedImages.get(i);
                String mimeType = image.getMimeType();
                if (PictureMimeType.eqVideo(mimeType)) {
                    videoNum++;
                } else {
                    imageNum++;
                }
            }

            // Minimum counts apply only in MULTIPLE mode; in any other mode one item is enough.
            if (config.selectionMode == PictureConfig.MULTIPLE) {
                if (config.minSelectNum > 0) {
                    if (imageNum < config.minSelectNum) {
                        ToastUtils.s(getContext(), getString(R.string.picture_min_img_num, config.minSelectNum));
                        return;
                    }
                }

                if (config.minVideoSelectNum > 0) {
                    if (videoNum < config.minVideoSelectNum) {
                        ToastUtils.s(getContext(), getString(R.string.picture_min_video_num, config.minVideoSelectNum));
                        return;
                    }
                }
            }

        } else {
            // Without isWithVideoImage, the type of the first item decides which minimum applies,
            // and it is compared with the whole count. With an image first, minSelectNum 3 and two
            // items selected, the image-minimum message is shown.
            if (config.selectionMode == PictureConfig.MULTIPLE) {
                if (PictureMimeType.eqImage(pictureType) && config.minSelectNum > 0) {
                    if (size < config.minSelectNum) {
                        String str = getString(R.string.picture_min_img_num, config.minSelectNum);
                        ToastUtils.s(getContext(), str);
                        return;
                    }
                } else if (PictureMimeType.eqVideo(pictureType) && config.minVideoSelectNum > 0) {
                    if (size < config.minVideoSelectNum) {
                        String str = getString(R.string.picture_min_video_num, config.minVideoSelectNum);
                        ToastUtils.s(getContext(), str);
                        return;
                    }
                }
            }
        }

        if (config.returnEmpty && size == 0) {
            if (config.selectionMode == PictureConfig.MULTIPLE) {// 如果设置最小选择张数，表示不会回调
                // 最小选择数
                if (config.minSelectNum > 0 && size < config.minSelectNum) {
                    String str = getString(R.string.picture_min_img_num, config.minSelectNum);
                    ToastUtils.s(getContext(), str);
                    return;
                }
                // 最小视频选择数
                if (config.minVideoSelectNum > 0 && size < config.minVideoSelectNum) {
                    String str = getString(R.string.picture_min_video_num, config.minVideoSelectNum);
                    ToastUtils.s(getContext(), str);
                    return;
                }
            }
            setResult(RESULT_OK, PictureSelector.putIntentResult(selectedImages));
            closeActivity();
            return;
        }

        // An original-image selection skips both cropping and compression.
        if (config.isCheckOriginalImage) {
            onResult(selectedImages);
            return;
        }

        // 图片和视频混选
        boolean mixSelect = (config.chooseMode == PictureMimeType.ofAll() && config.isWithVideoImage);
        // Per-item routing happens only when chooseMode is ofAll and isWithVideoImage is on;
        // otherwise the first item's type decides for the whole list.
        if (mixSelect) {
            bothMimeTypeWith(eqImg, selectedImages);
        } else {
            separateMimeTypeWith(eqImg, selectedImages);
        }
    }

    /**
     * 图片、视频时状态下
     *
     * @param isEqImg
     */
    private void bothMimeTypeWith(boolean isEqImg, List<LocalMedia> selectedImages) {
        // media is only read in the single-image crop path, where the list is non-empty because
        // onComplete rejects an empty selection.
        LocalMedia media = selectedImages.size() > 0 ? selectedImages.get(0) : null;
        if (config.enableCrop) {
            // In single mode with an image first, that one file is cropped; config.originalPath
            // records its source path before the crop screen opens.
            if (config.selectionMode == PictureConfig.SINGLE && isEqImg) {
                config.originalPath = media.getPath();
                startCrop(config.originalPath);
            } else {
                // 是否有裁剪的图片
                boolean isHasImage = false;
                // 多图裁剪集合
                ArrayList<CutInfo> cuts = new ArrayList<>();
                // Every item with a path becomes a CutInfo, videos included. With two videos and
                // one image, three entries go to the crop screen; with only videos, cropping is
                // skipped.
                int count = selectedImages.size();
                for (int i = 0; i < count; i++) {
                    LocalMedia m = selectedImages.get(i);
                    if (m == null || TextUtils.isEmpty(m.getPath())) {
                        continue;
                    }
                    if (PictureMimeType.eqImage(m.getMimeType())) {
                        isHasImage = true;
                    }
                    CutInfo cutInfo = new CutInfo();
                    cutInfo.setId(m.getId());
                    cutInfo.setPath(m.getPath());
                    cutInfo.setImageWidth(m.getWidth());
                    cutInfo.setImageHeight(m.getHeight());
                    cutInfo.setMimeType(m.getMimeType());
                    cutInfo.setDuration(m.getDuration());
                    cuts.add(cutInfo);
                }
                if (isHasImage) {
                    startCrop(cuts);
                } else {
                    onResult(selectedImages);
                }
            }
        } else {
            // Compression runs only when at least one image is selected, and it receives the whole
            // list, videos included.
            if (config.isCompress) {
                boolean isHasImage = false;
                int count = selectedImages.size();
                for (int i = 0; i < count; i++) {
                    LocalMedia media1 = selectedImages.get(i);
                    String mimeType = media1.getMimeType();
                    if (PictureMimeType.eqImage(mimeType)) {
                        isHasImage = true;
                        break;
                    }
                }
                if (isHasImage) {
                    compressImage(selectedImages);
                } else {
                    onResult(selectedImages);
                }
            } else {
                onResult(selectedImages);
            }
        }
    }

    /**
     * 单一图片或视频状态下
     *
     * @param eqImg
     */
    private void separateMimeTypeWith(boolean eqImg, List<LocalMedia> selectedImages) {
        LocalMedia media = selectedImages.size() > 0 ? selectedImages.get(0) : null;
        // Cropping here depends on the first item only. Outside SINGLE mode, every item with a
        // path is packed for cropping with no per-item type check.
        if (config.enableCrop && eqImg) {
            if (config.selectionMode == PictureConfig.SINGLE) {
                config.originalPath = media.getPath();
                startCrop(config.originalPath);
            } else {
                // 多图裁剪集合
                ArrayList<CutInfo> cuts = new ArrayList<>();
                int count = selectedImages.size();
                for (int i = 0; i < count; i++) {
                    LocalMedia m = selectedImages.get(i);
                    if (m == null || TextUtils.isEmpty(m.getPath())) {
                        continue;
                    }
                    CutInfo cutInfo = new CutInfo();
                    cutInfo.setId(m.getId());
                    cutInfo.setPath(m.getPath());
                    cutInfo.setImageWidth(m.getWidth());
                    cutInfo.setImageHeight(m.getHeight());
                    cutInfo.setMimeType(m.getMimeType());
                    cutInfo.setDuration(m.getDuration());
                    cuts.add(cutInfo);
                }
                startCrop(cuts);
            }
        } else if (config.isCompress && eqImg) {
            // Without cropping, compression runs only when the first item is an image; anything
            // else goes straight to onResult.
            compressImage(selectedImages);
        } else {
            onResult(selectedImages);
        }
    }

    /**
     * The chosen folder is shown only in the current page's grid. The title becomes the folder
     * name and the grid scrolls back to the top.
     */
    @Override
    public void onItemClick(boolean isCameraFolder, String folderName, List<LocalMedia> images) {
        // The popup is closed before the grid changes.
        folderWindow.dismiss();
        mTvPictureTitle.setText(folderName);
        // Only the shown page is rebound; the other tab keeps its own folder.
        mAdapter.fragments.get(picViewPager.getCurrentItem()).mAdapter.bindImagesData(images);
        mAdapter.fragments.get(picViewPager.getCurrentItem()).smoothScrollToTop();
    }

    /**
     * startActivity
     */
    public void startPreview(List<LocalMedia> previewImages, int position, List<LocalMedia> selectImgs, PictureImageGridAdapter adapter) {
        // Remembered so that results from the preview or crop screens update the grid that opened
        // the preview.
        this.currentChildrenAdapter = adapter;
        LocalMedia media = previewImages.get(position);
        String mimeType = media.getMimeType();
        Bundle bundle = new Bundle();
        List<LocalMedia> previewImageList = new ArrayList<>();
        // In SINGLE mode without enPreviewVideo, a tapped video is returned at once as the whole
        // result; otherwise it opens in the video player under PREVIEW_VIDEO_CODE. An audio item
        // opens nothing.
        if (PictureMimeType.eqVideo(mimeType)) {
            if (config.selectionMode == PictureConfig.SINGLE && !config.enPreviewVideo) {
                previewImageList.add(media);
                onResult(previewImageList);
            } else {
                bundle.putParcelable(PictureConfig.EXTRA_MEDIA_KEY, media);
                JumpUtils.startPictureVideoPlayActivity(getContext(), bundle, PictureConfig.PREVIEW_VIDEO_CODE);
            }

        } else if (PictureMimeType.eqAudio(mimeType)) {
        } else {
            // The preview list goes through the ImagesObservable singleton as a new list rather
            // than through the bundle; only the selection and the position travel in the bundle.
            ImagesObservable.getInstance().savePreviewMediaData(new ArrayList<>(previewImages));
            // selectImgs must be an ArrayList at run time for this cast to succeed.
            bundle.putParcelableArrayList(PictureConfig.EXTRA_SELECT_LIST, (ArrayList<? extends Parcelable>) selectImgs);
            bundle.putInt(PictureConfig.EXTRA_POSITION, position);
            bundle.putBoolean(PictureConfig.EXTRA_IS_ORIGINAL, config.isCheckOriginalImage);
            // The request code is 69 in SINGLE mode and 609 otherwise.
            JumpUtils.startPicturePreviewActivity(getContext(), config.isWeChatStyle, bundle, config.selectionMode == PictureConfig.SINGLE
                    ? 69 : 609);
            // Uses the configured enter animation when it is set and non-zero, and the default
            // enter animation otherwise.
            overridePendingTransition((config.windowAnimationStyle != null && config.windowAnimationStyle.activityPreviewEnterAnimation != 0) ?
                    config.windowAnimationStyle.activityPreviewEnterAnimation : R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The video player's returned selection finishes the picker only when it holds at
                // least one item.
                case PictureConfig.PREVIEW_VIDEO_CODE:
                    if (data != null) {
                        List<LocalMedia> result = data.getParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST);
                        if (result != null && result.size() > 0) {
                            onResult(result);
                        }
                    }
                    break;
                case UCrop.REQUEST_MULTI_CROP:// 多图裁剪
                    multiCropHandleResult(data);
                    break;
                case UCrop.REQUEST_CROP:// 单图裁剪
                    singleCropHandleResult(data);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result goes to previewCallback, which reads the selection and the
            // original flag from data when data is present.
            previewCallback(data);
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            // A crop error shows the message of the throwable carried under UCrop.EXTRA_ERROR.
            final Throwable throwable = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            ToastUtils.s(getContext(), throwable.getMessage());
        }
    }

    /**
     * 单独裁剪回调
     *
     * @param data
     */
    private void singleCropHandleResult(Intent data) {
        if (data == null) {
            return;
        }
        List<LocalMedia> result = new ArrayList<>();
        // The path of the crop output URI becomes the cut path of the returned item.
        final Uri resultUri = UCrop.getOutput(data);
        String path = resultUri.getPath();
        // Nothing is returned when no grid adapter has been remembered.
        if (currentChildrenAdapter != null) {
            // A selection carried back in the intent first replaces the grid's own selection, so
            // the lookup below sees it.
            List<LocalMedia> selectImgs = data.getParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST);
            if (selectImgs != null) {
                currentChildrenAdapter.bindSelectImages(selectImgs);
                currentChildrenAdapter.notifyDataSetChanged();
            }

            List<LocalMedia> sInSelectImgs = currentChildrenAdapter.getSelectedImages();
            // Only the first selected item receives the crop; its size is read from the length of
            // the cropped file.
            LocalMedia m = sInSelectImgs != null && sInSelectImgs.size() > 0 ? sInSelectImgs.get(0) : null;

            if (m != null) {
                config.originalPath = m.getPath();
                m.setCutPath(path);
                m.setSize(new File(path).length());
                m.setChooseModel(config.chooseMode);
                m.setCut(true);
                // When SdkVersionUtils.checkedAndroid_Q() holds, the cut path is also stored
                // through setAndroidQToPath.
                if (SdkVersionUtils.checkedAndroid_Q()) {
                    m.setAndroidQToPath(path);
                }
                result.add(m);
                handlerResult(result);
            } else {
                // Falls back to the first item of the intent's list when the grid has no
                // selection; when neither has one, nothing is returned.
                m = selectImgs != null && selectImgs.size() > 0 ? selectImgs.get(0) : null;
                if (m == null) return;
                config.originalPath = m.getPath();
                m.setCutPath(path);
                m.setSize(new File(path).length());
                m.setChooseModel(config.chooseMode);
                m.setCut(true);
                if (SdkVersionUtils.checkedAndroid_Q()) {
                    m.setAndroidQToPath(path);
                }
                result.add(m);
                handlerResult(result);
            }
        }
    }

    /**
     * 多图裁剪回调
     *
     * @param data
     */
    protected void multiCropHandleResult(Intent data) {
        if (data == null) {
            return;
        }
        // An absent or empty crop list ends here without a result.
        List<CutInfo> result = UCrop.getMultipleOutput(data);
        if (null == result || result.size() == 0) {
            return;
        }
        int size = result.size();
        boolean isAndroidQ = SdkVersionUtils.checkedAndroid_Q();
        // As in the single case, a selection from the intent replaces the grid's selection first.
        ArrayList<LocalMedia> selectImgs = data.getParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST);
        if (selectImgs != null) {
            currentChildrenAdapter.bindSelectImages(selectImgs);
            currentChildrenAdapter.notifyDataSetChanged();
        }
        int sInselectImgSize = currentChildrenAdapter != null ? currentChildrenAdapter.getSelectedImages().size() : 0;
        // Crop results are matched to the grid's selection by position only when the counts agree.
        // With 3 selected and 3 crops, the 3 existing items are updated in place; with 3 selected
        // and 2 crops, 2 new items are built from the crop data.
        if (sInselectImgSize == size) {
            List<LocalMedia> sInSelectImgs = currentChildrenAdapter.getSelectedImages();
            for (int i = 0; i < size; i++) {
                CutInfo image = result.get(i);
                LocalMedia inSelectImgs = sInSelectImgs.get(i);
                // An item counts as cut only when its CutInfo carries a non-empty cut path.
                inSelectImgs.setCut(!TextUtils.isEmpty(image.getCutPath()));
                inSelectImgs.setPath(image.getPath());
                inSelectImgs.setMimeType(image.getMimeType());
                inSelectImgs.setCutPath(image.getCutPath());
                inSelectImgs.setWidth(image.getImageWidth());
                inSelectImgs.setHeight(image.getImageHeight());
                // The size comes from the cropped file when a crop path exists, and from the
                // source file otherwise.
                inSelectImgs.setSize(new File(TextUtils.isEmpty(image.getCutPath()) ? image.getPath() : image.getCutPath()).length());
                // On Q the AndroidQ path takes the cut path; otherwise the item keeps its current
                // value.
                inSelectImgs.setAndroidQToPath(isAndroidQ ? image.getCutPath() : inSelectImgs.getAndroidQToPath());
            }
            handlerResult(sInSelectImgs);
        } else {
            List<LocalMedia> medias = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                CutInfo image = result.get(i);
                // New items also take their id and duration from the CutInfo, and the current
                // chooseMode.
                LocalMedia media = new LocalMedia();
                media.setId(image.getId());
                media.setCut(!TextUtils.isEmpty(image.getCutPath()));
                media.setPath(image.getPath());
                media.setCutPath(image.getCutPath());
                media.setMimeType(image.getMimeType());
                media.setWidth(image.getImageWidth());
                media.setHeight(image.getImageHeight());
                media.setDuration(image.getDuration());
                media.setSize(new File(TextUtils.isEmpty(image.getCutPath()) ? image.getPath() : image.getCutPath()).length());
                media.setChooseModel(config.chooseMode);
                // Before Q, the AndroidQ path of a new item is null.
                media.setAndroidQToPath(isAndroidQ ? image.getCutPath() : null);
                medias.add(media);
            }
            handlerResult(medias);
        }
    }

    /**
     * 预览图片返回
     *
     * @param data
     */
    private void previewCallback(Intent data) {
        if (data == null) {
            return;
        }
        // The original-image flag is taken from the preview only when isOriginalControl is on; a
        // missing extra keeps the current value.
        if (config.isOriginalControl) {
            boolean isOriginal = data.getBooleanExtra(PictureConfig.EXTRA_IS_ORIGINAL, config.isCheckOriginalImage);
            config.isCheckOriginalImage = isOriginal;
        }
        ArrayList<LocalMedia> selectImages = data.getParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST);
        if (mAdapter != null && selectImages != null) {
            // isCompleteOrSelected set to true means the preview ended the picking; false means
            // the preview only changed the selection.
            boolean isCompleteOrSelected = data.getBooleanExtra("isCompleteOrSelected", false);
            if (isCompleteOrSelected) {
                // Mixed selections are compressed when any item is an image; single-type
                // selections go by the first item.
                if (config.isWithVideoImage) {
                    // 是否有图片
                    boolean isHasImage = false;
                    int size = selectImages.size();
                    for (int i = 0; i < size; i++) {
                        LocalMedia media = selectImages.get(i);
                        String mimeType = media.getMimeType();
                        if (PictureMimeType.eqImage(mimeType)) {
                            isHasImage = true;
                            break;
                        }
                    }

                    // 是否压缩
                    if (isHasImage && config.isCompress && !config.isCheckOriginalImage) {
                        // Compression is skipped when the original image was chosen, even when
                        // images are present.
                        compressImage(selectImages);
                    } else {
                        onResult(selectImages);
                    }

                } else {
                    // 是否压缩
                    String mimeType = selectImages.size() > 0 ? selectImages.get(0).getMimeType() : "";
                    if (config.isCompress && PictureMimeType.eqImage(mimeType) && !config.isCheckOriginalImage) {
                        compressImage(selectImages);
                    } else {
                        onResult(selectImages);
                    }
                }
            } else {
                isStartAnimation = true;
            }
            // The grid takes the returned selection in both cases, even after a result was
            // delivered.
            currentChildrenAdapter.bindSelectImages(selectImages);
            currentChildrenAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Both fragments are created in the constructor: index 0 is for images and index 1 for videos,
     * passed under the key "mdeiaModel". The rest of the activity depends on these fixed indices.
     */
    private class BiliBiliStylePageAdapter extends FragmentPagerAdapter {
        /**
         * Always two fragments, filled in the constructor and never changed in this class.
         */
        public List<PictureSelectorBiliBiliStyleFragment> fragments = new ArrayList<>();

        public BiliBiliStylePageAdapter(FragmentManager fm) {
            super(fm);
            Bundle bundle = new Bundle();
            bundle.putInt("mdeiaModel", PictureConfig.TYPE_IMAGE);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("mdeiaModel", PictureConfig.TYPE_VIDEO);
            fragments.add(PictureSelectorBiliBiliStyleFragment.newInstance(bundle));
            fragments.add(PictureSelectorBiliBiliStyleFragment.newInstance(bundle2));

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in the constructor rather than creating one per position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Always 2 in this activity.
            return fragments.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling and then closeActivity; also reached when storage permission
        // is denied.
        super.onBackPressed();
        closeActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running animation and drops the reference, so no animation outlives the
        // activity.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * Log tag for this activity's messages; it is an instance field, so it is set before any
     * callback logs.
     */
    public String tag = "picBiliBili";

    /**
     * Left empty; pointer capture changes have no effect here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(tag, "-------onRequestPermissionsResult  ------------");
        switch (requestCode) {
            case PictureConfig.APPLY_STORAGE_PERMISSIONS_CODE:
                // An empty result, which Android gives when the request is interrupted, leaves the
                // queue in place.
                if (grantResults.length == 0) {
                    return;
                }
                // Only grantResults[0] is checked, which is the read permission in the order it
                // was requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!reLoadDataTypes.isEmpty()) {
                        // Each queued entry is read once, so a type queued twice is read twice;
                        // the list is cleared afterwards.
                        for (Integer type : reLoadDataTypes) {
                            readLocalMedia(type);
                        }
                        reLoadDataTypes.clear();
                    }
                } else {
                    // A denial shows the permission message and leaves through onBackPressed.
                    ToastUtils.s(getContext(), getString(R.string.picture_jurisdiction));
                    onBackPressed();
                }
                break;
        }

    }
}
