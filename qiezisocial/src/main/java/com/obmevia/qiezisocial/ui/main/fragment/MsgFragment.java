/*
 * Runs a question feed screen with two lists. A rolling head list of incoming questions is filled
 * by GetMessageController, both when that controller reports it is ready and on ticks of a
 * background MsgThread. The main list holds pinned ("staple") questions, loaded page by page from
 * the server, and that list hosts the head list as its header view. Tapping a row opens
 * AnswerDialog, which sends a text answer or an uploaded audio answer through QsModel. The
 * question and the answer are then written into the local chat and contact databases, and a
 * NewMsgEvent is posted. The dialogs, the lifecycle callbacks and the timer share pauseFlag, and
 * initData depends on the adapters and views that initView creates.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.ChatDBManager;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.ChatModel;
import com.obmevia.qiezisocial.model.QsModel;
import com.obmevia.qiezisocial.model.broadcast.NetworkChangeEvent;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.socket.event.NewMsgEvent;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.InviteActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.MyQRCodeActivity;
import com.obmevia.qiezisocial.ui.main.SearchActivity;
import com.obmevia.qiezisocial.ui.main.ZrActivity;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAdapter;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAnimator2;
import com.obmevia.qiezisocial.ui.main.dialog.AnswerDialog;
import com.obmevia.qiezisocial.ui.main.dialog.PubQuestionDialog;
import com.obmevia.qiezisocial.ui.main.homedetail.MatchDetailActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.AnimUtils;
import com.obmevia.qiezisocial.utils.NetWorkUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.xml.SoundXb;
import com.obmevia.qiezisocial.utils.xml.TxtXb;
import com.obmevia.qiezisocial.utils.xml.XmlUtils;
import com.obmevia.qiezisocial.widget.VerticalScrollTextView;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.hightlight.HiGuide;
import com.obmevia.qiezisocial.widget.hightlight.Overlay;
import com.obmevia.qiezisocial.widget.popupwindow.BasePopupWindow;
import com.google.zxing.activity.CaptureActivity;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Receives label switches through HomeLabelImpl and keeps a separate head-list cache per label
 * inside msgController, so that switching back to a label can restore its rows.
 */
public class MsgFragment extends BaseFragment implements HomeLabelImpl {


    /**
     * ButterKnife binds these views from fragment_msg. They stay null until binding, which is why
     * the timer thread checks ry before posting work to it.
     */
    @BindView(R.id.ft_msg_loving)
    ImageView imgLoving;
    @BindView(R.id.ft_msg_pub_hint)
    ImageView msgPubHint;
    @BindView(R.id.home_search)
    ImageView funcImg;
    @BindView(R.id.ft_msg_ry)
    RecyclerView ry;
    @BindView(R.id.ft_msg_pubquestion)
    FrameLayout ftMsgPubquestion;
    @BindView(R.id.msg_pub_label)
    VerticalScrollTextView publabel;
    @BindView(R.id.ft_msg_refresh)
    SmartRefreshLayout refreshLayout;

    private static final String TAG = "MsgFragment";
    /**
     * Created in initData. It hands out question batches through getDatas(1) on timer ticks and
     * getDatas(2) after initialisation, caches lists per label, and exposes note and speedControl,
     * which this fragment reads and clears.
     */
    private GetMessageController msgController;
    private PubQuestionDialog pubQaDialog;
    AnswerDialog answerDialog;
    private static MsgFragment fragment;
    View headView;
    BasePopupWindow funcPop;

    private View bottom;
    MsgAdapter adapter;
    MsgAdapter headAdapter;

    private RecyclerView headRy;
    private TextView headHint;
    private TextView netWorkHint;
    private LinearLayout labelGp;

    /**
     * Holds the running feeder thread, or null after stopTimer so that the next start builds a
     * fresh one.
     */
    private Thread msgThread;
    /**
     * Holds the last sleep interval in milliseconds. MsgThread reads it back to choose the next
     * interval, so it works as both output and state.
     */
    private int taktTime = 3000;
    private Random random;
    /**
     * Holds the name of the one feeder thread that may keep looping. Each new MsgThread overwrites
     * it, so an older thread whose name no longer matches leaves its loop after its current sleep.
     */
    private String currentThreadName;
    /**
     * While true, timer ticks take no batch from msgController. The value starts true and stays
     * that way until initView finishes. Dialog show and dismiss, onPause and onResume, and
     * visibility changes all set it.
     */
    private boolean pauseFlag = true;
    /**
     * Holds the active label id. Label 5 requires location permission before rows are shown, and
     * label 100 makes the publish button unclickable.
     */
    private int currentLabel;
    private boolean showLabel = true;

    private HiGuide hiGuide;

    private AnimUtils utils;

    private SharedPreferences sharedPreferences;

    /**
     * Counts timer ticks that happen while the user is logged in, capped at 7. The automatic
     * publish prompt checks for the value 6, which is reached on the sixth logged-in tick.
     */
    private int cycleIndex = 0;

    /**
     * Records when a controller note was last put on publabel. It starts at 0, so the first note
     * the timer sees is shown at once.
     */
    private long lastTime = 0;

