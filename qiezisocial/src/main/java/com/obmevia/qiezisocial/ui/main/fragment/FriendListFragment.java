/*
 * Shows the user's conversation list, read from the local main database, and lets the user act on
 * each row. Each reload (on resume, on FriendListEvent or NewMsgEvent, and after a delete or
 * blacklist) passes the database rows through getData. getData keeps only conversation rows and
 * counts notification rows, and that count switches the hint banner. Tapping a friend or temporal
 * row opens ChatActivity. Child views either accept a friend request (a server call, then a
 * "gping" socket message) or open a profile. A long press shows a shared popup whose buttons go
 * through PopClickListener to a reused confirmation HintDialog.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.event.SelectPageEvent;
import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.ChatDBManager;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.socket.event.FriendListEvent;
import com.obmevia.qiezisocial.socket.event.NewMsgEvent;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.base.BaseWebSocketActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.friendlist.FriendListActivity;
import com.obmevia.qiezisocial.ui.friendlist.adapter.DividerLinearItemDecoration;
import com.obmevia.qiezisocial.ui.friendlist.adapter.FriendlistAdapter;
import com.obmevia.qiezisocial.ui.main.dialog.HintDialog;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.popupwindow.BasePopupWindow;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListFragment extends BaseFragment {


    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.flist_ry)
    RecyclerView flistRy;


    /**
     * Written by every getInstance call, so it refers to the most recently created fragment.
     */
    private static FriendListFragment instance;

    @BindView(R.id.flist_root)
    FrameLayout rootView;
    @BindView(R.id.flist_hint)
    FrameLayout flistHint;
    /**
     * One popup is shared by all rows; its two buttons, deleteTv and blackListTv, get new click
     * listeners on each long press.
     */
    BasePopupWindow popupWindow;
    private TextView deleteTv, blackListTv;
    FriendlistAdapter adapter;
    HintDialog hintDialog;

    /**
     * Four avatar slots that setHeadImg fills in list order.
     */
    private ImageView headIcon1, headIcon2, headIcon3, headIcon4;
    private TextView tvHeadNum;

    /**
     * Number of "gapplylist" rows found by the last getData call; it decides whether flistHint is
     * shown.
     */
    private int headMsgNum = 0;

    /**
     * Guards setUserVisibleHint, which a Fragment can receive before onCreate.
     */
    protected boolean isCreated = false;//这里记录是否执行了onCreate

    /**
     * Builds a new fragment on every call instead of reusing the stored one.
     */
    public static FriendListFragment getInstance() {
        instance = new FriendListFragment();
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friendlist;
    }

    @Override
    protected void initView() {

        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);

        // Sets the root's top margin to the status bar height so the content starts below it; the
        // root's layout params must be MarginLayoutParams or this cast throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);

        // Starts with no data; rows arrive through setNewData in onResume and in the event
        // handlers.
        adapter = new FriendlistAdapter(null);
        flistRy.setLayoutManager(new LinearLayoutManager(context));
        flistRy.addItemDecoration(new DividerLinearItemDecoration(LinearLayoutManager.VERTICAL, ContextCompat.getColor(context, R.color.edit_bg), 0, 0));
        flistRy.setAdapter(adapter);

        bar.setTitle("对话");

        // A single dialog serves both the delete and the blacklist confirmations; PopClickListener
        // sets its type and click listener before each show.
        hintDialog = new HintDialog(context);
        initPop();
    }

    //初始化popupWindow
    private void initPop() {
        popupWindow = new BasePopupWindow(context);
        popupWindow.showAnimMode = 1;
        popupWindow.setBgAlpha(1f);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_function, null, false);
        popupWindow.setContentView(view);


        deleteTv = (TextView) view.findViewById(R.id.pop_delete);
        blackListTv = (TextView) view.findViewById(R.id.pop_blacklist);

        // Clears the row highlight set on long press, however the popup was closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                adapter.setCurrentSelectPosition(-1);
            }
        });
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                // Returning from this page is done by posting SelectPageEvent(1) for whoever
                // switches pages.
                EventBus.getDefault().post(new SelectPageEvent(1));
            }

            @Override
            public void onTxtClick() {
                startActivity(new Intent(context, FriendListActivity.class));
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                MainInfoBean bean = (MainInfoBean) adapter.getData().get(i);
                // Only friend and temporal rows open a chat; taps on other row types, such as
                // "gapplylist" notifications, do nothing.
                if (TextUtils.equals(bean.getType(), "gfriendlist")||TextUtils.equals(bean.getType(), "temporal")) {
                    context.startActivity(new Intent(context, ChatActivity.class).putExtra("bean", bean));
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                MainInfoBean bean = (MainInfoBean) adapter.getData().get(i);
                switch (view.getId()) {
                    case R.id.agree_tv:
                        //同意按钮
                        FriendModel.addFriend(activity, String.valueOf(bean.getUid()), new JsonCallback<BaseEntry>() {
                            @Override
                            public void onSuccess(Response<BaseEntry> response) {
                                if (response.isSuccessful()) {
                                    BaseEntry entry = response.body();
                                    String msg = entry.msg;
                                    // The server's msg is shown whatever stat says; only stat "ok"
                                    // goes on to send the socket message.
                                    TipsUtil.showToast(context, msg);
                                    //加好友成功后,发送串门提醒
                                    if (TextUtils.equals("ok", entry.stat)) {

                                        // Message of type "system" and act "gping" with a
                                        // millisecond timestamp, sent over the host activity's
                                        // socket; the activity must be a BaseWebSocketActivity or
                                        // the cast throws ClassCastException.
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("type", "system");
                                            object.put("act", "gping");
                                            object.put("created", System.currentTimeMillis());

                                            ((BaseWebSocketActivity) activity).sendMessage(object.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case R.id.head_img:
                        //头像
                        startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", "" + bean.getUid()));

                        break;
                }
            }
        });


        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
                // Popup x is a third of the row width; y is the row's top on screen plus a third
                // of its height. For example, a row 1080 wide and 150 high whose top is at y=600
                // puts the popup at (360, 650).
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth() / 3, y + view.getHeight() / 3);

                // Highlights the pressed row until the popup is dismissed.
                FriendListFragment.this.adapter.setCurrentSelectPosition(i);

                MainInfoBean bean = FriendListFragment.this.adapter.getData().get(i);
                long uid = bean.getUid();
                // Both popup buttons get new listeners on each long press, so they act on the row
                // pressed last.
                PopClickListener deleteLis = new PopClickListener(bean, uid, 0, i);
                PopClickListener blackLis = new PopClickListener(bean, uid, 1, i);

                deleteTv.setOnClickListener(deleteLis);
                blackListTv.setOnClickListener(blackLis);


                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });

    }

    //点击之后需要的参数
    class PopClickListener implements View.OnClickListener {
        MainInfoBean bean;
        long uid;
        int type, position;

        public PopClickListener(MainInfoBean bean, long uid, int type, int position) {
            this.bean = bean;
            this.uid = uid;
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // Dismissing first also triggers the dismiss listener, which clears the row highlight
            // before the dialog opens.
            popupWindow.dismiss();

            if (type == 0) {
                //删除聊天记录
                hintDialog.setTyle(HintDialog.HINT_DELETE_CHAT);
                hintDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
                    @Override
                    public void OnItemClick(BaseDialog dialog, View view) {

                        // A temporal contact is removed completely, both its main row and all of
                        // its chat rows. A friend row is kept but its msg is set to "", and
                        // getData then drops it from the list because friend rows with an empty
                        // msg are filtered out.
                        if (TextUtils.equals(bean.getType(), "temporal")) {
                            //清除数据库
                            MainDBManager.getInstance(context).deleteUser(bean);
                            List<ChatEntry> list = ChatDBManager.getInstance(context).queryUserAllData(uid);
                            ChatDBManager.getInstance(context).deleteUser(list);
                        } else {

                            bean.setMsg("");
                            MainDBManager.getInstance(context).updateUser(bean);
                        }

                        // Reloads from the database instead of removing the adapter row, so the
                        // row list and the hint banner are recomputed together.
                        List<MainInfoBean> list = MainDBManager.getInstance(context).queryMainUserList();
                        adapter.setNewData(getData(list));
                        hintDialog.dismiss();
                    }
                });
                hintDialog.show();

            } else if (type == 1) {
                //将好友加入黑名单
                hintDialog.setTyle(HintDialog.HINT_ADD_BLACKLIST);
                hintDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
                    @Override
                    public void OnItemClick(BaseDialog dialog, View view) {
                        // The server blacklist request is sent without waiting for a result; the
                        // local row is deleted right away.
                        addBlackList("" + uid);

                        MainDBManager.getInstance(context).deleteUser(bean);

                        List<MainInfoBean> list = MainDBManager.getInstance(context).queryMainUserList();
                        adapter.setNewData(getData(list));
                        hintDialog.dismiss();
                    }
                });
                hintDialog.show();
            }
        }
    }

    //将好友添加到黑名单中
    private void addBlackList(String uid) {
        FriendModel.addBlack(activity, uid);
    }

    /**
     * Empty; setUserVisibleHint calls it whenever the page becomes visible after onCreate.
     */
    @Override
    protected void initData() {
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the list from the database every time the fragment resumes.
        List<MainInfoBean> list = MainDBManager.getInstance(context).queryMainUserList();
        adapter.setNewData(getData(list));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls that arrive before onCreate are ignored.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            initData();
        }
    }

    //获取所有的数据
    public ArrayList<MainInfoBean> getData(List<MainInfoBean> list) {
        ArrayList<MainInfoBean> mRealData = new ArrayList<>();
        ArrayList<MainInfoBean> sortData = new ArrayList<>();
        ArrayList<MainInfoBean> otherData = new ArrayList<>();
        ArrayList<MainInfoBean> systemData = new ArrayList<>();
        ArrayList<MainInfoBean> mData = new ArrayList<>();


        // Reset on every call so counts do not pile up across refreshes.
        headMsgNum = 0;

        // A null or empty list returns an empty result and hides the hint.
        if (list != null && list.size() > 0) {
            //这个循环用于区分系统消息和普通消息的，也就是通知与会话
            for (int i = 0; i < list.size(); i++) {
                MainInfoBean bean = list.get(i);
                int msgNum = bean.getMsgNum();
                String msg = bean.getMsg();
                if (TextUtils.equals(bean.getType(), "gapplylist")) {
                    //通知列表的数据
                    systemData.add(bean);
                    headMsgNum++;

                } else if (TextUtils.equals(bean.getType(), "gfriendlist") && !TextUtils.isEmpty(msg)) {
                    //朋友列表的数据
                    mRealData.add(bean);

                } else if (TextUtils.equals(bean.getType(), "temporal") && !TextUtils.isEmpty(msg)) {
                    //临时用户的数据
                    mRealData.add(bean);
                } else if (TextUtils.equals(bean.getType(), "ganswerlist")) {
                }
            }
        }

        if (headMsgNum > 0) {
            flistHint.setVisibility(View.VISIBLE);
        } else {
            flistHint.setVisibility(View.GONE);
        }

        return mRealData;
    }


    /**
     * The event payload is not read; both handlers reload the whole list from the database. MAIN
     * mode is needed because getData changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendList(FriendListEvent entry) {
        List<MainInfoBean> lastDatas = MainDBManager.getInstance(context).queryMainUserList();
        adapter.setNewData(getData(lastDatas));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsg(NewMsgEvent entry) {
        List<MainInfoBean> lastDatas = MainDBManager.getInstance(context).queryMainUserList();
        adapter.setNewData(getData(lastDatas));
    }

    /**
     * First resets all four slots to the default image, no click listener and GONE. Each non-null
     * entry at index 0 to 3 then shows its slot, loads its face image and opens that user's
     * profile on click. Entries past index 3 are ignored, a null entry leaves its slot hidden, and
     * an empty face keeps the default image.
     */
    public void setHeadImg(ArrayList<MainInfoBean> heads) {

        headIcon1.setImageResource(R.mipmap.normal_head);
        headIcon2.setImageResource(R.mipmap.normal_head);
        headIcon3.setImageResource(R.mipmap.normal_head);
        headIcon4.setImageResource(R.mipmap.normal_head);

        headIcon1.setOnClickListener(null);
        headIcon2.setOnClickListener(null);
        headIcon3.setOnClickListener(null);
        headIcon4.setOnClickListener(null);


        headIcon1.setVisibility(View.GONE);
        headIcon2.setVisibility(View.GONE);
        headIcon3.setVisibility(View.GONE);
        headIcon4.setVisibility(View.GONE);


        if (heads != null && heads.size() > 0) {
            for (int i = 0; i < heads.size(); i++) {
                if (heads.get(i) != null) {
                    String face = heads.get(i).getFace();
                    // Declared final so the click listener created below can capture it.
                    final long uid = heads.get(i).getUid();
                    switch (i) {
                        case 0:
                            headIcon1.setVisibility(View.VISIBLE);

                            //加载图片
                            if (!TextUtils.isEmpty(face)) {
                                // The face value is appended to a fixed image base URL.
                                Glide.with(context).load("http://images.example/pic/" + face).into(headIcon1);
                            }
                            headIcon1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", "" + uid));
                                }
                            });
                            break;
                        case 1:
                            headIcon2.setVisibility(View.VISIBLE);

                            //加载图片
                            if (!TextUtils.isEmpty(face)) {
                                Glide.with(context).load("http://images.example/pic/" + face).into(headIcon2);
                            }
                            headIcon2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", "" + uid));
                                }
                            });
                            break;
                        case 2:
                            headIcon3.setVisibility(View.VISIBLE);

                            //加载图片
                            if (!TextUtils.isEmpty(face)) {
                                Glide.with(context).load("http://images.example/pic/" + face).into(headIcon3);
                            }
                            headIcon3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", "" + uid));
                                }
                            });
                            break;
                        case 3:
                            headIcon4.setVisibility(View.VISIBLE);

                            //加载图片
                            if (!TextUtils.isEmpty(face)) {
                                Glide.with(context).load("http://images.example/pic/" + face).into(headIcon4);
                            }
                            headIcon4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(context, OthersSpaceActivity.class).putExtra("uid", "" + uid));
                                }
                            });
                            break;
                        default:

                            break;
                    }
                }
            }
        }
    }
}
