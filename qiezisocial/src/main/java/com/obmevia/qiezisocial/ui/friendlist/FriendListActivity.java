/*
 * Shows the user's pending friend applications and friends from the local database, and handles
 * accepting, deleting and blacklisting them. getData rebuilds the rows from queryMainUserList in
 * onResume and whenever a FriendListEvent or NewMsgEvent arrives on the main thread. Tapping a row
 * or avatar opens OthersSpaceActivity, and the agree button calls FriendModel.addFriend, then
 * sends a system message over the web socket. A long press shows one shared popup whose two
 * buttons get a new PopClickListener for the pressed row. That listener confirms through one
 * shared HintDialog, then calls the server, deletes the database row and removes the list row.
 */
package com.obmevia.qiezisocial.ui.friendlist;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.socket.AbsBaseWebSocketService;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.socket.event.CommonResponse;
import com.obmevia.qiezisocial.socket.event.FriendListEvent;
import com.obmevia.qiezisocial.socket.event.NewMsgEvent;
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent;
import com.obmevia.qiezisocial.ui.base.BaseWebSocketActivity;
import com.obmevia.qiezisocial.ui.friendlist.adapter.DividerLinearItemDecoration;
import com.obmevia.qiezisocial.ui.friendlist.adapter.FriendlistAdapter;
import com.obmevia.qiezisocial.ui.main.dialog.HintDialog;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.popupwindow.BasePopupWindow;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListActivity extends BaseWebSocketActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.fl_ry)
    RecyclerView flRy;
    /**
     * Holds the MainInfoBean rows; its selected position is set on long press and reset to -1 when
     * the popup closes.
     */
    FriendlistAdapter adapter;
    /**
     * One dialog serves both delete and blacklist; its type and click listener are replaced before
     * each show.
     */
    HintDialog hintDialog;
    /**
     * Created once in initPop; the click listeners of deleteTv and blackListTv are replaced on
     * every long press so they act on the row last pressed.
     */
    BasePopupWindow popupWindow;
    private TextView blackListTv;
    private TextView deleteTv;

    @Override
    protected void initView() {
        // Starts with no data; rows are filled in onResume.
        adapter = new FriendlistAdapter(null);
        adapter.isMgsList(false);
        flRy.setLayoutManager(new LinearLayoutManager(mContext));
        flRy.addItemDecoration(new DividerLinearItemDecoration(LinearLayoutManager.VERTICAL, ContextCompat.getColor(mContext, R.color.edit_bg), 0, 0));
        flRy.setAdapter(adapter);
        hintDialog = new HintDialog(mContext);
        // Runs after the adapter exists, because the popup's dismiss listener writes to the
        // adapter.
        initPop();
    }

    private void initPop() {
        popupWindow = new BasePopupWindow(mContext);
        popupWindow.showAnimMode = 1;
        popupWindow.setBgAlpha(1f);
        View functionPopLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_function, null, false);
        popupWindow.setContentView(functionPopLayout);
        deleteTv = functionPopLayout.findViewById(R.id.pop_delete);
        // The delete label of the inflated layout is replaced with text for removing a friend.
        deleteTv.setText("删除该好友");
        blackListTv = functionPopLayout.findViewById(R.id.pop_blacklist);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a button or a touch outside, clearing the
                // selection set in onItemLongClick.
                adapter.setCurrentSelectPosition(-1);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so database changes made while the activity was hidden are
        // shown when it returns.
        List<MainInfoBean> mainInfoBeen = MainDBManager.getInstance(mContext).queryMainUserList();
        adapter.setNewData(getData(mainInfoBeen));
    }

    @Override
    protected void initData() {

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
                MainInfoBean mainInfoBean = (MainInfoBean) adapter.getData().get(position);
                // Only "gfriendlist" and "temporal" rows open the profile; tapping a "gapplylist"
                // row does nothing, though its avatar still opens it.
                if (TextUtils.equals(mainInfoBean.getType(), "gfriendlist") || TextUtils.equals(mainInfoBean.getType(), "temporal")) {
                    // The uid is sent as a string, and the whole bean also goes along as an extra.
                    startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", "" + mainInfoBean.getUid()).putExtra("bean", mainInfoBean));
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final MainInfoBean mainInfoBean = (MainInfoBean) adapter.getData().get(position);
                switch (view.getId()){
                    // The avatar opens the profile for any row type, pending applications
                    // included.
                    case R.id.head_img:
                        startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", "" + mainInfoBean.getUid()).putExtra("bean", mainInfoBean));
                        break;
                    case R.id.agree_tv:
                        FriendModel.addFriend(activity, String.valueOf(mainInfoBean.getUid()), new JsonCallback<BaseEntry>() {
                            @Override
                            public void onSuccess(Response<BaseEntry> response) {
                                if (response.isSuccessful()) {
                                    BaseEntry baseEntry = response.body();
                                    String msg = baseEntry.msg;
                                    // The server message is shown whether or not the request
                                    // succeeded.
                                    TipsUtil.showToast(mContext, msg);
                                    // The list is not changed here; it refreshes on the next
                                    // resume or FriendListEvent/NewMsgEvent.
                                    if (TextUtils.equals("ok", baseEntry.stat)) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("type", "system");
                                            jsonObject.put("act", "gping");
                                            jsonObject.put("created", System.currentTimeMillis());
                                            sendMessage(jsonObject.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                int[] cords = new int[2];
                view.getLocationOnScreen(cords);
                int x = cords[0];
                int y = cords[1];
                // x is one third of the row's width and y is the row's top on screen plus one
                // third of its height, e.g. a row 900 px wide and 150 px tall with its top at 400
                // gives (300, 450).
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth() / 3,
                        y + view.getHeight() / 3);
                FriendListActivity.this.adapter.setCurrentSelectPosition(position);
                MainInfoBean mainInfoBean = FriendListActivity.this.adapter.getData().get(position);
                long friendId = mainInfoBean.getUid();
                // Type 0 means delete and 1 means blacklist; the stored position is not used for
                // removal, which looks the row up by uid.
                PopClickListener deleteListener = new PopClickListener(mainInfoBean, friendId, 0, position);
                PopClickListener blacklistListener = new PopClickListener(mainInfoBean, friendId, 1, position);
                deleteTv.setOnClickListener(deleteListener);
                blackListTv.setOnClickListener(blacklistListener);
                // Returning true consumes the long press.
                return true;
            }
        });
    }
    /**
     * Sends the blacklist request with no callback; the local row is removed regardless of the
     * result.
     */
    private void addBlackList(String uid) {
        FriendModel.addBlack(activity, uid);
    }

    /**
     * Linear scan that returns the first index with a matching uid, or -1 if there is none or the
     * data is null, e.g. uids [7, 12, 30] and uid 12 give 1, and uid 5 gives -1.
     */
    private int indexOfUid(long uid) {
        List<?> data = adapter.getData();
        if (data == null) return -1;
        for (int i = 0; i < data.size(); i++) {
            if (((MainInfoBean) data.get(i)).getUid() == uid) return i;
        }
        return -1;
    }

    /**
     * Captures the row's bean, uid, action type and position at the moment of the long press.
     */
    class PopClickListener implements View.OnClickListener {
        MainInfoBean bean;
        long uid;
        int type;
        int position;

        public PopClickListener(MainInfoBean bean, long uid, int type, int position) {
            this.bean = bean;
            this.uid = uid;
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Closing the popup first fires its dismiss listener, which clears the adapter
            // selection before the dialog appears.
            popupWindow.dismiss();
            if (type == 0) {
                hintDialog.setTyle(HintDialog.HINT_DELETE_FRIEND);
                // The new listener replaces the one from any earlier confirmation, so only the uid
                // captured here is acted on.
                hintDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
                    @Override
                    public void OnItemClick(BaseDialog baseDialog, View view) {
                        removeFirend(uid + "");
                        // The database row is deleted and the list row removed at once, without
                        // waiting for the server's reply to removeFirend.
                        MainDBManager.getInstance(mContext).deleteUser(bean);
                        // The row is looked up by uid in the current list, since the list may
                        // have been reloaded since the long press.
                        int index = indexOfUid(uid);
                        if (index >= 0)
                            adapter.remove(index);
                        hintDialog.dismiss();
                    }
                });
                hintDialog.show();
            } else if (type == 1) {
                hintDialog.setTyle(HintDialog.HINT_ADD_BLACKLIST);
                hintDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
                    @Override
                    public void OnItemClick(BaseDialog baseDialog, View view) {
                        addBlackList(uid + "");
                        MainDBManager.getInstance(mContext).deleteUser(bean);
                        int index = indexOfUid(uid);
                        if (index >= 0)
                            adapter.remove(index);
                        hintDialog.dismiss();
                    }
                });
                hintDialog.show();
            }
        }
    }

    /**
     * The server's reply to the removal is ignored; onSuccess is empty.
     */
    private void removeFirend(String uid) {
        FriendModel.removeFriend(activity, uid, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
            }
        });
    }

    /**
     * Builds a new list with every "gapplylist" row first and then every "gfriendlist" row, each
     * in database order; other types are dropped. For example [friend A, apply B, temporal C,
     * friend D] gives [B, A, D]. Null or empty input gives an empty list, never null.
     */
    public ArrayList<MainInfoBean> getData(List<MainInfoBean> mainInfoBeans) {
        ArrayList<MainInfoBean> allList = new ArrayList<>();
        ArrayList<MainInfoBean> applyList = new ArrayList<>();
        ArrayList<MainInfoBean> gfriendList = new ArrayList<>();

        if (mainInfoBeans != null && mainInfoBeans.size() > 0) {
            for (int i = 0; i < mainInfoBeans.size(); i++) {
                MainInfoBean mainInfoBean = mainInfoBeans.get(i);
                if (TextUtils.equals(mainInfoBean.getType(), "gapplylist")) {
                    applyList.add(mainInfoBean);
                } else if (TextUtils.equals(mainInfoBean.getType(), "gfriendlist")) {
                    gfriendList.add(mainInfoBean);
                }
            }
            allList.addAll(applyList);
            allList.addAll(gfriendList);
        }
        return allList;
    }

    /**
     * Both handlers ignore the event's contents and rebuild the whole list from the database on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendList(FriendListEvent friendListEvent) {

        adapter.setNewData(getData(MainDBManager.getInstance(mContext).queryMainUserList()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsg(NewMsgEvent newMsgEvent) {
        adapter.setNewData(getData(MainDBManager.getInstance(mContext).queryMainUserList()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friendlist;
    }

    @Override
    protected Class<? extends AbsBaseWebSocketService> getWebSocketClass() {
        // Names the web socket service class this screen uses through its base class.
        return WebSocketService.class;
    }
    /**
     * Web socket replies and send errors get no handling in this screen.
     */
    @Override
    protected void onCommonResponse(CommonResponse commonResponse) {}
    @Override
    protected void onErrorResponse(WebSocketSendDataErrorEvent errorEvent) {}

}
