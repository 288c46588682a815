/*
 * Shows a list of HomeNewEnty that arrives in the launching intent under "data", with a fixed
 * header, using MatchResultAdapter in model 3. When the user is logged in, tapping a row opens
 * that person's space with their uid and scene "zr". The back button closes the screen, and the
 * top bar's text action does nothing.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.adapter.MatchResultAdapter;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

import java.util.ArrayList;

public class ZrLikeActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.ry)
    RecyclerView ry;
    MatchResultAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zr_like;
    }

    @Override
    protected void initView() {
        // The adapter starts with no data. initData supplies the list from the intent afterwards.
        adapter = new MatchResultAdapter(mContext, null);
        adapter.setModel(3);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_zr_like_head, null, false);
        adapter.setHeaderView(view);
        ry.setLayoutManager(new LinearLayoutManager(mContext));
        ry.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        @SuppressWarnings("unchecked")
        ArrayList<HomeNewEnty> datas = (ArrayList<HomeNewEnty>) getIntent().getSerializableExtra("data");
        adapter.setNewData(datas);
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

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // When isLogin returns false, no activity is started here.
                if (application.isLogin(mContext)) {
                    // The position given to the listener is used directly as the index into the
                    // adapter's data list.
                    String uid = ((HomeNewEnty) adapter1.getData().get(position)).uid;
                    startActivity(new Intent(mContext, OthersSpaceActivity.class)
                            .putExtra("uid", uid)
                            .putExtra("scene", "zr"));
                }
            }
        });
    }
}
