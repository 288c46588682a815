/*
 * Shows each question pair as a row and highlights exactly one row, the one at selectPositon, with
 * a yellow background, selected icon and white text.
 */
package com.obmevia.qiezisocial.ui.login.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;

import java.util.List;

public class QuestionComboAdapter extends BaseQuickAdapter<List<String>, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted before any choice is made.
     */
    int selectPositon = 0;
    public QuestionComboAdapter(@Nullable List<List<String>> data) {
        super(R.layout.ap_question_combo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<String> item) {
        // Both branches set every styled view, so a recycled row that was highlighted is fully
        // reset when it binds another position.
        if (selectPositon ==helper.getAdapterPosition()){
            helper.setImageResource(R.id.select_img,R.mipmap.question_select2);
            helper.setBackgroundRes(R.id.ap_question_combo,R.mipmap.label_gp_bg_yellow);
            helper.setTextColor(R.id.question1, ContextCompat.getColor(mContext,R.color.white));
            helper.setTextColor(R.id.question2,ContextCompat.getColor(mContext,R.color.white));
        }else{
            helper.setImageResource(R.id.select_img,R.mipmap.question_unselect);
            helper.setBackgroundRes(R.id.ap_question_combo,R.mipmap.label_gp_bg_white);
            helper.setTextColor(R.id.question1,ContextCompat.getColor(mContext,R.color.tv_black3));
            helper.setTextColor(R.id.question2,ContextCompat.getColor(mContext,R.color.tv_black3));
        }
        // Text is filled only for three-string pairs, using the first two; other rows keep
        // whatever text the layout or a recycled row had.
        if (item !=null && item.size()==3){
            helper.setText(R.id.question1,item.get(0));
            helper.setText(R.id.question2,item.get(1));
        }
    }
    public void setSelectPositon(int selectPositon){
        this.selectPositon = selectPositon;
        // Redraws every row because both the old and the new selected rows change look.
        notifyDataSetChanged();
    }
    public int getSelectPostion(){
        return selectPositon;
    }
}
