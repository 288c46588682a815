/*
 * Lets the user edit the list of followed sites. Rows come from a deep copy of the in-memory site
 * list or of the stored JSON. Deletions collect while in edit mode and go to the server together
 * on confirm. New sites come back from CustomLabelActivity and are added on the server one at a
 * time. After a server "ok", the shared site list is replaced by a copy of the adapter's rows and
 * the change is posted on EventBus, where DongTaiActivity's subscribers add or remove pages.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.LoginEntry.Scenarios;
import com.obmevia.qiezisocial.model.SiteModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.adapter.EditSiteAdapter;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditSiteActivity extends BaseActivity {

    private static final String TAG = "EditSiteActivity";
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.eidt_site)
    FrameLayout editSite;
    @BindView(R.id.add_site)
    FrameLayout addSite;
    @BindView(R.id.ry)
    RecyclerView ry;
    @BindView(R.id.edit_site_sure)
    QzTextView editSiteSure;

    /**
     * Request code that matches the CustomLabelActivity result in onActivityResult.
     */
    private int CUSTOM_LABEL_CODE = 0x65;

    EditSiteAdapter adapter;

    /**
     * Sites removed from the rows but not yet confirmed with the server. An entry leaves this list
     * only after a successful delete.
     */
    List<Scenarios> removeData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editsite;
    }

    @Override
    protected void initView() {
        removeData = new ArrayList<>();
        adapter = new EditSiteAdapter(null);
        ry.setLayoutManager(new LinearLayoutManager(mContext));
        ry.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        if (application.loginEntry != null && application.loginEntry.sitelist != null) {
            List<Scenarios> oldSites = application.loginEntry.sitelist;
            if (oldSites == null) return;
            // Deep copy, so removing rows leaves the shared list unchanged until the server
            // confirms.
            List<Scenarios> copyData = FileUtils.deepCopy(oldSites);
            adapter.setNewData(copyData);

        } else {
            SharedPreferences sp = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE);
            String siteList = sp.getString("siteList", "");
            List<Scenarios> oldSites = new ArrayList<>();
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(siteList)) {
                oldSites = gson.fromJson(siteList, new TypeToken<List<Scenarios>>() {
                }.getType());
            }
            if (oldSites == null) return;
            List<Scenarios> copyData = FileUtils.deepCopy(oldSites);
            adapter.setNewData(copyData);
        }

    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new TopBarListener() {
            @Override
            public void onReturn() {
                finish();
            }

            @Override
            public void onTxtClick() {

            }
        });

        // Tapping a row's delete control removes the row at once and queues its site. Nothing is
        // sent to the server until the confirm button is pressed.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ap_edit_delete) {
                    LoginEntry.Scenarios scenarios = EditSiteActivity.this.adapter.getData().get(position);
                    removeData.add(scenarios);
                    adapter.remove(position);
                }
            }
        });
    }

    @OnClick({R.id.eidt_site, R.id.add_site, R.id.edit_site_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.eidt_site:
                adapter.setModel(1);
                changeEditSite(1);
                break;
            case R.id.add_site:
                // Adding is allowed only while fewer than 10 sites are shown.
                if (adapter.getData().size() < 10) {
                    Intent intent = new Intent(activity, CustomLabelActivity.class);
                    startActivityForResult(intent, CUSTOM_LABEL_CODE);
                } else {
                    TipsUtil.showToast(mContext, "最多只可以添加10个地点哦");
                }
                break;
            case R.id.edit_site_sure:
                adapter.setModel(0);
                changeEditSite(0);
                // Passes a snapshot, so the callback's removeAll drops only the sites sent in this
                // request, even if more are queued in the meantime.
                removeSite(new ArrayList<>(removeData));
                break;
        }
    }

    /**
     * Builds a comma-separated id string: ids 3 and 7 give "3,7," and then "3,7" after the last
     * character is cut. The empty check keeps substring from running on an empty buffer.
     */
    private void removeSite(final List<Scenarios> removeData) {
        if (removeData == null || removeData.isEmpty()) return;
        StringBuffer buffer = new StringBuffer();
        for (LoginEntry.Scenarios removeDatum : removeData) {
            buffer.append(removeDatum.id + ",");
        }
        String ids = buffer.toString();
        ids = ids.substring(0, ids.length() - 1);
        final int size = adapter.getData().size();
        SiteModel.deleteSite(activity, ids, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if (response.isSuccessful()) {
                    TipsUtil.showToast(mContext, response.body().msg);
                    if (TextUtils.equals(response.body().stat, "ok")) {
                        // 删除成功
                        if (size >= 0) {
                            if (application.loginEntry != null && application.loginEntry.sitelist != null) {
                                // The shared list is replaced by a copy of the adapter's rows, which
                                // already exclude the deleted sites. This happens only if a shared list
                                // existed.
                                application.loginEntry.sitelist = FileUtils.deepCopy(adapter.getData());
                            }
                        }
                        // The posted list reaches DongTaiActivity.removeSite, which drops pages by
                        // title.
                        EventBus.getDefault().post(removeData);
                        EditSiteActivity.this.removeData.removeAll(removeData);
                    }
                }
            }
        });
    }

    /**
     * 更换edit 和add 的模式
     *
     * @param model 0 是正常模式，1 是 编辑模式； 影藏边界地点，显示删除UI
     */
    private void changeEditSite(int model) {
        // Mode 0 hides the confirm button and shows edit and add. Any other value does the
        // reverse.
        if (model == 0) {
            editSiteSure.setVisibility(View.GONE);
            editSite.setVisibility(View.VISIBLE);
            addSite.setVisibility(View.VISIBLE);
        } else {
            editSiteSure.setVisibility(View.VISIBLE);
            editSite.setVisibility(View.GONE);
            addSite.setVisibility(View.GONE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CUSTOM_LABEL_CODE) {
                addCustomLabel(data);
            }
        }
    }

    /**
     * 自定义地点返回
     */
    private void addCustomLabel(Intent data) {
        if (data != null) {
            String typeName = data.getStringExtra("type");
            // The "type" extra decides how the id and coordinates are read, and unknown types add
            // nothing. "hotlocal" and "college" default the id to -1 and send empty coordinates.
            // "map" reads longitude and latitude and defaults the id to 101.
            switch (typeName) {
                case "hotlocal":
                    String hotLocalName = data.getStringExtra("name");
                    int hostLocaId = data.getIntExtra("id", -1);
                    addSite(hostLocaId, hotLocalName, "", "");
                    break;
                case "map":
                    int locationId = data.getIntExtra("id", 101);
                    String locationName = data.getStringExtra("name");
                    String lo = data.getStringExtra("longitude");
                    String la = data.getStringExtra("latitude");
                    // addSite takes latitude before longitude, the reverse of the order the extras
                    // were read.
                    addSite(locationId, locationName, la, lo);
                    break;
                case "college":
                    String collegeName = data.getStringExtra("name");
                    int collegeId = data.getIntExtra("id", -1);
                    addSite(collegeId, collegeName, "", "");
                    break;
            }
        }

    }

    /**
     * On "ok", the returned site is appended to the rows, copied into the shared list if one
     * exists, and posted for DongTaiActivity.addSite. The message is shown and the screen closes
     * after any successful HTTP response, even one whose stat is not "ok".
     */
    private void addSite(int id, String name, String la, String lo) {
        Log.e(TAG, "addSite: id:" + id + " name:" + name + "  la: " + la + "  lon: " + lo);
        // SiteModel.addSite receives longitude before latitude.
        SiteModel.addSite(activity, id, name, lo, la, new JsonCallback<BaseEntry<Scenarios>>() {
            @Override
            public void onSuccess(Response<BaseEntry<Scenarios>> response) {
                if (response.isSuccessful()) {
                    BaseEntry entry = response.body();
                    if (TextUtils.equals(entry.stat, "ok")) {
                        LoginEntry.Scenarios site = (Scenarios) entry.site;
                        adapter.addData(site);
                        if (application.loginEntry != null && application.loginEntry.sitelist != null) {
                            application.loginEntry.sitelist = FileUtils.deepCopy(adapter.getData());
                        }
                        EventBus.getDefault().post(site);
                    }
                    TipsUtil.showToast(mContext, entry.msg);
                    finish();
                }
            }
        });
    }

    /**
     * Every close, including the one in the success callback and the top bar return, plays the
     * close animation. This pairs with the open animation DongTaiActivity plays when starting this
     * screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }
}
