/*
 * Lists fifteen level tiers, each with a level label, a friend-count condition and a tier name, in
 * a vertical RecyclerView. onCreate builds the adapter with an empty fixed-height footer, attaches
 * it, makes the close button dismiss, and initData then turns the table into LvEntry objects.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.LvEntry;
import com.obmevia.qiezisocial.ui.main.adapter.LvDlgAdapter;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;

import java.util.ArrayList;

public class LvDialog extends BaseDialog {

    LvDlgAdapter adapter;

    /**
     * Each row is {level, condition, name} in display order; initData reads indexes 0 to 2, so
     * every row needs exactly three strings.
     */
    private String[][] data = {{"Lv 1", "初始", "花种"}, {"Lv 2", "10个好友", "花种"}, {"Lv 3", "15个好友", "花种"}, {"Lv 4", "20个好友", "发芽的青春"}, {"Lv 5", "25个好友", "发芽的青春"}, {"Lv 6", "35个好友", "含苞"}, {"Lv 7", "50个好友", "肆意待放"},
            {"Lv 8", "60个好友", "舞动花瓣"}, {"Lv 9", "70个好友", "燃烧中的花朵"}, {"Lv 10", "80个好友", "万花丛中"}, {"Lv 11", "100个好友", "霸王花"}, {"Lv 12", "120个好友", "青春的蒲公英"}, {"Lv 13", "140个好友", "花花世界"},
            {"Lv 14", "160个好友", "花蕾之梦"}, {"Lv 15", "200个好友", "花魁"}};

    public LvDialog(Context context) {
        super(context, R.style.answer_dialog, R.layout.dialog_lv, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(1f);

        // Created empty; rows arrive through setNewData in initData.
        adapter = new LvDlgAdapter(null);
        // The blank footer's height comes from the qb_px_10 dimension and adds space after the
        // last row.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.qb_px_10)));
        adapter.setFooterView(frameLayout);


        RecyclerView ry = findViewById(R.id.dlg_lv_ry);
        ry.setLayoutManager(new LinearLayoutManager(getContext()));
        ry.setAdapter(adapter);
        findViewById(R.id.dlg_lv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initData();
    }

    private void initData() {
        ArrayList<LvEntry> lvEntries = new ArrayList<>();
        // Rows are converted in table order, so the list order matches the array.
        for (String[] str : data) {
            LvEntry lvEntry = new LvEntry();
            lvEntry.level = str[0];
            lvEntry.conditions = str[1];
            lvEntry.name = str[2];
            lvEntries.add(lvEntry);
        }

        adapter.setNewData(lvEntries);
    }

}
