package com.obmevia.qiezisocial.ui.space;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.setting.SettingActivity;
import com.obmevia.qiezisocial.utils.IndicatorLineUtil;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current user's profile from application.infoBean: avatar, name, sex icon, account, a
 * place and career line, a height and weight line, interests, and an album preview. initView
 * connects a tab bar to a ViewPager whose pages come from TabPageAdapter. initData fills the
 * header once, and the settings icon opens SettingActivity.
 */
public class MineActivity extends BaseActivity {
    @BindView(R.id.mine_setting)
    ImageView mineSetting;
    @BindView(R.id.mine_account)
    TextView mineAccount;
    @BindView(R.id.mine_inster)
    TextView mineInster;
    @BindView(R.id.mine_sex)
    ImageView mineSex;
    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.mine_age)
    TextView mineAge;
    @BindView(R.id.mine_height)
    TextView mineHeight;
    @BindView(R.id.mine_set_data)
    TextView mineData;
    @BindView(R.id.mine_head)
    CircleImageView mineHead;
    @BindView(R.id.mine_album)
    CircleImageView mineAlbum;
    @BindView(R.id.mine_album_num)
    TextView mineAlbumNum;
    @BindView(R.id.mine_album_gp)
    CircleRelativeLayout mineAlbumGp;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.mine_tab)
    TabLayout mineTab;
    @BindView(R.id.mine_vp)
    ViewPager mineVp;

    @Override
    protected void initView() {
        TabPageAdapter adapter = new TabPageAdapter(getSupportFragmentManager());
        mineVp.setAdapter(adapter);
        // The false argument stops the tabs from rebuilding themselves when the adapter's data
        // changes.
        mineTab.setupWithViewPager(mineVp, false);
        // Posting delays setting the indicator until the tab layout has been laid out and
        // measured.
        mineTab.post(new Runnable() {
            @Override
            public void run() {
                IndicatorLineUtil.setIndicator(mineTab, 10, 10);
            }
        });
    }

    @Override
    protected void initData() {
        if(application.infoBean!=null){
            // These three views are cleared first because the lines below only append to them;
            // running again without this would repeat the text.
            mineInster.setText("");
            mineHeight.setText("");
            mineAge.setText("");
            if (!TextUtils.isEmpty(application.infoBean.face)){
                Glide.with(mContext).load("http://pics.example/images/" +application.infoBean.face).into(mineHead);
            }

            if (!TextUtils.isEmpty(application.infoBean.nick)){
                mineName.setText(application.infoBean.nick);
            }
            // Only an exact match with the fixed sex literal shows the boy icon; any other value,
            // including null or empty, shows the girl icon.
            if(TextUtils.equals(application.infoBean.sex,"男")){
                mineSex.setImageResource(R.mipmap.sex_boy);
            }else{
                mineSex.setImageResource(R.mipmap.sex_girl);
            }

            if(!TextUtils.isEmpty(application.infoBean.card)){
                mineAccount.setText("账号:"+application.infoBean.card);
            }
            String birth = application.infoBean.birth;
            if (TextUtils.isEmpty(birth)){

            }
            // The segments are joined with "·": city "A" with empty careers and xz "B" gives
            // "A·B". If city is empty, the line starts with "·".
            if (!TextUtils.isEmpty(application.infoBean.city)){
                mineAge.append( application.infoBean.city);
            }
            if (!TextUtils.isEmpty(application.infoBean.careers)){
                mineAge.append( "·"+application.infoBean.careers);
            }
            if (!TextUtils.isEmpty(application.infoBean.xz)){
                mineAge.append( "·"+application.infoBean.xz);
            }
            if (!TextUtils.isEmpty(application.infoBean.height)){
                // The "cm" suffix is removed and "CM" is added, so "175cm" and "175" both show as
                // 175CM. The weight line below does the same with kg.
                mineHeight.append( "身高:"+application.infoBean.height.replaceAll("cm","")+"CM");
            }
            if (!TextUtils.isEmpty(application.infoBean.weight)){
                mineHeight.append( "·体重:"+application.infoBean.weight.replaceAll("kg","")+"KG");
            }

            // replace is used instead of replaceAll because ^ is a regex anchor and the separator
            // must match as plain text.
            if (!TextUtils.isEmpty(application.infoBean.topic)){
                // Topics are separated by the literal "^&^"
                String topicText = application.infoBean.topic.replace("^&^", "、");
                mineInster.append( "兴趣爱好:"+topicText );
            }

            List<String> pic = application.infoBean.pic;
            // The first picture becomes the album cover. The badge counts the others, so 4
            // pictures show "3+" and a single picture shows no count. With no pictures the whole
            // album group is hidden.
            if (pic!=null&&pic.size()>0){

                Glide.with(mContext).load("http://pics.example/images/" +pic.get(0)).into(mineAlbum);
                if (pic.size()>1){
                    mineAlbumNum.setText( pic.size()-1+"+");
                }
            }else{
                mineAlbumGp.setVisibility(View.GONE);
            }

        }



    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener(){
            @Override
            public void onReturn() {
                activity.finish();
            }
        });

        mineData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    /**
     * getCount follows tabs and getItem reads list, so list must hold a fragment for every tab
     * index, or paging throws.
     */
    class TabPageAdapter extends FragmentPagerAdapter {
        List<Fragment> list = new ArrayList<>();
        ArrayList<String> tabs = new ArrayList<>();

        public TabPageAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }
    @OnClick(R.id.mine_setting)
    public void onViewClicked() {
        startActivity(new Intent(mContext, SettingActivity.class));
    }


}
