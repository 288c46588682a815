/*
 * Shows a ranking for the selected home label. The top three entries fill a fixed header with
 * avatar, nickname and count, and the remaining entries go into a RecyclerView list.
 * setCurrentLabelPre clears what is shown, and setCurrentLabel records the new label and loads it
 * through resetRankData, which drops replies for a label that is no longer current. Label 5 needs
 * location permission and shows a permission prompt without it. Label 101 uses coordinates
 * supplied through setLaAndLon. One static instance is shared until it is destroyed.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.RankModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.RankShareActivity;
import com.obmevia.qiezisocial.ui.main.ZrActivity;
import com.obmevia.qiezisocial.ui.main.adapter.RankingAdapter;
import com.obmevia.qiezisocial.ui.main.dialog.RankRuleDialog;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class RankingFragment extends BaseFragment implements HomeLabelImpl {
    /**
     * Holds the single instance that getInstance returns, until that fragment is destroyed.
     */
    private static RankingFragment fragment;

    @BindView(R.id.rank_rule)
    TextView rankRule;
    @BindView(R.id.rank_share)
    ImageView rankShare;

    /**
     * Header views are not bound by annotation. initHeadView finds them in a separately inflated
     * header layout, so they exist only after initView has run.
     */
    CircleImageView rankTop1Head;
    QzTextView rankTop1Nick;
    QzTextView rankTop1Num;
    CircleImageView rankTop2Head;
    QzTextView rankTop2Nick;
    QzTextView rankTop2Num;
    CircleImageView rankTop3Head;
    QzTextView rankTop3Nick;
    QzTextView rankTop3Num;

    @BindView(R.id.rank_yjzz)
    FrameLayout rankYjzz;
    @BindView(R.id.rank_ry)
    RecyclerView rankRy;

    RankingAdapter adapter;
    RankRuleDialog ruleDialog;

    /**
     * Label whose ranking should be shown. Replies for any other label are discarded, and the
     * values 5 and 101 change how data is loaded.
     */
    int currentLabel;
    String currentLabelName;

    /**
     * Uids of the three header entries. A null or empty id makes a tap on that header slot do
     * nothing, and only setHeadInfo(101, ...) resets them to null.
     */
    String top1Id;
    String top2Id;
    String top3Id;

    /**
     * Coordinates used only for label 101, supplied through setLaAndLon instead of the
     * application's location.
     */
    String latitude;
    String longitude;

    /**
     * Read only in initView, so setYjzzVisiable must be called before the view is built for
     * rankYjzz to be hidden. A later change does not affect the visibility.
     */
    boolean yjzzVisiable = true;


    /**
     * Creates the shared instance lazily. onDestroy clears it, so the next call builds a new
     * fragment instead of returning a destroyed one.
     */
    public static RankingFragment getInstance() {
        if (fragment == null) {
            fragment = new RankingFragment();
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        if (fragment == this) {
            fragment = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void initView() {
        // The adapter starts empty. noData and permissionView are the two empty views, and they
        // are swapped depending on the label and the location permission.
        adapter = new RankingAdapter(null);
        noData = LayoutInflater.from(context).inflate(R.layout.layout_empty_rank, null, false);
        adapter.setEmptyView(noData);
        initHeadView();
        View footerView = LayoutInflater.from(context).inflate(R.layout.layout_otherspace_footer, null, false);
        adapter.setFooterView(footerView);
        rankRy.setLayoutManager(new LinearLayoutManager(context));
        rankRy.setAdapter(adapter);
        ruleDialog = new RankRuleDialog(context);
        TextView tv = (TextView) permissionView.findViewById(R.id.permission_txt);
        tv.setTextColor(ContextCompat.getColor(context, R.color.tv_gray3));

        if (!yjzzVisiable) {
            rankYjzz.setVisibility(View.GONE);
        }
    }

    private void initHeadView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rank_head, null, false);
        rankTop1Head = (CircleImageView) view.findViewById(R.id.rank_top1_head);
        rankTop1Nick = (QzTextView) view.findViewById(R.id.rank_top1_nick);
        rankTop1Num = (QzTextView) view.findViewById(R.id.rank_top1_num);
        rankTop2Head = (CircleImageView) view.findViewById(R.id.rank_top2_head);
        rankTop2Nick = (QzTextView) view.findViewById(R.id.rank_top2_nick);
        rankTop2Num = (QzTextView) view.findViewById(R.id.rank_top2_num);
        rankTop3Head = (CircleImageView) view.findViewById(R.id.rank_top3_head);
        rankTop3Nick = (QzTextView) view.findViewById(R.id.rank_top3_nick);
        rankTop3Num = (QzTextView) view.findViewById(R.id.rank_top3_num);

        // The header group and the avatar inside it both open the same user's space. Each listener
        // checks the id so that an empty slot does nothing.
        view.findViewById(R.id.top1_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(top1Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top1Id).putExtra("scene", "zrRank"));
                }
            }
        });

        view.findViewById(R.id.top2_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(top2Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top2Id).putExtra("scene", "zrRank"));
                }
            }
        });
        view.findViewById(R.id.top3_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(top3Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top3Id).putExtra("scene", "zrRank"));
                }
            }
        });


        adapter.setHeaderView(view);

        rankTop1Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(top1Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top1Id).putExtra("scene", "zrRank"));
                }
            }
        });
        rankTop2Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(top2Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top2Id).putExtra("scene", "zrRank"));
                }
            }
        });
        rankTop3Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(top3Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top3Id).putExtra("scene", "zrRank"));
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        // Tapping the permission prompt asks the host activity to request location; the cast
        // requires the fragment to be inside MainActivity.
        permissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).checkLocaPermission();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The uid is read from the adapter's list, which holds the entries after the top
                // three.
                String uid = adapter.getData().get(i).uid;
                startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", uid).putExtra("scene", "zrRank"));
            }
        });
    }

    @Override
    protected void initData() {
        // The first load uses the application's location for the label stored by initCurrentLabel,
        // or 0 if none was set.
        resetRankData(currentLabel, application.getLongitude(), application.getLatitude());
    }

    @Override
    public void initCurrentLabel(int currentLabel) {
        this.currentLabel = currentLabel;
    }

    @Override
    public void setCurrentLabelPre(int select) {
        // Empties the header and the list before a label change, so the previous ranking is not
        // shown while the next one loads. The select argument is not used.
        clearRankData();
    }

    @Override
    public void setCurrentLabel(int currentLabel, String currentLabelName) {
        this.currentLabel = currentLabel;
        this.currentLabelName = currentLabelName;
        // Label 5 without location permission shows the permission prompt as the empty view, and
        // every other case shows the normal empty layout.
        if (currentLabel == 5 && !application.locaPermission) {
            adapter.setEmptyView(permissionView);
        } else {
            adapter.setEmptyView(noData);
        }
        // Label 101 uses the coordinates set by setLaAndLon, and every other label uses the
        // application's location. setLaAndLon takes latitude first, while resetRankData takes
        // longitude first.
        if (currentLabel == 101) {
            resetRankData(currentLabel, longitude, latitude);
        } else {
            resetRankData(currentLabel, application.getLongitude(), application.getLatitude());
        }
    }

    @Override
    public void clearLabelData(int currentLabel) {

    }


    @OnClick({R.id.rank_rule, R.id.rank_share, R.id.rank_yjzz, R.id.rank_top2_head, R.id.rank_top3_head, R.id.rank_top1_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rank_rule:
                ruleDialog.show();
                break;
            case R.id.rank_share:
                // Sharing needs a logged-in user and more than six entries in the full list,
                // counting the top three. For example, 7 entries open the share screen and 6 do
                // nothing.
                if (application.isLogin(context) && adapter.getRealData() != null && adapter.getRealData().size() > 6) {
                    ArrayList<HomeNewEnty> data = (ArrayList) adapter.getRealData();
                    startActivity(new Intent(context, RankShareActivity.class).putExtra("data", data).putExtra("name", currentLabelName));
                }
                break;
            case R.id.rank_yjzz:
                // Camera permission is requested first. ZrActivity opens with "first" set to false
                // only if permission is granted, and a refusal does nothing.
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent(context, ZrActivity.class);
                                    intent.putExtra("first", false);
                                    startActivity(intent);
                                }
                            }
                        });
                break;
            case R.id.rank_top1_head:
                if (!TextUtils.isEmpty(top1Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top1Id).putExtra("scene", "zrRank"));
                }
                break;
            case R.id.rank_top2_head:
                if (!TextUtils.isEmpty(top2Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top2Id).putExtra("scene", "zrRank"));
                }
                break;
            case R.id.rank_top3_head:
                if (!TextUtils.isEmpty(top3Id)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", top3Id).putExtra("scene", "zrRank"));
                }
                break;
        }
    }

    /**
     * Reloads only when label 5 is selected and the location permission is now granted; other
     * labels are left as they are.
     */
    public void resetLocaData() {
        if (currentLabel == 5 && application.locaPermission) {
            resetRankData(currentLabel, application.getLongitude(), application.getLatitude());
        }
    }

    private void resetRankData(int faceId, String longitude, String latitude) {
        // The test uses currentLabel. When label 5 lacks location permission, the list is emptied,
        // the prompt becomes the empty view and no request is sent.
        if (currentLabel == 5 && !application.locaPermission) {
            adapter.setEmptyView(permissionView);
            adapter.setNewData(null);
            return;
        }
        // The label is captured when the request starts. If the user switches from label 3 to
        // label 5 before the reply arrives, currentLabel is 5 and the label-3 reply is ignored.
        final int requestLabel = faceId;
        RankModel.getFaceRank(this, faceId, longitude, latitude, new JsonCallback<BaseEntry<List<HomeNewEnty>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<HomeNewEnty>>> response) {
                if (requestLabel != currentLabel) {
                    return;
                }
                if (response.isSuccessful()) {
                    BaseEntry<List<HomeNewEnty>> body = response.body();
                    // Data is applied only when the response succeeds, its stat is "ok" and its
                    // set is non-null. Any other reply leaves the current display unchanged.
                    if (TextUtils.equals(body.stat, "ok")) {
                        List<HomeNewEnty> set = body.set;
                        if (set != null) {
                            setRankData(set);
                        }
                    }
                }
            }
        });
    }

    private void clearRankData() {
        // 101 selects the reset case of setHeadInfo, which clears the ids and texts and restores
        // the default avatars.
        setHeadInfo(101, null);
        adapter.setNewData(null);
        adapter.setRealData(null);
    }

    private void setRankData(List<HomeNewEnty> list) {
        // With 10 entries, entries 3 to 9 (seven of them) go into the list and all ten are kept as
        // real data for sharing. With three or fewer, the adapter list is not touched and only the
        // header changes.
        if (list.size() > 3) {
            List<HomeNewEnty> realData = list.subList(3, list.size());
            adapter.setNewData(realData);
            adapter.setRealData(list);
        }
        // The first three entries fill header slots 0, 1 and 2. A shorter list fills only as many
        // slots as it has and leaves the others as they were.
        for (int i = 0; i < list.size(); i++) {
            if (i >= 3) {
                break;
            }
            setHeadInfo(i, list.get(i));
        }
    }

    private void setHeadInfo(int headPosition, HomeNewEnty entry) {
        // With a null entry all four values stay null, so slots 0 to 2 change nothing; only case
        // 101 clears the header.
        String head = null;
        String nick = null;
        String num = null;
        String id = null;
        if (entry != null) {
            head = entry.userinfor.face;
            nick = entry.userinfor.nick;
            num = entry.count + "";
            id = entry.uid;
        }
        switch (headPosition) {
            case 0:
                // Each part is applied only when non-empty, so an entry without a nickname keeps
                // the previous nickname in that slot. The avatar is loaded with Glide from a fixed
                // remote prefix joined with the face value.
                if (!TextUtils.isEmpty(head)) {
                    Glide.with(context).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + head).into(rankTop1Head);
                }
                if (!TextUtils.isEmpty(nick)) {
                    rankTop1Nick.setText(nick);
                }
                if (!TextUtils.isEmpty(num)) {
                    rankTop1Num.setText(num);
                }
                if (!TextUtils.isEmpty(id)) {
                    top1Id = id;
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(head)) {
                    Glide.with(context).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + head).into(rankTop2Head);
                }
                if (!TextUtils.isEmpty(nick)) {
                    rankTop2Nick.setText(nick);
                }
                if (!TextUtils.isEmpty(num)) {
                    rankTop2Num.setText(num);
                }
                if (!TextUtils.isEmpty(id)) {
                    top2Id = id;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(head)) {
                    Glide.with(context).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + head).into(rankTop3Head);
                }
                if (!TextUtils.isEmpty(nick)) {
                    rankTop3Nick.setText(nick);
                }
                if (!TextUtils.isEmpty(num)) {
                    rankTop3Num.setText(num);
                }
                if (!TextUtils.isEmpty(id)) {
                    top3Id = id;
                }
                break;
            // Resets every slot to blank text with the default avatar, and nulls the ids so taps
            // on the header do nothing.
            case 101://数据无的时候的初始化
                top1Id = null;
                top2Id = null;
                top3Id = null;
                rankTop1Num.setText("");
                rankTop1Nick.setText("");
                rankTop1Head.setImageResource(R.mipmap.rank_normal_head);
                rankTop2Num.setText("");
                rankTop2Nick.setText("");
                rankTop2Head.setImageResource(R.mipmap.rank_normal_head);
                rankTop3Num.setText("");
                rankTop3Nick.setText("");
                rankTop3Head.setImageResource(R.mipmap.rank_normal_head);
        }
    }

    public void setLaAndLon(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setYjzzVisiable(boolean yjzzVisiable) {
        this.yjzzVisiable = yjzzVisiable;
    }
}
