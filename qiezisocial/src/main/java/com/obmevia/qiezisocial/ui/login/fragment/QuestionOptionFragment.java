/*
 * Shows a list of strings in a RecyclerView and lets the user select several of them. A single
 * instance is shared through getInstance. setData feeds the list, row taps add positions to the
 * adapter's selection set, and getData maps the stored positions back to strings. The data field
 * lets a list given before the view exists become the adapter's initial contents.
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
import com.obmevia.qiezisocial.ui.login.adapter.QuestionOptionAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QuestionOptionFragment extends BaseFragment {


    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.ry)
    RecyclerView ry;
    static QuestionOptionFragment fragment;

    public QuestionOptionFragment() {
    }

    /**
     * Creates the instance on the first call and keeps it in a static field, so all callers share
     * it and its data.
     */
    public static QuestionOptionFragment getInstance() {
        if (fragment == null) {
            fragment = new QuestionOptionFragment();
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
        ry.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QuestionOptionAdapter(data);
        ry.setAdapter(adapter);
    }

    QuestionOptionAdapter adapter;
    List<String> data;

    @Override
    protected void initEvent() {
        // Uses the adapter built in initView, so that method must run first. Each tap passes its
        // position to addSelect.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionOptionAdapter q = (QuestionOptionAdapter) adapter;
                q.addSelect(position);
            }
        });
    }

    /**
     * The list is always kept for the next adapter creation and, when an adapter exists, also
     * replaces its contents.
     */
    public void setData(List<String> data) {
        this.data=data;
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    /**
     * Returns an empty list until the view exists. Otherwise it returns one string per stored
     * index, in the set's iteration order. With data [x,y] and selection {0,3}, the result is [x].
     */
    public List<String>getData(){
        List<String>list=new ArrayList<>();
        if(adapter!=null){
            Set<Integer>s=adapter.getSelect();
            Iterator iterator=s.iterator();
            while (iterator.hasNext()){
                // Each stored index is looked up in the current data; an index past its end, left
                // over after setData swapped the list, is skipped.
                int i=(int)iterator.next();
                if(i>=0&&i<adapter.getData().size()){
                    list.add(adapter.getData().get(i));
                }
            }
        }
        return list;
    }

}
