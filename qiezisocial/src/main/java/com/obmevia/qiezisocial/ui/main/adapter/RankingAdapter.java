/*
 * Binds ranking entries into adapter_ranking rows that show rank, count, nick, head image and sex
 * icon from each HomeNewEnty. It also holds a second list, realData, which is only stored and
 * returned and never read by convert.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.HomeNewEnty;

import java.util.List;

public class RankingAdapter extends BaseQuickAdapter<HomeNewEnty,BaseViewHolder> {
    List<HomeNewEnty> realData;
    public RankingAdapter(@Nullable List<HomeNewEnty> data) {
        super(R.layout.adapter_ranking,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeNewEnty homeNewEnty) {
        // userinfor is read without a null check, so every item must carry one.
        String nick = homeNewEnty.userinfor.nick;
        String face = homeNewEnty.userinfor.face;
        String sex = homeNewEnty.userinfor.sex;
        int rank = homeNewEnty.rank;
        int count = homeNewEnty.count;

        // Rank and count are ints shown as plain decimal text; for example, rank 3 shows "3".
        holder.setText(R.id.ap_rank_num,rank+"");
        holder.setText(R.id.ap_rank_scan_num,count+"");
        if(!TextUtils.isEmpty(nick)){
            holder.setText(R.id.ap_rank_nick,nick);
        }else{
            holder.setText(R.id.ap_rank_nick,"");
        }
        // With no face the default head image is set, so a reused row does not show another user's
        // picture.
        if(!TextUtils.isEmpty(face)){
            Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+face).into((ImageView) holder.getView(R.id.ap_rank_head));
        }else{
            holder.setImageResource(R.id.ap_rank_head,R.mipmap.normal_head);
        }
        // Only "男" gets the boy icon; any other value, null included, shows the girl icon.
        if(TextUtils.equals(sex,"男")){
            holder.setImageResource(R.id.ap_rank_sex,R.mipmap.sex_boy);
        }else{
            holder.setImageResource(R.id.ap_rank_sex,R.mipmap.sex_girl);
        }
    }


    public void setRealData(List<HomeNewEnty> realData) {
        this.realData = realData;
    }

    public List<HomeNewEnty> getRealData() {
        return realData;
    }
}
