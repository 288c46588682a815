/*
 * Shows the detail page for one feed entry passed in the intent under "user": the entry's text and
 * optional extra line, plus the poster's profile (city, weight, height, avatar, sex icon, a
 * birth-based age, nickname) over a blurred background picture. initView registers and shows
 * loading placeholders over the views, and initData fills the views from the intent and then
 * clears those placeholders. If the intent carries no entry, the activity finishes at once.
 * Tapping the avatar opens the poster's space by uid, and tapping chat opens a chat with the
 * profile, but only when the application reports a logged-in user.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.blurry.Blurry;
import com.obmevia.qiezisocial.utils.xml.DrawableUtils;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

import java.util.List;

import me.samlss.broccoli.PlaceholderParameter;

/**
 * Class: 详情-动态
 */
public class StateDetailActivity extends BaseActivity {
    /**
     * ButterKnife injects these view fields from the layout ids. They are null before binding and
     * again after unbind.
     */
    @BindView(R.id.state_detail_bg)
    ImageView stateDetailBg;

    @BindView(R.id.bar)
    Topbar bar;

    @BindView(R.id.state_detail_head)
    CircleImageView stateDetailHead;
    @BindView(R.id.state_detail_sex)
    ImageView stateDetailSex;
    @BindView(R.id.state_detail_name)
    TextView stateDetailName;
    @BindView(R.id.state_detail_birth)
    TextView stateDetailBirth;
    @BindView(R.id.state_detail_city)
    TextView stateDetailCity;
    @BindView(R.id.state_detail_xz)
    TextView stateDetailXz;
    @BindView(R.id.state_detail_height)
    TextView stateDetailHeight;
    @BindView(R.id.state_detail_weight)
    TextView stateDetailWeight;
    @BindView(R.id.state_detail_label)
    TextView stateDetailLabel;
    @BindView(R.id.state_detail_extra)
    TextView stateDetailExtra;
    @BindView(R.id.state_detail_chat)
    TextView stateDetailChat;

