/*
 * Shows groups of strings in a RecyclerView and lets the user choose one group. setData feeds the
 * list, a row tap stores the chosen position in the adapter, and getData reads that group back. A
 * list given before the view exists is kept in data and becomes the adapter's starting contents.
 */
package com.obmevia.qiezisocial.ui.login.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.login.adapter.QuestionComboAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionComboFragment extends BaseFragment {

    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.ry)
    RecyclerView ry;
    static QuestionComboFragment fragment;

    public QuestionComboFragment() {
    }

    /**
     * Creates the instance once and keeps it in a static field, so every caller shares it and any
     * data already set on it.
     */
    public static QuestionComboFragment getInstance() {
        if (fragment == null) {
            fragment = new QuestionComboFragment();
        }
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Hidden here, while the option screen, which uses the same layout, leaves it shown.
        hint.setVisibility(View.GONE);
        ry.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QuestionComboAdapter(data);
        ry.setAdapter(adapter);
    }

    QuestionComboAdapter adapter;
    List<List<String>> data;

    @Override
    protected void initEvent() {
        // Depends on the adapter built in initView. Each tap replaces the single selected
        // position, so only one group is chosen at a time.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionComboAdapter q = (QuestionComboAdapter) adapter;
                q.setSelectPositon(position);
            }
        });
    }

    /**
     * The list is always kept for the next adapter creation and, when an adapter exists, also
     * replaces its contents.
     */
    public void setData(List<List<String>> data) {
        this.data = data;
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    /**
     * Returns an empty list until the view exists, or when the selected position is out of range;
     * otherwise the group at the adapter's selected position.
     */
    public List<String>getData(){
        List<String>list=new ArrayList<>();
        if(adapter!=null){
            int select=adapter.getSelectPostion();
            // For groups [[a,b],[c]], selection 1 returns [c]; selection -1 or 2 returns the empty
            // list.
            if(select>=0&&select<adapter.getData().size()){
                list=adapter.getData().get(select);
            }
        }
        return list;
    }

}
