/*
 * Lists single questions and lets the user mark at most two of them; selects holds the marked
 * adapter positions, and convert styles each row from that set.
 */
package com.obmevia.qiezisocial.ui.login.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.utils.TipsUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestionOptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Set<Integer> selects = new HashSet(2);
    public QuestionOptionAdapter(@Nullable List<String> data) {
        super(R.layout.ap_question_option, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        FrameLayout frameLayout = helper.getView(R.id.card_view);
        // Rows are styled from the set each time they bind, so both branches set background, icon
        // and colour to clear any look left on a recycled row.
        if (selects.contains(helper.getAdapterPosition())){
            frameLayout.setBackgroundResource(R.mipmap.lable_bg_yellow);
            helper.setImageResource(R.id.select_img,R.mipmap.question_select2);
            helper.setTextColor(R.id.question,ContextCompat.getColor(mContext,R.color.white));
        }else{
            frameLayout.setBackgroundResource(R.mipmap.lable_bg_white);
            helper.setImageResource(R.id.select_img,R.mipmap.question_unselect);
            helper.setTextColor(R.id.question,ContextCompat.getColor(mContext,R.color.tv_black2));
        }
        if (!TextUtils.isEmpty(item)) {
            helper.setText(R.id.question, item);
        }
    }
    /**
     * Toggles one position: a marked one is unmarked, and an unmarked one is added only while
     * fewer than two are held; with two already marked, a third tap only shows a toast and changes
     * nothing.
     */
    public void addSelect(int position){
        if (selects.contains(position)){
            selects.remove(position);
            notifyDataSetChanged();
        }else{
            if (selects.size()<2){
                selects.add(position);
                notifyDataSetChanged();
            }else{
                TipsUtil.showToast(mContext,"只能选择两个问题哦");
            }
        }
    }
    /**
     * Returns the set itself, so changes made by the caller alter what the adapter highlights.
     */
    public Set<Integer> getSelect(){
        return selects;
    }
}