    /**
     * The entry read from the intent in initData. userEntry is its userinfor profile, and stays
     * null when the entry has none.
     */
    private HomeNewEnty user;
    private UserEntry userEntry;
    /**
     * Local database record for the poster, looked up in initData with the uid turned into a
     * string.
     */
    private MainInfoBean cacheBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_state;
    }

    @Override
    protected void initView() {
        // Sets the base class's rootView to the layout root before the placeholders are added.
        rootView = (ViewGroup) findViewById(R.id.root_view);
        initPlaceholders();
    }

    @Override
    public void initPlaceholders() {
        super.initPlaceholders();
        // Covers the avatar with an oval drawable and each text view with a rectangle drawable
        // built with argument 5. They stay visible until initData clears them.
        mBroccoli.addPlaceholders(
                new PlaceholderParameter.Builder()
                        .setView(stateDetailHead)
                        .setDrawable(DrawableUtils.createOvalDrawable(placeholderColor))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailExtra)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailBirth)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailChat)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailCity)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailXz)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailWeight)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailName)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailHeight)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build(),
                new PlaceholderParameter.Builder()
                        .setView(stateDetailLabel)
                        .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 5))
                        .build()
        );
        mBroccoli.show();
    }

    @Override
    protected void initData() {
        // The entry arrives as a Serializable extra, and this is null when the key is absent.
        user = (HomeNewEnty) getIntent().getSerializableExtra("user");
        if (user != null) {
            userEntry = user.userinfor;
        }
        // Finishes and returns without an entry, so nothing below reads a null user.
        if (user == null) {
            activity.finish();
            return;
        }
        if (user != null) {
            // An empty text or extra leaves that view as the layout defines it; the extra view
            // becomes visible only when extra text exists.
            if (!TextUtils.isEmpty(user.text)) {
                stateDetailLabel.setText(user.text);
            }
            if (!TextUtils.isEmpty(user.extra)) {
                stateDetailExtra.setText(user.extra);
                stateDetailExtra.setVisibility(View.VISIBLE);
            }
        }
        if (userEntry != null) {
            // Appending "" turns the uid into the String key that the query takes.
            cacheBean = MainDBManager.getInstance(mContext).queryMainUser(userEntry.uid + "");
        }
        if (userEntry != null) {
            // Chooses the background source: the first profile picture if the list is non-empty,
            // else the avatar. For example, pic ["a.jpg","b.jpg"] gives "a.jpg", and an empty pic
            // with face "f.jpg" gives "f.jpg". If both are empty, no background is loaded.
            String placePic = null;
            List<String> pics = userEntry.pic;
            if (pics != null && pics.size() > 0) {
                placePic = pics.get(0);
            } else if (!TextUtils.isEmpty(userEntry.face)) {
                placePic = userEntry.face;
            }
            if (!TextUtils.isEmpty(placePic)) {
                // Loads as a plain Bitmap into a SimpleTarget, so the image can be blurred before
                // it reaches the background view instead of being shown directly.
                Glide.with(mContext)
                        .load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + placePic)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            // Runs asynchronously once the bitmap is ready. It blurs the bitmap
                            // with the transparent_black colour laid over it and sets the result
                            // on the background view.
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                //数值越大，效果越模糊
                                Blurry.with(mContext)
                                        .sampling(1)//图片缩放比例
                                        .async()//开启异步模式
                                        .color(mContext.getResources().getColor(R.color.transparent_black))
                                        .from(resource)
                                        .into(stateDetailBg);
                            }
                        });
            }
            if (!TextUtils.isEmpty(userEntry.city)) {
                stateDetailCity.setText(userEntry.city);
            }
            if (!TextUtils.isEmpty(userEntry.weight)) {
                // Units are appended to the raw strings: weight "60" shows as "60KG", and height
                // "170" shows as "170CM".
                stateDetailWeight.setText(userEntry.weight + "KG");
            }
            if (!TextUtils.isEmpty(userEntry.height)) {
                stateDetailHeight.setText(userEntry.height + "CM");
            }
            if (!TextUtils.isEmpty(userEntry.face)) {
                Glide.with(mContext).load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/" + userEntry.face).into(stateDetailHead);
            }
            // A null sex or any value other than "男" shows the girl icon.
            if (TextUtils.equals(userEntry.sex, "男")) {
                stateDetailSex.setImageResource(R.mipmap.sex_boy_big);
            } else {
                stateDetailSex.setImageResource(R.mipmap.sex_girl_big);
            }
            if (!TextUtils.isEmpty(userEntry.xz)) {
                stateDetailXz.setText(userEntry.xz);
            }
            if (!TextUtils.isEmpty(userEntry.birth)) {
                // Shows the dateDiff result between the birth date and today, both in yyyy-MM-dd,
                // with 岁 appended.
                stateDetailBirth.setText(DateUtils.dateDiff(userEntry.birth, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd") + "岁");
            }
            if (!TextUtils.isEmpty(userEntry.nick)) {
                stateDetailName.setText(userEntry.nick);
            }
        }
        // Clears the placeholders right after the text is set. The Glide loads above finish
        // asynchronously, so the images can appear after the placeholders are gone.
        mBroccoli.clearAllPlaceholders();
    }

    @Override
    protected void initEvent() {
        // The top bar's back action only finishes the activity.
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
    }

    /**
     * The binding class sends clicks on both ids here through its click listeners.
     */
    @OnClick({R.id.state_detail_head, R.id.state_detail_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.state_detail_head:
                Intent intent1 = new Intent(mContext, OthersSpaceActivity.class);
                // Opens the poster's space, passing the entry's uid under "uid".
                intent1.putExtra("uid", user.uid);
                startActivity(intent1);
                break;
            case R.id.state_detail_chat:
                // When no user is logged in, a chat tap does nothing here. Otherwise the profile
                // object goes to the chat screen together with "from" = "home".
                if (application.isLogin(mContext)) {
                    Intent intent2 = new Intent(mContext, ChatActivity.class);
                    intent2.putExtra("user", userEntry);
                    intent2.putExtra("from", "home");
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }
}
