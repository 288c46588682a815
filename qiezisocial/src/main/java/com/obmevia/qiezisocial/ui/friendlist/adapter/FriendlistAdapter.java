/*
 * Binds MainInfoBean rows into a list row showing avatar and display name, plus, by item type,
 * either a last-message preview with time and unread badge or an add-friend request with an agree
 * button. convert looks up the row's child views into shared fields, and the private helpers
 * showAgree and showFriendlist then toggle those same fields, so they act on whichever row was
 * bound last. One row can be highlighted through setCurrentSelectPosition. isMgsList switches
 * friend rows between full message mode and a name-only mode.
 */
package com.obmevia.qiezisocial.ui.friendlist.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.widget.image.CircleImageView;

import java.util.List;

public class FriendlistAdapter extends BaseQuickAdapter<MainInfoBean, BaseViewHolder> {


    /**
     * When false, friend and temporal rows hide the badge, time and agree views; changed only
     * through isMgsList.
     */
    boolean isMsglist = true;

    @Override
    protected void convert(final BaseViewHolder holder, MainInfoBean item) {
        // Compared with currentSelectPosition so only the chosen row gets the selection color;
        // every other row is set back to white because row views are recycled.
        int position = holder.getAdapterPosition();


        RelativeLayout root = holder.getView(R.id.adapter_main_root);
        if(position==currentSelectPosition){
            root.setBackgroundColor(ContextCompat.getColor(mContext,R.color.ap_select_color));
        }else{
            root.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        }

        // These fields are overwritten on every bind, and the helpers below rely on them pointing
        // at this holder's views, so the helpers must run after these lookups.
        headImg = holder.getView(R.id.head_img);
        headHint = holder.getView(R.id.head_hint);
        messageHintTv = holder.getView(R.id.message_hint_tv);
        timeTv = holder.getView(R.id.time_tv);
        agreeTv = holder.getView(R.id.agree_tv);
        messageTv = holder.getView(R.id.message_tv);

        // Registers the agree button and the avatar as child-click targets, delivered through the
        // base adapter's child click listener.
        holder.addOnClickListener(R.id.agree_tv);
        holder.addOnClickListener(R.id.head_img);

        if (!TextUtils.isEmpty(item.getFace())) {
            Glide.with(mContext).load("http://pics.example/media/" + item.getFace()).into(headImg);
        } else {
            headImg.setImageResource(R.mipmap.normal_head);
        }
        // The display name falls back from remark to nick; the empty string clears text left over
        // from a recycled row.
        if (!TextUtils.isEmpty(item.getRemark())) {
            holder.setText(R.id.name_tv,item.getRemark());
        } else if (!TextUtils.isEmpty(item.getNick())) {
            holder.setText(R.id.name_tv,item.getNick());
        } else {
            holder.setText(R.id.name_tv,"");
        }

        if (TextUtils.equals(item.getType(), "gfriendlist") || TextUtils.equals(item.getType(), "temporal")) {
            if (!isMsglist) {
                agreeTv.setVisibility(View.GONE);
                messageHintTv.setVisibility(View.GONE);
                timeTv.setVisibility(View.GONE);
            } else {
                showFriendlist();
                if (!TextUtils.isEmpty(item.getMsg())) {
                    messageTv.setText(item.getMsg());
                    messageTv.setVisibility(View.VISIBLE);
                    timeTv.setVisibility(View.VISIBLE);
                    // A zero time leaves the time text as the recycled view had it; otherwise the
                    // checks run in order and the first match picks the format, the third writing
                    // the fixed word for yesterday.
                    long time = item.getNewMsgTime();
                    if (time != 0) {
                        // Most DateUtils calls here take the value as its decimal string, while
                        // getWeek and IsYesterday take the long itself.
                        if (DateUtils.isToday(time + "")) {
                            timeTv.setText(DateUtils.timeMinute(time + ""));
                        } else if (DateUtils.isSameDate(time + "")) {
                            timeTv.setText(DateUtils.getWeek(time));
                        } else if (DateUtils.IsYesterday(time)) {
                            timeTv.setText("昨天");
                        } else {
                            timeTv.setText(DateUtils.getMonth(time + ""));
                        }
                    }
                } else {
                    messageTv.setText("");
                    messageTv.setVisibility(View.GONE);
                    timeTv.setVisibility(View.GONE);
                }

                // The unread badge shows the count only when it is positive; zero or a negative
                // count hides it.
                if (item.getMsgNum() > 0) {
                    messageHintTv.setVisibility(View.VISIBLE);
                    messageHintTv.setText(item.getMsgNum() + "");
                } else {
                    messageHintTv.setVisibility(View.GONE);
                }
            }
        } else if (TextUtils.equals(item.getType(), "gapplylist")) {
            // Request rows show the request source text, or a default request message when the
            // source is empty.
            showAgree(item.getSource());
        }
    }


    View headHint;
    CircleImageView headImg;
    TextView messageHintTv, timeTv, agreeTv, messageTv;

    public FriendlistAdapter(@Nullable List<MainInfoBean> data) {
        super(R.layout.adapter_friendlist, data);
    }

    /**
     * -1 means no row is selected.
     */
    private int currentSelectPosition = -1;

    /**
     * The new position is stored before the range check, so an index at or beyond the data size is
     * kept but triggers no redraw. Example: moving from 2 to 5 notifies rows 2 and 5; clearing
     * from 2 to -1 notifies only row 2; clearing when nothing was selected refreshes the whole
     * list.
     */
    public void setCurrentSelectPosition(int position) {
        int original = currentSelectPosition;
        currentSelectPosition = position;
        if (getData() == null || position >= getData().size()) return;
        if (position==-1) {
            if (original != -1) {
                notifyItemChanged(original);
            } else {
                notifyDataSetChanged();
            }
        } else {
            if (original != -1 && original != position) {
                notifyItemChanged(original);
            }
            notifyItemChanged(position);
        }
    }



    /**
     * Reads the view fields set by the latest convert call, so it only targets the right row when
     * called from inside convert.
     */
    private void showAgree(String source) {
        agreeTv.setVisibility(View.VISIBLE);
        messageHintTv.setVisibility(View.GONE);
        timeTv.setVisibility(View.GONE);
        messageTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(source)) {
            messageTv.setText(source);
        } else {
            messageTv.setText("请求添加好友");
        }
    }


    /**
     * Only updates the flag; rows already bound keep their layout until they are bound again.
     */
    public void isMgsList(boolean isMgsList) {
        this.isMsglist = isMgsList;
    }

    private void showFriendlist() {
        agreeTv.setVisibility(View.GONE);
        messageHintTv.setVisibility(View.VISIBLE);
        timeTv.setVisibility(View.VISIBLE);
        messageTv.setVisibility(View.VISIBLE);
    }
}