    /**
     * Returns one shared instance kept in a static field, so every caller gets the same fragment
     * and the same state until that fragment is destroyed.
     */
    public static MsgFragment getInstance() {
        if (fragment == null) {
            fragment = new MsgFragment();
        }
        return fragment;
    }


    /**
     * showLabel is read only in initHeadView, so this setter takes effect only if it is called
     * before initView runs.
     */
    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initView() {
        // Builds two MsgAdapter instances. The pinned list can load more, and its own posts are
        // marked with setStaplePub. The head list is shown inside the pinned list's header.
        // Pull-to-refresh and load-more are switched off on the refresh layout, while overscroll
        // drag is kept.
        publabel.setAnimTime(500);
        utils = new AnimUtils();
        hiGuide = new HiGuide(activity, TAG);
        random = new Random();
        adapter = new MsgAdapter(activity, null);
        adapter.setEnableLoadMore(true);
        adapter.setStaplePub(true);
        // This empty view is shared by every path that clears the head list, except the location
        // case, which uses permissionView instead.
        noData = LayoutInflater.from(context).inflate(R.layout.layout_msg_nodata, null, false);
        headAdapter = new MsgAdapter(activity, null);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setHeaderMaxDragRate(1f);
        ry.setLayoutManager(new LinearLayoutManager(context));
        ry.setAdapter(adapter);
        initHeadView();
        initBottomView();
        initDialog();
        initPopwindow();
        // The timer may deliver rows only from this point on, once the adapters, header and
        // dialogs exist.
        pauseFlag = false;
        // Stores the "first" flag that is passed to ZrActivity, with a default of true when the
        // flag is absent.
        sharedPreferences = activity.getSharedPreferences("addface", Context.MODE_PRIVATE);

    }

    /**
     * Every entry in the popup gets its own FuncClickListener, but all of them share one handler
     * that branches on the clicked view id.
     */
    private void initPopwindow() {
        funcPop = new BasePopupWindow(context);
        funcPop.showAnimMode = 1;
        funcPop.setBgAlpha(1);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_func, null, false);
        funcPop.setContentView(view);

