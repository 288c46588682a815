/*
 * Binds HomeNewEnty items into rows of the ap_match_result layout on top of BaseQuickAdapter. The
 * constructor reads saved latitude and longitude strings from the "userEntry" preferences and a
 * padding size from resources. convert then fills each row from the item's userinfor and loads
 * images with Glide from a fixed base URL plus the stored file name. The model field, changed
 * through setModel, decides whether a random word from porpert is shown or the decorate view is
 * made visible.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.utils.DateUtils;

import java.util.List;
import java.util.Random;

public class MatchResultAdapter extends BaseQuickAdapter<HomeNewEnty, BaseViewHolder> {
    private final Random random;
    private final int locaPadding;
    private final String mLongitude;
    private final String mLatitude;
    /**
     * Candidate labels; convert picks one at random on each bind when model is 0.
     */
    private String[] porpert={"阳光","亲和","霸气","魅力","优雅"};
    /**
     * 0 shows a random porpert label and 3 makes decorate visible; any other value does neither.
     */
    private int model=0;
    public MatchResultAdapter(Context context, @Nullable List<HomeNewEnty> data) {
        super(R.layout.ap_match_result, data);
        // Missing keys fall back to empty strings, so neither field is ever null.
        SharedPreferences preferences = context.getSharedPreferences("userEntry", Context.MODE_PRIVATE);
        mLatitude = preferences.getString("latitude", "");
        mLongitude = preferences.getString("longitude", "");
        Resources resources = context.getResources();
        locaPadding = (int) resources.getDimension(R.dimen.qb_px_15);
        random = new Random();
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeNewEnty item) {
        // Registers the head image as a child click target, so taps reach the adapter's item-child
        // click listener; no listener is set here.
        helper.addOnClickListener(R.id.ap_match_head);
        ImageView head = helper.getView(R.id.ap_match_head);
        ImageView sex = helper.getView(R.id.ap_match_sex);
        TextView name = helper.getView(R.id.ap_match_name);
        TextView age = helper.getView(R.id.ap_match_age);
        TextView career = helper.getView(R.id.ap_match_career);
        TextView height = helper.getView(R.id.ap_match_height);
        TextView city = helper.getView(R.id.ap_match_city);
        LinearLayout picGp = helper.getView(R.id.ap_match_pic_gp);
        ImageView pic1 = helper.getView(R.id.ap_match_pic1);
        ImageView pic2 = helper.getView(R.id.ap_match_pic2);
        ImageView pic3 = helper.getView(R.id.ap_match_pic3);
        TextView decorate = helper.getView(R.id.ap_match_decorate);
        TextView propert = helper.getView(R.id.ap_match_propert);
        // Holders are reused, so the picture group is hidden and the three images are cleared
        // first; otherwise a row whose user has fewer pictures would still show the previous
        // row's.
        picGp.setVisibility(View.GONE);
        pic1.setImageResource(0);
        pic2.setImageResource(0);
        pic3.setImageResource(0);
        if(model==0){
            // A fresh pick happens on every bind, so the same row can show a different word after
            // it scrolls off and back.
            propert.setText(porpert[random.nextInt(porpert.length)]);
        }else if(model==3){
            decorate.setVisibility(View.VISIBLE);
        }
        UserEntry userinfor = item.userinfor;
        // With no userinfor the row keeps only the resets above, plus whatever text the holder had
        // before.
        if(userinfor!=null){
            String face = userinfor.face;
            String nick = userinfor.nick;
            String iage = userinfor.birth;
            String icareers = userinfor.careers;
            String isex = userinfor.sex;
            List<String> pics = userinfor.pic;
            if(!TextUtils.isEmpty(face)){
                Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+face).into(head);
            }
            if(!TextUtils.isEmpty(nick)){
                name.setText(nick);
            }
            if(!TextUtils.isEmpty(iage)){
                // Age is the difference between the birth string and today, both in yyyy-MM-dd
                // form, followed by the literal suffix.
                age.setText(DateUtils.dateDiff(iage, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd")+"岁");
            }
            if(!TextUtils.isEmpty(icareers)){
                career.setText(icareers);
            }
            // Any sex value other than the two literals, null included, clears the icon.
            if(TextUtils.equals(isex,"男")){
                sex.setImageResource(R.mipmap.sex_boy);
            }else if(TextUtils.equals(isex,"女")){
                sex.setImageResource(R.mipmap.sex_girl);
            }else{
                sex.setImageResource(0);
            }
            // The picture row is shown only when there are two or more pictures; a single picture
            // leaves it hidden. With five pictures, indices 0 to 2 fill pic1 to pic3, and indices
            // 3 and 4 fall to default and are skipped.
            if(pics!=null&&pics.size()>1){
                for (int i = 0; i < pics.size(); i++) {
                    switch (i){
                        case 0:
                            Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+pics.get(i)).into(pic1);
                            break;
                        case 1:
                            Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+pics.get(i)).into(pic2);
                            break;
                        case 2:
                            Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+pics.get(i)).into(pic3);
                            break;
                        default:
                            break;
                    }
                }
                picGp.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Takes effect on the next bind of each row; rows already on screen keep their state until
     * they are rebound.
     */
    public void setModel(int model){
        this.model=model;
    }
}
