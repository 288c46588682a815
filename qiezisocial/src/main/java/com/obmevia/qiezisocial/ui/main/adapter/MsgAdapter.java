/*
 * Binds message feed entries of seven item types that all share the ap_ft_msg_data layout, so
 * convert tells the types apart only by restyling the same views. For each row it first sets the
 * pin, background and text colours for the type. It then sets the message text, then the user's
 * face, nick, sex and careers. Last, it clears careers, city and distance for entries whose extra
 * is "明星". Two fields set from outside, currentLabel and staplePub, change that styling on the
 * next bind, and addData is overridden to drop entries already in the list before inserting.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MsgAdapter extends BaseMultiItemQuickAdapter<MultiMsgEntry, BaseViewHolder> {
    /**
     * Cast from the constructor's Activity argument, so passing an Activity that is not a
     * BaseActivity throws ClassCastException at construction.
     */
    BaseActivity activity;
    /**
     * When true, MSG_PUB rows keep the pin button visible with the ft_msg_pub_fix icon; when
     * false, the pin is hidden.
     */
    private boolean staplePub=false;
    /**
     * 当前标签
     */
    private int currentLabel =0;
    /**
     * Every type maps to the same layout; a type not added here has no layout registered with the
     * base adapter.
     */
    public MsgAdapter(Activity activity,List<MultiMsgEntry> data) {
        super(data);
        addItemType(MultiMsgEntry.MSG_DATA, R.layout.ap_ft_msg_data);
        addItemType(MultiMsgEntry.MSG_HEAD, R.layout.ap_ft_msg_data);
        addItemType(MultiMsgEntry.MSG_PUB, R.layout.ap_ft_msg_data);
        addItemType(MultiMsgEntry.QUESTION, R.layout.ap_ft_msg_data);
        addItemType(MultiMsgEntry.QUESTION_MINE, R.layout.ap_ft_msg_data);
        addItemType(MultiMsgEntry.QUESTION_INVITE, R.layout.ap_ft_msg_data);
        addItemType(MultiMsgEntry.MSG_HEAD2, R.layout.ap_ft_msg_data);
        this.activity= (BaseActivity) activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiMsgEntry item) {
        //如果item类型不是问答类型则添加固定按钮点击事件
        if(item.getItemType()!=MultiMsgEntry.QUESTION){
            // Pin taps are delivered through the adapter's item-child click listener; QUESTION
            // rows skip this registration, so their pin reports no clicks.
            helper.addOnClickListener(R.id.ap_ft_msg_fix);
        }
        ImageView ap_ft_msg_head = helper.getView(R.id.ap_ft_msg_head);
        View root_view = helper.getView(R.id.root_view);
        // A new listener is set on every bind so that it captures the current item; the uid is
        // sent as a string extra.
        ap_ft_msg_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(activity, OthersSpaceActivity.class).putExtra("uid",item.bean.uid+"");
                startActivityWithAnim(activity,v,intent);
            }
        });
        // Compared against "明星" several times below to choose the alternate styling.
        String extra = item.bean.extra;
        //明星提示
        View ap_ft_msg_hint = helper.getView(R.id.ap_ft_mx_hint);
        // The pin is made visible before the type checks because MSG_HEAD2 and MSG_PUB without
        // staplePub hide it. Without this, a recycled holder would keep it hidden.
        helper.setVisible(R.id.ap_ft_msg_fix,true);
        // Each branch sets the background, pin icon and colours for its type from scratch, because
        // the holder may last have shown another type or a "明星" entry.
        if(item.getItemType()==MultiMsgEntry.MSG_HEAD2){
            helper.setVisible(R.id.ap_ft_msg_fix,false);
            helper.setVisible(R.id.ap_ft_msg_zan,true);
        }else if(item.getItemType()==MultiMsgEntry.MSG_DATA){
            helper.setImageResource(R.id.ap_ft_msg_fix, R.mipmap.ft_msg_unfix);
            helper.setBackgroundRes(R.id.root_view, R.drawable.ft_msg_bg);
            helper.setTextColor(R.id.ap_ft_msg_nick,ContextCompat.getColor(mContext, R.color.tv_black2));
            helper.setTextColor(R.id.ap_ft_msg_careers,ContextCompat.getColor(mContext, R.color.tv_gray));
            helper.setTextColor(R.id.ap_ft_msg_city,ContextCompat.getColor(mContext, R.color.tv_gray3));
            helper.setTextColor(R.id.ap_ft_msg_distance,ContextCompat.getColor(mContext, R.color.tv_gray3));
            helper.setTextColor(R.id.ap_ft_msg_msg,ContextCompat.getColor(mContext, R.color.tv_black));
            //当前标签为100时显示提示
            if(currentLabel ==100){
                ap_ft_msg_hint.setVisibility(View.VISIBLE);
            }else{
                ap_ft_msg_hint.setVisibility(View.GONE);
                if(TextUtils.equals(extra,"明星")){
                    helper.setBackgroundRes(R.id.root_view, R.drawable.ft_msg_pub_bg);
                    helper.setImageResource(R.id.ap_ft_msg_fix, R.mipmap.ft_msg_pub_fix);
                    helper.setTextColor(R.id.ap_ft_msg_nick,ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.ap_ft_msg_careers,ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.ap_ft_msg_city,ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.ap_ft_msg_distance,ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.ap_ft_msg_msg,ContextCompat.getColor(mContext, R.color.white));
                }
            }
        }else if(item.getItemType()==MultiMsgEntry.MSG_HEAD){
            // MSG_HEAD follows MSG_DATA except for its pin icon, the local tag and the pin
            // resource used for "明星" entries.
            TextView localTagView = helper.getView(R.id.ap_ft_msg_localtag);
            helper.setImageResource(R.id.ap_ft_msg_fix, R.mipmap.ft_msg_fix);
            helper.setBackgroundRes(R.id.root_view, R.drawable.ft_msg_bg);
            helper.setTextColor(R.id.ap_ft_msg_nick,ContextCompat.getColor(mContext, R.color.tv_black2));
            helper.setTextColor(R.id.ap_ft_msg_careers,ContextCompat.getColor(mContext, R.color.tv_gray));
            helper.setTextColor(R.id.ap_ft_msg_city,ContextCompat.getColor(mContext, R.color.tv_gray3));
            helper.setTextColor(R.id.ap_ft_msg_distance,ContextCompat.getColor(mContext, R.color.tv_gray3));
            helper.setTextColor(R.id.ap_ft_msg_msg,ContextCompat.getColor(mContext, R.color.tv_black));
            String nolocal = item.bean.nolocal;
            // The local tag shows only when nolocal is exactly "yes"; null or any other value
            // hides it.
            if(TextUtils.equals(nolocal,"yes")){
                localTagView.setVisibility(View.VISIBLE);
            }else{
                localTagView.setVisibility(View.GONE);
            }
            if(currentLabel ==100){
                ap_ft_msg_hint.setVisibility(View.VISIBLE);
            }else{
                ap_ft_msg_hint.setVisibility(View.GONE);
                if(TextUtils.equals(extra,"明星")){
                    helper.setBackgroundRes(R.id.root_view, R.drawable.ft_msg_pub_bg);
                    helper.setImageResource(R.id.ap_ft_msg_fix, R.mipmap.ft_msg_fix_pub);
                    helper.setTextColor(R.id.ap_ft_msg_nick,ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.ap_ft_msg_careers,ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.ap_ft_msg_city,ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.ap_ft_msg_distance,ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.ap_ft_msg_msg,ContextCompat.getColor(mContext, R.color.white));
                }
            }
        }else if(item.getItemType()==MultiMsgEntry.MSG_PUB){
            // Publish rows always use the pub background and white text, whatever the label or
            // extra.
            helper.setBackgroundRes(R.id.root_view, R.drawable.ft_msg_pub_bg);
            if(staplePub){
                helper.setImageResource(R.id.ap_ft_msg_fix, R.mipmap.ft_msg_pub_fix);
            }else{
                helper.setImageResource(R.id.ap_ft_msg_fix, R.mipmap.ft_msg_fix_pub);
                //不设固定，则隐藏图钉按钮
                helper.setVisible(R.id.ap_ft_msg_fix,false);
            }
            helper.setTextColor(R.id.ap_ft_msg_nick,ContextCompat.getColor(mContext, R.color.white));
            helper.setTextColor(R.id.ap_ft_msg_careers,ContextCompat.getColor(mContext, R.color.white));
            helper.setTextColor(R.id.ap_ft_msg_city,ContextCompat.getColor(mContext, R.color.white));
            helper.setTextColor(R.id.ap_ft_msg_distance,ContextCompat.getColor(mContext, R.color.white));
            helper.setTextColor(R.id.ap_ft_msg_msg,ContextCompat.getColor(mContext, R.color.white));
        }else if(item.getItemType()==MultiMsgEntry.QUESTION){
            helper.setImageResource(R.id.ap_ft_msg_fix, R.mipmap.fix_qs);
            helper.setBackgroundRes(R.id.root_view, R.drawable.ap_qs_bg);
            // For QUESTION rows the hint depends only on extra, not on currentLabel.
            if(TextUtils.equals(extra,"明星")){
                ap_ft_msg_hint.setVisibility(View.VISIBLE);
            }else{
                ap_ft_msg_hint.setVisibility(View.GONE);
            }
        }else if(item.getItemType()==MultiMsgEntry.QUESTION_MINE){
            helper.setImageResource(R.id.ap_ft_msg_fix, R.mipmap.fix_qs_mine);
            helper.setBackgroundRes(R.id.root_view, R.drawable.ap_qs_bg);
        }else if(item.getItemType()==MultiMsgEntry.QUESTION_INVITE){
            // Resource 0 clears the pin image for invite rows.
            helper.setImageResource(R.id.ap_ft_msg_fix, 0);
            LinearLayout ap_ft_msg_content_gp = helper.getView(R.id.ap_ft_msg_content_gp);
            // The content group gets new params with a qb_px_70 left margin and a qb_px_16 right
            // margin, centred vertically.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) activity.getResources().getDimension(R.dimen.qb_px_70);
            int ap_16 = (int) activity.getResources().getDimension(R.dimen.qb_px_16);
            layoutParams.setMargins(margin,0,ap_16,0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ap_ft_msg_content_gp.setLayoutParams(layoutParams);
            helper.setBackgroundRes(R.id.root_view, R.drawable.ap_qs_bg);
        }
        //设置说说或是问题文本内容
        List<MsgEntry.InforBean> infor = item.bean.infor;
        // Cleared first so that a row with no infor, or an empty first txt, does not show the
        // previous row's text; only the first infor entry is ever shown.
        helper.setText(R.id.ap_ft_msg_msg,"");
        if(infor!=null&&infor.size()>0){
            String txt = infor.get(0).txt;
            if(!TextUtils.isEmpty(txt)){
                helper.setText(R.id.ap_ft_msg_msg,txt);
            }
        }
        //设置用户信息
        UserEntry userinfor = item.bean.userinfor;
        if(userinfor!=null){
            String face = userinfor.face;
            String city = userinfor.city;
            String nick = userinfor.nick;
            String sex = userinfor.sex;
            String careers = userinfor.careers;
            String object = userinfor.object;
            // An empty face loads null into the head view through Glide, which clears any image a
            // reused holder still shows.
            if(!TextUtils.isEmpty(face)){
                Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+face).into((ImageView) helper.getView(R.id.ap_ft_msg_head));
            }else{
                Glide.with(mContext).load((String) null).into((ImageView) helper.getView(R.id.ap_ft_msg_head));
            }
            // nick and careers are reset to empty when missing; with no userinfor at all, none of
            // these views are touched.
            if(!TextUtils.isEmpty(nick)){
                helper.setText(R.id.ap_ft_msg_nick,nick);
            }else{
                helper.setText(R.id.ap_ft_msg_nick,"");
            }
            // The sex icon is set for "男" or "女". Any other value clears it.
            if(TextUtils.equals(sex,"男")){
                helper.setImageResource(R.id.ap_ft_msg_sex, R.mipmap.sex_boy);
            }else if(TextUtils.equals(sex,"女")){
                helper.setImageResource(R.id.ap_ft_msg_sex, R.mipmap.sex_girl);
            }else{
                helper.setImageResource(R.id.ap_ft_msg_sex, 0);
            }
            if(!TextUtils.isEmpty(careers)){
                helper.setText(R.id.ap_ft_msg_careers,careers);
            }else{
                helper.setText(R.id.ap_ft_msg_careers,"");
            }
        }
        //明星标签不显示职业，城市，距离
        View ap_ft_mx= helper.getView(R.id.ap_ft_mx);
        // Runs after the user block, so for "明星" entries the careers text set there is overwritten
        // with empty.
        if(TextUtils.equals(extra,"明星")){
            helper.setText(R.id.ap_ft_msg_careers,"");
            helper.setText(R.id.ap_ft_msg_city,"");
            helper.setText(R.id.ap_ft_msg_distance,"");
            // The mx view shows for "明星" entries except when the label is 100.
            if(currentLabel ==100){
                ap_ft_mx.setVisibility(View.GONE);
            }else{
                ap_ft_mx.setVisibility(View.VISIBLE);
            }
        }else{
            ap_ft_mx.setVisibility(View.GONE);
        }
    }

    /**
     * Read only by convert, so rows already on screen change only when rebound; 100 is the one
     * value convert checks for.
     */
    public void setCurrentLabel(int currentLabel) {
        this.currentLabel = currentLabel;
    }

    /**
     * 启动Activity过渡动画
     * @param transition 过渡View组建
     */
    public static void startActivityWithAnim(Activity activity, View transition, Intent intent){
        // Shared element transition keyed by the name "transition"; the started activity must use
        // the same name for the view to animate across.
        ActivityOptionsCompat compat =  ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transition, "transition");
        int[] location = new int[2];
        transition.getLocationOnScreen(location);
        // The reveal centre is in screen pixels: a view at (100, 300) that is 80 wide and 40 tall
        // gives revealX 140 and revealY 320.
        int x = location[0] + transition.getWidth() / 2;
        int y = location[1] + transition.getHeight()/2;
        intent.putExtra("revealX",x);
        intent.putExtra("revealY",y);
        ActivityCompat.startActivity(activity , intent , compat.toBundle());
    }

    /**
     * Like setCurrentLabel, this affects only MSG_PUB rows bound after the call.
     */
    public void setStaplePub(boolean staplePub) {
        this.staplePub = staplePub;
    }

    /**
     * 重写为了去重
     */
    @Override
    public void addData(int position, @NonNull Collection<? extends MultiMsgEntry> newData) {
        // Duplicates are found with List.contains, so a match rests on MultiMsgEntry's equals.
        // Entries are removed from the caller's own collection, which must support
        // Iterator.remove.
        List<MultiMsgEntry> data = getData();
        Iterator<? extends MultiMsgEntry> iterator = newData.iterator();
        while (iterator.hasNext()) {
            MultiMsgEntry item = iterator.next();
            if (data.contains(item)) iterator.remove();
        }
        // If every entry was already present, nothing is inserted and super is not called.
        if(newData.size()==0)
            return;
        super.addData(position, newData);
    }
}
