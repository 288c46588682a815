/*
 * Lets the user pick a space background from a two-column grid and save it to the server. initData
 * turns the stored spaceback value into a grid position, item clicks move the selection, and the
 * done button sends the choice back. On an "ok" reply the returned user info replaces
 * application.infoBean and is written to shared storage under "userEntry". The activity then
 * finishes with MODIFYBG_RESULT.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.space.adapter.ModifySpacebgAdapter;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改背景图
 */

public class ModifySpacebgActivity extends BaseActivity {
    /**
     * Result code passed to setResult after a successful save.
     */
    public static final int MODIFYBG_RESULT = 110;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.modify_space_ry)
    RecyclerView modifySpaceRy;
    @BindView(R.id.modify_spacebg_done)
    TextView modifySpacebgDone;
    ModifySpacebgAdapter adapter;
    /**
     * Grid index of the highlighted background; stays 0 unless initData maps a stored value.
     */
    private int selectPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_spacebg;
    }

    @Override
    protected void initView() {
        adapter = new ModifySpacebgAdapter(null);

        modifySpaceRy.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        modifySpaceRy.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        if (application.infoBean!=null){
            String spaceback = application.infoBean.spaceback;
            if (!TextUtils.isEmpty(spaceback)){
                // Position and stored value run in opposite directions: spaceback "7" gives
                // position 10 - 7 = 3, and "10" gives 0.
                selectPosition=10-Integer.parseInt(spaceback);
            }
        }
        // Applied even when nothing is stored, so position 0 is highlighted by default.
        adapter.setSelectPosition(selectPosition);
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectPosition=position;

                // The outer field is named explicitly because the listener parameter called
                // adapter shadows it; notifyDataSetChanged redraws every cell so the old highlight
                // clears.
                ModifySpacebgActivity.this.adapter.setSelectPosition(selectPosition);
                ModifySpacebgActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.modify_spacebg_done)
    public void onViewClicked() {
        // Only positions 0 to 10 map to a value from 0 to 10 under 10 - position; any other
        // position sends nothing.
        if (selectPosition<0||selectPosition>10)
            return;

        // Reverses the mapping from initData, so position 3 sends "7".
        MineModel.modifySpaceBg(activity, String.valueOf(10-selectPosition), new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if(response.isSuccessful()){
                    BaseEntry entry = response.body();
                    // The server message is shown whatever stat turns out to be.
                    TipsUtil.showToast(mContext, entry.msg);

                    if (TextUtils.equals("ok",entry.stat)){
                        UserEntry infoBean= (UserEntry) entry.userinfor;
                        application.infoBean=infoBean;
                        // Copies the returned profile into a key-value map for storage. stat is
                        // added only when non-empty, the pic list is stored as a Gson JSON string,
                        // and the background goes under the key "spacebg" even though the field is
                        // spaceback.
                        Map<String,Object> map=new HashMap<>();
                        if (!TextUtils.isEmpty(infoBean.stat))map.put("stat",infoBean.stat);
                        map.put("nick",infoBean.nick);
                        map.put("birth",infoBean.birth);
                        map.put("sex",infoBean.sex);
                        map.put("card",infoBean.card);
                        map.put("careers",infoBean.careers);
                        map.put("face",infoBean.face);
                        map.put("uid",infoBean.uid);
                        map.put("topic",infoBean.topic);
                        map.put("city",infoBean.city);
                        map.put("edu",infoBean.edu);
                        map.put("weight",infoBean.weight);
                        map.put("height",infoBean.height);
                        map.put("xz",infoBean.xz);
                        map.put("spacebg",infoBean.spaceback);
                        map.put("pic",new Gson().toJson(infoBean.pic));

                        StorageUtil.SPSave(mContext,"userEntry",map);


                        // The result is set before finish so it is delivered to the calling
                        // activity.
                        setResult(MODIFYBG_RESULT);
                        activity.finish();
                    }
                }
            }
        });
    }
}
