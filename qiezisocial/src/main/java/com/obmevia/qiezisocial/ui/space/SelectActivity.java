/*
 * Lets the user pick a career or interest labels from a three-column grid and saves the choice to
 * the server. initData chooses the mode from the intent: a non-empty careers list saves on a
 * single tap, a non-empty label list allows several picks confirmed from the top bar, and with
 * neither the screen closes. modifyInfo sends the key and value; on an ok reply it replaces the
 * in-memory user, saves the profile fields through StorageUtil.SPSave under "userEntry", and
 * finishes.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.space.adapter.SelectAdapter;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SelectActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.select_ry)
    RecyclerView selectRy;
    @BindView(R.id.root_view)
    FrameLayout rootView;
    SelectAdapter adapter;
    /**
     * Server field name that modifyInfo sends, set to "careers" or "label" in initData.
     */
    String modifyKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void initView() {
        rootView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent_white2));
        adapter =new SelectAdapter(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        selectRy.setLayoutManager(gridLayoutManager);
        selectRy.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Both extras are read as serializable ArrayLists; careers wins when both are present.
        ArrayList<String> careers1 = (ArrayList<String>) getIntent().getSerializableExtra("careers");
        ArrayList<String> label = (ArrayList<String>) getIntent().getSerializableExtra("label");
        if(careers1!=null&&careers1.size()>0){
            bar.setTitle("设置职业");
            adapter.setNewData(careers1);
            adapter.setAdapterType(0);
            modifyKey="careers";
            if(application.infoBean!=null){
                // Current choices are preselected by splitting the stored value on spaces, e.g. "a
                // b" preselects a and b.
                String[] exitsCareer = application.infoBean.careers.split(" ");
                if(exitsCareer!=null){
                    for(String c :exitsCareer){
                        adapter.addSelect(c);
                    }
                }
            }

        }else if(label!=null&&label.size()>0){
            bar.setTitle("兴趣标签");
            // Only label mode gets a confirm button; careers are saved on tap.
            bar.setRightTetWithStyle("确定",R.color.white,R.drawable.yellow_btn_bg);
            adapter.setNewData(label);
            adapter.setAdapterType(1);
            modifyKey="label";
            if(application.infoBean!=null){
                String[] exitsLabel = application.infoBean.label.split(" ");
                if(exitsLabel!=null){
                    for(String c :exitsLabel){
                        adapter.addSelect(c);
                    }
                }
            }
        }else {
            activity.finish();
        }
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
                //设置兴趣标签点击确定调用
                Set<String> selects = adapter.getSelect();
                StringBuffer sb=new StringBuffer();
                for (String s:selects){
                    sb.append(s);
                    sb.append(" ");
                }
                modifyInfo(modifyKey,sb.toString());
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int adapterType = SelectActivity.this.adapter.getAdapterType();
                // The tapped item is added to the selection in both modes; in careers mode (type
                // 0) that item alone is saved at once.
                SelectActivity.this.adapter.addSelect(position);
                //类型为职业，直接设置
                String item = (String) adapter.getData().get(position);
                if(adapterType==0){
                    modifyInfo(modifyKey,item);
                }

            }
        });
    }

    private void modifyInfo(String key,String value){
        // A non-ok stat only shows the message and keeps the screen open; HTTP failures do nothing
        // here.
        MineModel.modifyInfo(activity, key, value, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if(response.isSuccessful()){
                    BaseEntry<UserEntry> base = response.body();
                    TipsUtil.showToast(mContext,base.msg);
                    if(TextUtils.equals("ok",base.stat)){
                        final UserEntry userinfor = base.userinfor;
                        // The returned user replaces application.infoBean before it is saved, so
                        // both hold the server's version.
                        application.infoBean=userinfor;
                        Map<String, Object> entry = new HashMap<>();
                        // stat is stored only when it is non-empty.
                        if (!TextUtils.isEmpty(userinfor.stat)) {
                            entry.put("stat", userinfor.stat);
                        }
                        entry.put("nick", userinfor.nick);
                        entry.put("birth", userinfor.birth);
                        entry.put("sex", userinfor.sex);
                        entry.put("card", userinfor.card);
                        entry.put("careers", userinfor.careers);
                        entry.put("face", userinfor.face);
                        entry.put("uid", userinfor.uid);
                        entry.put("topic", userinfor.topic);
                        entry.put("city", userinfor.city);
                        entry.put("edu", userinfor.edu);
                        entry.put("weight", userinfor.weight);
                        entry.put("height", userinfor.height);
                        entry.put("xz", userinfor.xz);
                        // spaceback is saved under the key "spacebg", and pic is saved as a JSON
                        // string made with Gson.
                        entry.put("spacebg", userinfor.spaceback);
                        entry.put("latitude",userinfor.latitude);
                        entry.put("longitude",userinfor.longitude);
                        entry.put("pic", new Gson().toJson(userinfor.pic));
                        StorageUtil.SPSave(mContext, "userEntry", entry);
                        activity.finish();
                    }
                }
            }
        });
    }

}