        view.findViewById(R.id.func_add).setOnClickListener(new FuncClickListener());
        view.findViewById(R.id.func_sys).setOnClickListener(new FuncClickListener());
        view.findViewById(R.id.func_zr).setOnClickListener(new FuncClickListener());
        view.findViewById(R.id.func_yypp).setOnClickListener(new FuncClickListener());
        view.findViewById(R.id.func_invite).setOnClickListener(new FuncClickListener());
        view.findViewById(R.id.func_qr_code).setOnClickListener(new FuncClickListener());

    }

    private static final int REQUEST_CODE_RQ = 0x101;

    /**
     * Dismisses the popup first and then routes by id. Each option except scan requires a login.
     * Scan, zr and yypp first request the camera permission through RxPermissions, and only yypp
     * shows a toast when the permission is refused.
     */
    class FuncClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            funcPop.dismiss();
            if (id == R.id.func_add) {
                if (application.isLogin(context)) {
                    startActivity(new Intent(context, SearchActivity.class));
                }

            } else if (id == R.id.func_sys) {
                new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(context, CaptureActivity.class);
                            // The scan result comes back through onActivityResult, matched on
                            // REQUEST_CODE_RQ.
                            startActivityForResult(intent, REQUEST_CODE_RQ);
                        }
                    }
                });

            } else if (id == R.id.func_zr) {
                if (application.isLogin(context)) {
                    new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                Intent intent = new Intent(context, ZrActivity.class);
                                intent.putExtra("first", sharedPreferences.getBoolean("first", true));
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else if (id == R.id.func_yypp) {
                if (application.isLogin(context)) {
                    new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                startActivity(new Intent(context, MatchDetailActivity.class));
                            } else {
                                TipsUtil.showToast(context, "权限获取失败");
                            }
                        }
                    });

                }
            } else if (id == R.id.func_invite) {
                if (application.isLogin(context)) {
                    startActivity(new Intent(context, InviteActivity.class));
                }
            } else if (id == R.id.func_qr_code) {
                if (application.isLogin(context)) {
                    startActivity(new Intent(context, MyQRCodeActivity.class));
                }
            }
        }
    }

    /**
     * Only records the label, without loading anything. initData later passes it to the
     * GetMessageController constructor, so calling this before initData decides the first label
     * that loads.
     */
    @Override
    public void initCurrentLabel(int label) {
        currentLabel = label;
    }

    /**
     * Saves the rows currently shown in the head list under the label being left, so that
     * setCurrentLabel can redisplay them later. It returns early if the views have not been built
     * yet.
     */
    @Override
    public void setCurrentLabelPre(int oldLabel) {
        if (headAdapter == null) return;
        List<MultiMsgEntry> data = headAdapter.getData();
        msgController.setLabelData(oldLabel, data);

    }

    @Override
    public void clearLabelData(int label) {
        // Passing null drops the cached rows, so the next setCurrentLabel for this label reloads
        // through the controller.
        msgController.setLabelData(label, null);
    }


    /**
     * A cached non-empty list for the label is shown at once, and the controller is only told the
     * new label. Otherwise the head list is cleared when the controller finishes initialising and
     * refilled from getDatas(2). For example, label 5 without location permission sets
     * permissionView as the empty view.
     */
    @Override
    public void setCurrentLabel(int label, String name) {
        currentLabel = label;
        List<MultiMsgEntry> labelData = msgController.getLabelData(label);
        headAdapter.setCurrentLabel(label);
        if (label == 100) {
            ftMsgPubquestion.setClickable(false);
        } else {
            ftMsgPubquestion.setClickable(true);
        }
        if (label == 5) {
            if (!application.locaPermission) {
                headAdapter.setEmptyView(permissionView);
            } else {
                headAdapter.setEmptyView(noData);
            }
        } else {
            headAdapter.setEmptyView(noData);
        }
        if (labelData != null && labelData.size() > 0) {
            headAdapter.setNewData(labelData);
            msgController.setCurrentLabel(label);
        } else {
            msgController.setCurrentLabel(label, new GetMessageController.MsgInitListener() {
                @Override
                public void initSuccess() {
                    headAdapter.setNewData(null);
                    List<MsgEntry> datas = msgController.getDatas(2);
                    if (datas != null && datas.size() > 0) {
                        addNewMsg(datas);
                    }
                }
            });
        }
    }


    /**
     * Each dialog sets pauseFlag to true when shown and false when dismissed. Because of this, the
     * timer inserts no rows at index 0 while a dialog is open, and the row position stored in
     * AnswerDialog keeps pointing at the row being answered.
     */
    private void initDialog() {
        pubQaDialog = new PubQuestionDialog(activity, new int[]{R.id.pub_qs_sure});
        pubQaDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog baseDialog, View view) {
                String question = pubQaDialog.getQuestion();
                // An empty question only shows a toast, and the dialog stays open.
                if (TextUtils.isEmpty(question)) {
                    TipsUtil.showToast(context, "请输入想问的问题");
                } else {
                    pubQaDialog.dismiss();
                    pubQuestion(question);
                }

            }
        });

        pubQaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pauseFlag = false;
            }
        });

        pubQaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                pauseFlag = true;
            }
        });


        answerDialog = new AnswerDialog(activity, new int[]{R.id.answ_sure});
        answerDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog baseDialog, View view) {
                // answer[0] holds the kind, "0" for text or "1" for audio, and answer[1] holds the
                // text or the local audio file path. The remaining fields come from the row passed
                // to setData.
                String[] answer = answerDialog.getAnswer();
                int position = answerDialog.position;
                String id = answerDialog.id;
                String question = answerDialog.question;
                boolean fix = answerDialog.isFix;
                UserEntry userinfor = answerDialog.bean.userinfor;

                if (TextUtils.isEmpty(answer[1])) {
                    TipsUtil.showToast(context, "请输入回复的答案");
                } else {
                    answerDialog.dismiss();
                    // Text is wrapped in txt tags and sent directly. Audio is uploaded first, and
                    // paresResult then sends a sound tag through answQs.
                    if (answer[0].equals("0")) {
                        answQs(id, question, "<txt>" + answer[1] + "</txt>", userinfor);
                    } else if (answer[0].equals("1")) {
                        upAudioFile(id, question, answer[1], userinfor);
                    }
                    // Removes the answered row from the list it was opened from: fix is true for
                    // the pinned list and false for the head list. The size checks skip removal
                    // when the list has shrunk below the stored position.
                    if (position != -1) {
                        if (fix && adapter.getData().size() > position) {
                            adapter.remove(position);
                        } else if (headAdapter.getData().size() > position) {
                            headAdapter.remove(position);
                        }
                    }
                }
            }
        });

        answerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pauseFlag = false;
            }
        });

        answerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                pauseFlag = true;
            }
        });


    }


    /**
     * The footer starts hidden. isShowHint shows it once the pinned list has rows, and the end of
     * loading shows it as well.
     */
    private void initBottomView() {
        bottom = LayoutInflater.from(context).inflate(R.layout.layout_ft_msg_bottom, null, false);
        bottom.setVisibility(View.GONE);
        adapter.setFooterView(bottom);
    }


    /**
     * The head list lives inside the pinned list's header, so both scroll as one page.
     * MsgAnimator2 animates rows inserted at the top.
     */
    private void initHeadView() {
        headView = LayoutInflater.from(context).inflate(R.layout.layout_ft_msg_head, null, false);
        headRy = headView.findViewById(R.id.ft_msg_head_ry);
        netWorkHint = headView.findViewById(R.id.ft_msg_head_network_hint);

        View view1 = headView.findViewById(R.id.lable_tag);
        headRy.setLayoutManager(new LinearLayoutManager(context));
        headRy.setItemAnimator(new MsgAnimator2());
        headRy.setAdapter(headAdapter);
        headHint = headView.findViewById(R.id.ft_msg_head_hint);
        labelGp = headView.findViewById(R.id.ft_msg_head_label_gp);

        // When labels are hidden, the label group is removed and lable_tag gets zero height with a
        // top margin of qb_px_85 in its place.
        if (!showLabel) {
            labelGp.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
            params.setMargins(0, (int) getResources().getDimension(R.dimen.qb_px_85), 0, 0);
            view1.setLayoutParams(params);
        }

        adapter.setHeaderView(headView);


    }


    @Override
    protected void initEvent() {
        // Tapping the permission empty view asks MainActivity to request location permission.
        // resetLocaData can then reload label 5.
        permissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限申请
                ((MainActivity) activity).checkLocaPermission();
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (application.isLogin(context)) {
                    // Rows of type MSG_PUB are the user's own questions, as set by converData, and
                    // they cannot be answered.
                    if (MsgFragment.this.adapter.getData().get(position).getItemType() == MultiMsgEntry.MSG_PUB) {
                        return;
                    }
                    MsgEntry bean = MsgFragment.this.adapter.getData().get(position).bean;
                    answerDialog.setData(bean, position, true);
                    answerDialog.show();
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The current row count is sent as the page value. That makes it an offset: with
                // 20 rows loaded, the next request asks from 20.
                getStaple(MsgFragment.this.adapter.getData().size());
            }
        });


        headAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (application.isLogin(context)) {
                    if (MsgFragment.this.headAdapter.getData().get(position).getItemType() == MultiMsgEntry.MSG_PUB) {
                        return;
                    }
                    MsgEntry bean = MsgFragment.this.headAdapter.getData().get(position).bean;
                    answerDialog.setData(bean, position, false);
                    answerDialog.show();
                }
            }
        });


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MsgEntry bean = MsgFragment.this.adapter.getData().get(position).bean;
                int ids = view.getId();
                // The fix button in the pinned list unpins the question. The row is removed
                // locally first and then removed on the server.
                if (ids == R.id.ap_ft_msg_fix) {
                    if (application.isLogin(context)) {
                        adapter.remove(position);
                        removeStaple(bean.id);
                        isShowHint();
                    }
                }
            }
        });

        headAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiMsgEntry entry = MsgFragment.this.headAdapter.getData().get(position);
                MsgEntry bean = entry.bean;
                int ids = view.getId();
                if (ids == R.id.ap_ft_msg_fix) {
                    if (application.isLogin(context)) {
                        // Here adapter is the clicked head-list adapter. The row moves to the top
                        // of the pinned list, with MSG_HEAD rewritten to MSG_DATA so it is drawn
                        // as a pinned row, and is then pinned on the server.
                        adapter.remove(position);
                        if (entry.getItemType() == MultiMsgEntry.MSG_HEAD) {
                            entry.setType(MultiMsgEntry.MSG_DATA);
                        }
                        MsgFragment.this.adapter.addData(0, entry);
                        staple(bean.id);
                        isShowHint();
                    }
                }
            }
        });


        publabel.setOnItemClickListener(new VerticalScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (application.isLogin(context)) {
                    pubQaDialog.show();
                }
            }
        });

    }


    /**
     * The controller reports readiness once, through initSuccess. That callback fills the head
     * list, shows the controller's note once and then clears it so the timer does not show it
     * again, schedules the guide after 1000 ms, and starts the feeder thread.
     */
    @Override
    protected void initData() {
        msgController = new GetMessageController(currentLabel, new GetMessageController.MsgInitListener() {
            @Override
            public void initSuccess() {
                List<MsgEntry> datas = msgController.getDatas(2);
                if (datas != null && datas.size() > 0) {
                    addNewMsg(datas);
                } else {
                    headAdapter.setEmptyView(noData);
                }
                if (!TextUtils.isEmpty(msgController.note)) {
                    publabel.setText(msgController.note);
                    msgController.note = null;
                } else {
                    publabel.setText("...");
                }
                ftMsgPubquestion.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onShowGuide(ftMsgPubquestion);
                    }
                }, 1000);
                startResuestQsTimer();
            }
        });

        // The first page of pinned questions loads in parallel with the controller, and the
        // network hint reflects the connection state at this moment.
        getStaple(0);
        hasNetWork(NetWorkUtils.isConnected(context));
    }

    private void hasNetWork(boolean canUse) {
        if (canUse) {
            netWorkHint.setVisibility(View.GONE);
        } else {
            netWorkHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus delivers network changes on the main thread, which keeps the hint view update on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        hasNetWork(event.isConnected);
    }


    /**
     * The scanned text must contain the fixed prefix. After the prefix is removed, what remains is
     * passed as the uid to OthersSpaceActivity, with the scene set to "rqcode". Text without the
     * prefix, or with nothing after it, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RQ) {
            // RESULT_CODE_QR_SCAN is the result code treated here as a finished scan; any other code
            // is ignored.
            if (resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {
                Bundle extras = data.getExtras();
                String resultString = extras.getString("qr_scan_result");
                if (TextUtils.isEmpty(resultString)) {
                    return;
                }
                String uid = resultString.replace("https://qr.app.example\\?uid=", "");
                if (resultString.contains("https://qr.app.example\\?uid=") && !TextUtils.isEmpty(uid)) {
                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid",uid).putExtra("scene","rqcode"));
                }

            }
        }
    }

    /**
     * Reloads only when label 5 is active and location permission is now granted. In that case the
     * permission empty view is replaced with fresh rows.
     */
    public void resetLocaData() {
        if (currentLabel == 5 && application.locaPermission) {
            msgController.setCurrentLabel(currentLabel, new GetMessageController.MsgInitListener() {
                @Override
                public void initSuccess() {
                    headAdapter.setNewData(null);
                    List<MsgEntry> datas = msgController.getDatas(2);
                    if (datas != null && datas.size() > 0) {
                        addNewMsg(datas);
                    }
                }
            });
        }
    }

    /**
     * Reuses msgThread if it is set, otherwise creates a new one, and then starts it. initData's
     * initSuccess calls this.
     */
    private void startResuestQsTimer() {
        if (msgThread == null) {
            msgThread = new MsgThread();
        }

        if (msgThread != null) {
            msgThread.start();
        }
    }


    /**
     * interrupt wakes the thread from sleep, and its catch block returns, which ends the loop.
     * Clearing the field lets a later start build a new thread.
     */
    private void stopTimer() {
        if (msgThread != null) {
            msgThread.interrupt();
            msgThread = null;
        }
    }

    /**
     * The constructor takes the current time in milliseconds as the thread's name and stores it in
     * currentThreadName. The loop condition therefore holds only for the most recently created
     * thread.
     */
    class MsgThread extends Thread {

        public MsgThread() {
            currentThreadName = "" + System.currentTimeMillis();
            setName(currentThreadName);
        }

        @Override
        public void run() {
            super.run();
            while (TextUtils.equals(currentThreadName, getName())) {

                try {
                    // The factor scales every delay by 100/speedControl. With speedControl at 100
                    // the delays are unchanged, and with 200 they are halved.
                    float of = 100f / (float) msgController.speedControl;
                    // With fewer than 4 head rows the sleep is 3000 or 4000 ms. Otherwise a
                    // previous sleep of 4000 ms or less becomes 4500, and anything longer becomes
                    // 6000–10000. For example, at factor 1 with 4 rows and taktTime 3000, the
                    // sleeps go 4500 and then 6–10 s.
                    if (headAdapter.getData().size() < 4) {
                        taktTime = (int) ((random.nextInt(2) + 3) * 1000 * of);
                    } else if (taktTime <= 4000) {
                        taktTime = (int) (4500 * of);
                    } else {
                        taktTime = (int) ((random.nextInt(5) + 6) * 1000 * of);
                    }

                    Thread.sleep(taktTime);

                    // This reads the isLogin field, not isLogin(context), so no login prompt can
                    // be triggered from the background thread.
                    if (application.isLogin) {
                        if (cycleIndex < 7) {
                            cycleIndex++;
                        }
                    }

                    if (ry != null) {
                        // Adapter and view changes must run on the main thread, so every change
                        // for this tick is posted to ry's queue.
                        ry.post(new Runnable() {
                            @Override
                            public void run() {
                                // While paused, getDatas is not called at all on this tick.
                                List<MsgEntry> datas = pauseFlag ? null : msgController.getDatas(1);
                                if (datas != null && datas.size() > 0) {
                                    addNewMsg(datas);
                                }

                                Log.e(TAG, "run: " + cycleIndex);

                                // Opens the publish dialog once for this instance, on the
                                // logged-in tick where the counter is 6, if today's first-login
                                // flag is "yes". pubQuestion sets that flag to "no".
                                if (cycleIndex == 6 && !hasAutoShow) {
                                    if (application.loginEntry != null && TextUtils.equals(application.loginEntry.todayfirst, "yes")) {
                                        pubQaDialog.show();
                                        hasAutoShow = true;
                                    }
                                }

                                long currentTimeMillis = System.currentTimeMillis();
                                String note = msgController.note;
                                // Notes change publabel at most once every 30 s. A note that
                                // arrives sooner stays in controller.note until a tick past the
                                // window.
                                if (!TextUtils.isEmpty(note) && currentTimeMillis - lastTime >= 30 * 1000) {
                                    publabel.setText(note);
                                    msgController.note = null;

                                    lastTime = currentTimeMillis;

                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // stopTimer interrupts the loop when the page is destroyed: the thread ends.
                    return;
                }

            }
        }
    }


    /**
     * The publish button and the search icon are distinguished by comparing view instances, not
     * ids.
     */
    @OnClick({R.id.ft_msg_pubquestion, R.id.home_search, R.id.ft_msg_loving})
    public void onViewClicked(View view) {
        if (view == ftMsgPubquestion) {
            if (application.isLogin(context)) {
                pubQaDialog.show();
            }
        } else if (view == funcImg) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // Places the popup 105 dp to the left of the icon and three quarters of the way down
            // it. For an icon at (900, 100) with a height of 80, y is 160.
            funcPop.showAtLocation(view, Gravity.NO_GRAVITY, x - ScreenUtils.dip2px(context, 105), y + view.getHeight() * 3 / 4);
        } else if (view == imgLoving) {
            if (application.isLogin(context)) {
                new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(context, ZrActivity.class);
                            intent.putExtra("first", sharedPreferences.getBoolean("first", true));
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    /**
     * An empty pinned list shows the header hint and hides the footer. A non-empty one does the
     * reverse.
     */
    public void isShowHint() {
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            headHint.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
        } else {
            headHint.setVisibility(View.GONE);
            bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After a LoginEntry event, the first page of pinned questions is reloaded under the new
     * session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEntry loginEntry) {
        getStaple(0);
    }


    /**
     * Sends the label, the question text and the current coordinates. The server's msg is shown as
     * a toast for any successful HTTP response. The returned rows are added at the top only when
     * stat is "ok", and todayfirst is then set to "no", which stops the automatic publish prompt.
     */
    private void pubQuestion(String question) {
        QsModel.pubQuestion(this, currentLabel, question, application.getLongitude(), application.getLatitude(), new JsonCallback<NewQsEntry>() {

            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    TipsUtil.showToast(context, response.body().msg);
                    String stat = response.body().stat;
                    if (TextUtils.equals(stat, "ok")) {
                        List<MsgEntry> set = response.body().set;
                        // Posts an empty MsgEntry on EventBus, so subscribers receive this event
                        // type without any payload.
                        EventBus.getDefault().post(new MsgEntry());
                        addNewMsg(set, MultiMsgEntry.MSG_PUB);
                        if (application.loginEntry != null) {
                            application.loginEntry.todayfirst = "no";
                        }
                    }
                }
            }
        });
    }


    boolean hasAutoShow;

    /**
     * Returns without sending when the question id is empty or no user info is loaded. Local chat
     * rows are written only on stat "ok".
     */
    private void answQs(String qsId, String qsMsg, String answ, UserEntry userinfor) {
        if (TextUtils.isEmpty(qsId)) {
            return;
        }
        UserEntry mInfo = application.infoBean;
        if (mInfo == null) {
            return;
        }
        QsModel.answQs(this, qsId, qsMsg, answ, new JsonCallback<BaseEntry>() {

            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if (response.isSuccessful()) {
                    TipsUtil.showToast(context, response.body().msg);
                    String stat = response.body().stat;
                    if (TextUtils.equals(stat, "ok")) {
                        addAnswQsChat(qsMsg, answ, userinfor, mInfo);

                    }
                }
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                super.onError(response);
                TipsUtil.showToast(context, "error: " + response.code() + response.message());
            }
        });
    }

    /**
     * Writes the question as a message from the asker to the user, stamped 1000 ms earlier,
     * followed by the answer from the user. The earlier stamp on the question makes it come before
     * the answer.
     */
    public void addAnswQsChat(String qsMsg, String answ, UserEntry user, UserEntry mInfo) {
        ///////////插入问题
        ChatEntry qschat = new ChatEntry();
        qschat.setContent(qsMsg);
        qschat.setType("gtxt");
        qschat.setMsgId("" + (System.currentTimeMillis() - 1000));
        qschat.setChatId(user.uid);
        qschat.setFrom(user.uid);
        qschat.setTo(mInfo.uid);
        qschat.setUserId(mInfo.uid);
        qschat.setFace(user.face);
        qschat.setId(System.currentTimeMillis() - 1000);
        qschat.setCreated("" + (System.currentTimeMillis() - 1000));
        ChatDBManager.getInstance(activity).insertUser(qschat);
        ChatEntry chatbean = new ChatEntry();
        chatbean.setMsgId("" + System.currentTimeMillis());
        chatbean.setChatId(user.uid);
        chatbean.setFrom(mInfo.uid);
        chatbean.setTo(user.uid);
        chatbean.setUserId(mInfo.uid);
        chatbean.setFace(mInfo.face);
        chatbean.setId(System.currentTimeMillis());
        chatbean.setCreated("" + System.currentTimeMillis());
        // A text answer is stored as its extracted text, with type gtxt. A sound answer has its
        // backslashes removed and is parsed; its content becomes a fixed storage prefix plus src,
        // and its extra becomes dura with "dura" stripped, with type gaudio.
        if (answ.contains("</txt>")) {
            chatbean.setContent(getAnswer(answ));
            chatbean.setType("gtxt");
        } else if (answ.contains("</sound>")) {
            String replaceAll = answ.replaceAll("\\\\", "");
            SoundXb bean = XmlUtils.getSoundByXmlStr(replaceAll);
            if (bean != null) {
                chatbean.setContent("http://oss-cn-hangzhou.aliyuncs.com/example-pic/" + bean.src);
                chatbean.setExtra(bean.dura.replaceAll("dura", ""));
            }
            chatbean.setType("gaudio");
        }
        boolean isInsAnswMsg = ChatDBManager.getInstance(activity).insertUser(chatbean);
        MainInfoBean dbbean2 = MainDBManager.getInstance(activity).queryMainUser("" + user.uid);
        // Creates a contact row of type "temporal" for the asker if none exists, so the
        // conversation can appear in the message list.
        if (dbbean2 == null) {
            MainInfoBean dbb = new MainInfoBean();
            dbb.setUid(user.uid);
            dbb.setSex(user.sex);
            dbb.setNick(user.nick);
            dbb.setBirth(user.birth);
            dbb.setCard(user.card);
            dbb.setCareers(user.careers);
            dbb.setCity(user.city);
            dbb.setHeight(user.height);
            dbb.setWeight(user.weight);
            dbb.setEdu(user.edu);
            dbb.setTopic(user.topic);
            dbb.setXz(user.xz);
            dbb.setAccount(user.card);
            dbb.setPic((ArrayList<String>) user.pic);
            dbb.setFace(user.face);
            dbb.setType("temporal");
            dbb.setCreated(System.currentTimeMillis());
            dbb.setUserId(mInfo.uid);
            MainDBManager.getInstance(activity).insertUser(dbb);
        }
        // The contact is queried again so that a row created just above can be updated. The
        // preview and time change only if the answer insert returned true, and NewMsgEvent is
        // posted only in that case.
        MainInfoBean dbbean1 = MainDBManager.getInstance(activity).queryMainUser("" + user.uid);
        if (dbbean1 != null && isInsAnswMsg) {
            if (answ.contains("</txt>")) {
                dbbean1.setMsg(getAnswer(answ));
            } else if (answ.contains("</sound>")) {
                dbbean1.setMsg("[语音]");
            }
            dbbean1.setNewMsgTime(System.currentTimeMillis());
            MainDBManager.getInstance(activity).updateUser(dbbean1);
            EventBus.getDefault().post(new NewMsgEvent());
        }
    }

    /**
     * Returns the text inside txt tags, or "src&&dura" for a sound tag, or the input unchanged if
     * it has neither. It returns an empty string when parsing yields null.
     */
    private String getAnswer(String answ) {
        String content = "";
        if (answ.contains("</txt>")) {
            String replaceAll = answ.replaceAll("\\\\", "");
            TxtXb bean = XmlUtils.getTxtByXmlStr(replaceAll);
            if (bean != null) {
                content = bean.txt;
            }
        } else if (answ.contains("</sound>")) {
            String replaceAll = answ.replaceAll("\\\\", "");
            SoundXb bean = XmlUtils.getSoundByXmlStr(replaceAll);
            if (bean != null) {
                content = "" + bean.src + "&&" + bean.dura;
            }
        } else {
            content = answ;
        }
        return content;
    }


    /**
     * Label 5 without location permission clears the head list behind permissionView. An empty or
     * null batch clears the list and shows noData.
     */
    private void addNewMsg(List<MsgEntry> entries, int type) {
        if (currentLabel == 5) {
            if (!application.locaPermission) {
                headAdapter.setEmptyView(permissionView);
                headAdapter.setNewData(null);
                return;
            }
        }
        if (entries == null || entries.size() == 0) {
            headAdapter.setEmptyView(noData);
            headAdapter.setNewData(null);
            return;
        } else {
            List<MultiMsgEntry> datas = converData(entries, type);
            // Trims at most one row per call, at index 3, before the new rows go in at the top.
            // For example, with five rows A–E and one new row N, D is removed, giving N, A, B, C,
            // E.
            if (headAdapter.getData().size() > 3) {
                headAdapter.remove(3);
            }
            // An empty list is replaced with the batch and plays the fall-down layout animation,
            // except when the batch has exactly two rows. Otherwise the rows are inserted at index
            // 0 and animated by MsgAnimator2.
            if (headAdapter.getData().size() == 0) {
                headAdapter.setNewData(datas);
                if (datas.size() != 2) {
                    runLayoutAnimation(headRy);
                }

            } else {
                headAdapter.addData(0, datas);
            }
        }
    }

    /**
     * Setting the controller, rebinding all rows and then scheduling makes the animation play on
     * the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Rows from the controller default to MSG_HEAD. converData still turns the user's own rows
     * into MSG_PUB.
     */
    private void addNewMsg(List<MsgEntry> entries) {
        addNewMsg(entries, MultiMsgEntry.MSG_HEAD);
    }


    /**
     * page is an offset: 0 replaces the list and any other value appends. A null first page leaves
     * the current rows in place. An empty later page ends load-more and shows the footer.
     * isShowHint runs after every successful response.
     */
    public void getStaple(final int page) {
        QsModel.getStaple(this, page, new JsonCallback<NewQsEntry>() {

            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    List<MsgEntry> set = response.body().set;
                    if (page == 0) {
                        if (set != null) {
                            adapter.setNewData(converData(set, MultiMsgEntry.MSG_DATA));
                        }
                    } else {
                        if (set == null || set.size() == 0) {
                            adapter.loadMoreEnd();
                            bottom.setVisibility(View.VISIBLE);
                        } else {
                            adapter.addData(converData(set, MultiMsgEntry.MSG_DATA));
                            adapter.loadMoreComplete();
                        }
                    }
                    isShowHint();
                }
            }
        });
    }


    /**
     * The pinned list has already been changed locally before this call. A failed request only
     * reaches the base onError, and the local change is not undone.
     */
    private void staple(String id) {
        QsModel.staple(this, id, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Mirrors staple: the row has already been removed locally, and a server error does not
     * restore it.
     */
    private void removeStaple(String id) {
        QsModel.removeStaple(this, id, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                super.onError(response);
            }
        });
    }


    /**
     * Uploads the local audio file while a progress dialog is shown. paresResult turns the upload
     * response into the answer that is sent.
     */
    private void upAudioFile(String qsId, String qsMsg, String answ, UserEntry userinfor) {
        ArrayList<String> list = new ArrayList<>();
        list.add(answ);
        ChatModel.uploadMedia(activity, "", list, new DialogCallback<String>(activity, "正在处理...") {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful()) {
                    paresResult(qsId, qsMsg, response.body(), answ, userinfor);
                } else {
                    TipsUtil.showToast(context, response.code() + response.message());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TipsUtil.showToast(context, "" + response.code());
            }
        });

    }

    /**
     * Expects stat and msg, plus an att array when stat is "ok". The first entry's file and extra
     * become the sound tag's src and dura, the answer is sent through answQs, and the local
     * recording is deleted. A missing key throws JSONException, which is only printed, and no
     * answer is sent.
     */
    public void paresResult(String qsId, String qsMsg, String response, String answ, UserEntry userinfor) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            String stat = jsonObject.getString("stat");
            String msg = jsonObject.getString("msg");

            if (TextUtils.equals("ok", stat)) {
                JSONArray att = jsonObject.getJSONArray("att");
                if (att != null && att.length() > 0) {
                    JSONObject object = att.getJSONObject(0);
                    String file = object.getString("file");
                    String extra = object.getString("extra");
                    answQs(qsId, qsMsg, new StringBuffer().append("<sound src='")
                            .append(file).append("'dura='").append(extra).append("'></sound>").toString(), userinfor);
                    FileUtil.deleteFile(answ);
                }
            } else {
                TipsUtil.showToast(context, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rows whose uid equals the logged-in user's uid become MSG_PUB whatever type was requested.
     * When no user info is loaded, the uid compared is 0.
     */
    private List<MultiMsgEntry> converData(List<MsgEntry> entries, int type) {
        int uid = 0;
        if (application.infoBean != null) {
            uid = application.infoBean.uid;
        }
        List<MultiMsgEntry> result = new ArrayList<>();
        for (MsgEntry entry : entries) {
            if (TextUtils.equals(uid + "", entry.uid)) {
                result.add(new MultiMsgEntry(MultiMsgEntry.MSG_PUB, entry));
            } else {
                result.add(new MultiMsgEntry(type, entry));
            }
        }
        return result;
    }


    /**
     * Returns false without location permission or when the head list has no first child yet. In
     * all other cases it returns whatever HiGuide's show returns. The offsets are given in dp and
     * converted to pixels here.
     */
    public boolean onShowGuide(View view) {
        if (!application.locaPermission) {
            return false;
        }
        //高亮控件的布局

        View firstRow = headRy.getChildAt(0);
        if (firstRow != null) {
            Overlay.Tips.Margin margin = new Overlay.Tips.Margin(-ScreenUtil.dip2px(context, 300), 0, 0, 0);
            Overlay.Tips.Margin margin1 = new Overlay.Tips.Margin(0, -ScreenUtil.dip2px(context, 110), 0, -ScreenUtil.dip2px(context, 50));
            Overlay.Tips.Margin margin2 = new Overlay.Tips.Margin(0, ScreenUtil.dip2px(context, 10), 0, -ScreenUtil.dip2px(context, 50));

            // Highlights the first head row with a tip layout. Tapping either the highlight or the
            // guide view calls showSuccess, and touchDismiss lets a tap close the guide.
            return hiGuide.addHightLight(firstRow, new int[]{-ScreenUtil.dip2px(context, 14), -ScreenUtil.dip2px(context, 5)}, 36, new Overlay.Tips(R.layout.layout_tips_msg_guide1, 1, 4,
                    margin)).addHightLightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiGuide.showSuccess();
                }
            }).addGuideViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiGuide.showSuccess();
                }
            }).touchDismiss(true).show();
        }


        return false;
    }


    private void doPubHintAnim() {
        ObjectAnimator animator = utils.joggle(ftMsgPubquestion);
        // A repeat count of 1 plays the joggle twice. When it ends, the publish hint icon is shown
        // and its own hint animation starts.
        animator.setRepeatCount(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                msgPubHint.setVisibility(View.VISIBLE);
                utils.hintStart(msgPubHint);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The timer resumes taking batches once the fragment is resumed.
        pauseFlag = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseFlag = true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility reported by a pager also drives pauseFlag. Whichever of these callbacks and
        // the dialog listeners runs last decides the value.
        pauseFlag = !isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        // The timer is stopped first so the background thread ends. The shared instance is cleared
        // only if it is this one, so a newer instance is not dropped.
        stopTimer();
        if (fragment == this) {
            fragment = null;
        }
        super.onDestroy();
    }

}
