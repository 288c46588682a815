/*
 * Shows colleges in a list grouped by the first letter of their pinyin, lets the user filter them
 * by name and jump between letter groups, and returns the chosen college to the caller. The list
 * comes from application.collegeData when it is already cached. Otherwise it is fetched through
 * LabelModel.getCollege, wrapped and sorted on a background thread, then posted back to the UI
 * thread, where it is cached on the application and shown. The search box, the side bar and the
 * top bar all read selectAdapter and collegeData, so each does nothing until the list is loaded.
 */
package com.obmevia.qiezisocial.ui.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CollegeEntry;
import com.obmevia.qiezisocial.model.LabelModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.adapter.SelectAdapter;
import com.obmevia.qiezisocial.utils.PinyinUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.azlist.AZItemEntity;
import com.obmevia.qiezisocial.widget.azlist.AZTitleDecoration;
import com.obmevia.qiezisocial.widget.azlist.AZWaveSideBarView;
import com.obmevia.qiezisocial.widget.dialog.QzProgressDialog;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCollegeActivity extends BaseActivity {

    private static final String TAG = "SelectCollegeActivity";
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.select_ry)
    RecyclerView selectRy;
    @BindView(R.id.select_sideBar)
    AZWaveSideBarView selectSideBar;
    @BindView(R.id.search_college)
    EditText searchCollege;
    SelectAdapter selectAdapter;
    QzProgressDialog dialog;
    /**
     * Full, unfiltered list. The search box filters from it and restores it when cleared, so it is
     * never replaced by a filtered result.
     */
    private List<AZItemEntity<CollegeEntry>> collegeData;
    /**
     * Created only on the network path, because the cached list is already sorted and is never
     * sorted again.
     */
    private PinyinComparator mComparator;
    private Thread sortDataThread;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_college;
    }

    @Override
    protected void initView() {
        selectRy.setLayoutManager(new LinearLayoutManager(mContext));
        AZTitleDecoration atd = new AZTitleDecoration(new AZTitleDecoration.TitleAttributes(mContext));
        selectRy.addItemDecoration(atd);
        // The dialog is set up here but shown only after a successful fetch. It is dismissed once
        // the adapter is set, or in onDestroy.
        dialog = new QzProgressDialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("loading...");
    }

    @Override
    protected void initData() {
        setData();
    }

    private void setData() {
        // Cache hit: the list is shown at once with no request, no sort and no dialog.
        if (application.collegeData != null) {
            collegeData = application.collegeData;
            selectAdapter = new SelectAdapter(mContext, collegeData);
            selectRy.setAdapter(selectAdapter);
        } else {
            mComparator = new PinyinComparator();
            LabelModel.getCollege(this, new JsonCallback<BaseEntry<CollegeEntry>>() {

                @Override
                public void onSuccess(Response<BaseEntry<CollegeEntry>> response) {
                    // On an HTTP failure or a stat other than "ok", nothing happens. selectAdapter
                    // stays null, so search and confirm stay inert.
                    if (response.isSuccessful() && response.body().stat.equals("ok")) {
                        dialog.show();
                        List<CollegeEntry> data = response.body().data;
                        SortData(data);
                    }
                }
            });
        }
    }

    /**
     * Turns the raw list into grouped entities and sorts it off the main thread, so a long list
     * does not block the UI while the dialog spins.
     */
    private void SortData(List<CollegeEntry> data) {
        if (sortDataThread == null) {
            sortDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<AZItemEntity<CollegeEntry>> mDateList = fillData(data);
                    Collections.sort(mDateList, mComparator);
                    // Posting through the RecyclerView puts the adapter swap back on the main
                    // thread, which view updates require.
                    selectRy.post(new Runnable() {
                        @Override
                        public void run() {
                            collegeData = mDateList;
                            // The cache is written even when the activity is gone, so the next
                            // time the screen opens it takes the fast path.
                            application.collegeData = mDateList;
                            // A destroyed activity's views and dialog must not be touched, so only
                            // the cache is kept in that case.
                            if (activity.isDestroyed()) {    //Activity已经被销毁 不进行更新UI

                            } else {        //Activity未被销毁 可以更新UI
                                selectAdapter = new SelectAdapter(mContext, mDateList);
                                selectRy.setAdapter(selectAdapter);
                                dialog.dismiss();
                            }

                        }
                    });
                    sortDataThread.interrupt();
                    sortDataThread = null;
                }
            });
        }
        sortDataThread.start();   //开启排序线程
    }

    @Override
    protected void onDestroy() {
        // Dismissed here because a dialog still showing on a destroyed activity's window is
        // leaked.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new TopBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }

            @Override
            public void onTxtClick() {
                // The list is not loaded yet, so there is nothing to pick.
                if (selectAdapter == null) {
                    return;
                }
                // A null result means the user has not tapped a row. The user gets a prompt
                // instead of an empty result.
                AZItemEntity<CollegeEntry> college = selectAdapter.getSelectCollege();
                if (college == null) {
                    TipsUtil.showToast(mContext, "请选择");
                    return;
                }
                String name = college.getValue().name;
                int id = college.getValue().id;
                // The result carries type "college", the name and the id, and goes back with
                // RESULT_OK to the activity that started this one for a result.
                Intent intent = new Intent();
                intent.putExtra("type", "college");
                intent.putExtra("name", name);
                intent.putExtra("id", id);
                setResult(RESULT_OK, intent);
                activity.finish();
            }
        });
        selectSideBar.setOnLetterChangeListener(new AZWaveSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                if (selectAdapter != null) {
                    int position = selectAdapter.getSortLettersFirstPosition(letter);
                    // -1 means no row has that letter, so the list stays where it is.
                    if (position != -1) {
                        // An offset of 0 puts the group's first row at the top. Plain
                        // scrollToPosition only brings it into view, possibly at the bottom.
                        if (selectRy.getLayoutManager() instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) selectRy.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                        } else {
                            selectRy.getLayoutManager().scrollToPosition(position);
                        }
                    }
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the list is not loaded yet
                if (selectAdapter == null) {
                    return;
                }
                // Clearing the box restores the full sorted list.
                if (TextUtils.isEmpty(s)) {
                    selectAdapter.setDataList(collegeData);
                } else {
                    if(collegeData!=null){
                        // Matching is a plain, case-sensitive substring test on the name. For
                        // example, "Tech" matches "Tech University" but not "tech".
                        List<AZItemEntity<CollegeEntry>> list = quareData(collegeData,s.toString());
                        selectAdapter.setDataList(list);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchCollege.addTextChangedListener(watcher);
    }

    /**
     * Keeps the input order, so a filtered list stays grouped by letter. Rows with an empty name
     * are skipped, and an empty query never reaches here.
     */
    private List<AZItemEntity<CollegeEntry>> quareData(List<AZItemEntity<CollegeEntry>> list, String s) {
        List<AZItemEntity<CollegeEntry>> collegeEntries = new ArrayList<>();
        for (AZItemEntity<CollegeEntry> item :
                list) {
            String name = item.getValue().name;
            if(!TextUtils.isEmpty(name)
                    &&(name.contains(s))){
                collegeEntries.add(item);
            }
        }
        return collegeEntries;
    }

    /**
     * Produces one entity per college, in input order. Grouping is left to the sort that follows.
     */
    private List<AZItemEntity<CollegeEntry>> fillData(List<CollegeEntry> strings) {
        List<AZItemEntity<CollegeEntry>> mSortList = new ArrayList<>();
        for (CollegeEntry city : strings) {
            AZItemEntity<CollegeEntry> azItemEntity = new AZItemEntity<>();
            azItemEntity.setValue(city);
            // 按拼音首字母分组，非字母归入 #
            String s = PinyinUtils.getPingYin(city.name);
            // An empty pinyin string goes to "#", because substring(0, 1) throws on an empty one.
            String sortString = TextUtils.isEmpty(s) ? "#" : s.substring(0, 1).toUpperCase();
            // Only a single letter A–Z keeps its own group. For example, pinyin starting with "b"
            // gives "B", while pinyin starting with a digit gives "#".
            if (sortString.matches("[A-Z]")) {
                azItemEntity.setSortLetters(sortString.toUpperCase());
            } else {
                azItemEntity.setSortLetters("#");
            }
            mSortList.add(azItemEntity);
        }
        return mSortList;
    }
}
