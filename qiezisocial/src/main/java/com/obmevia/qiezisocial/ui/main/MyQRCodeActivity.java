/*
 * Shows the signed-in user's profile card with a QR code and lets the user share a picture of it.
 * initView creates the share helper, initEvent wires the back button, and initData fills the views
 * from application.infoBean. Both share buttons take a snapshot of the inviteGp layout and pass it
 * to WxShareUtils; only the last argument differs between them.
 */
package com.obmevia.qiezisocial.ui.main;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.QRCodeUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.WxShareUtils;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class MyQRCodeActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.qr_head)
    CircleImageView qrHead;
    @BindView(R.id.qr_nick)
    QzTextView qrNick;
    @BindView(R.id.qr_sex)
    ImageView qrSex;
    @BindView(R.id.qr_careers)
    TextView qrCareers;
    @BindView(R.id.qr_age)
    TextView qrAge;
    @BindView(R.id.qr_city)
    TextView qrCity;
    @BindView(R.id.qr_code)
    ImageView qrCode;
    @BindView(R.id.qr_share_wx)
    ImageView qrShareWx;
    @BindView(R.id.qr_share_wxspace)
    ImageView qrShareWxspace;
    @BindView(R.id.qr_invite_gp)
    RelativeLayout inviteGp;
    @BindView(R.id.qr_account)
    QzTextView qrAccount;
    private WxShareUtils shareUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        shareUtils = new WxShareUtils(mContext);
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                MyQRCodeActivity.this.activity.finish();
            }
        });
    }

    @Override
    protected void initData() {
        // With no infoBean the screen keeps its layout defaults, including no QR code.
        if (application.infoBean != null) {
            // The QR code is 380 by 380 pixels and encodes a fixed address with the user's uid
            // appended; if creation returns null, the image view is left unchanged.
            Bitmap codeBitmap = QRCodeUtils.createQRCodeBitmap("https://qr.app.example\\?uid=" + application.infoBean.uid, 380, 380);
            if (codeBitmap != null) {
                qrCode.setImageBitmap(codeBitmap);
            }

            // 头像
            String header = application.infoBean.face;
            // 昵称
            String nick = application.infoBean.nick;
            // 性别
            String sex = application.infoBean.sex;
            // 账号
            String card = application.infoBean.card;
            // 出生日期
            String birth = application.infoBean.birth;
            // 职业
            String careers = application.infoBean.careers;
            // 城市
            String city = application.infoBean.city;

            if (!TextUtils.isEmpty(header)) {
                // The avatar is loaded with Glide from a fixed base path followed by the face
                // value; an empty face loads nothing.
                Glide.with(mContext)
                        .load("http://oss-cn-hangzhou.aliyuncs.com/example-pic/" + header)
                        .into(qrHead);
            }

            // Only an exact match to this one value shows the boy icon; any other value, including
            // null or empty, shows the girl icon.
            if (TextUtils.equals(sex, "男")) {
                qrSex.setImageResource(R.mipmap.sex_boy);
            } else {
                qrSex.setImageResource(R.mipmap.sex_girl);
            }

            // With a nickname, the account is shown after it in parentheses. Without one, the
            // account takes the nickname's place and qrAccount keeps its layout text.
            if (!TextUtils.isEmpty(nick)) {
                qrNick.setText(nick);
                if (!TextUtils.isEmpty(card)) {
                    qrAccount.setText("(" + card + ")");
                }

            } else {
                if (!TextUtils.isEmpty(card)) {
                    qrNick.setText(card);
                }
            }

            if (!TextUtils.isEmpty(birth)) {
                // The age is DateUtils.dateDiff between the birth date and today, both in
                // yyyy-MM-dd format, with an age suffix added.
                qrAge.setText(DateUtils.dateDiff(birth, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd") + "岁");
            }

            if (!TextUtils.isEmpty(careers)) {
                qrCareers.setText(careers);
            } else {
                // An empty career or city hides its view instead of leaving a blank line.
                qrCareers.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(city)) {
                qrCity.setText(city);
            } else {
                qrCity.setVisibility(View.GONE);
            }

        }
    }

    @OnClick({R.id.qr_share_wx, R.id.qr_share_wxspace})
    public void onViewClicked(View view) {
        // The snapshot covers the inviteGp layout. If it is null, a toast is shown and nothing is
        // shared.
        Bitmap bitmap = BitmapUtils.createBitmap(inviteGp);
        if (bitmap == null) {
            TipsUtil.showToast(mContext, " bitmap is null");
            return;
        }
        switch (view.getId()) {
            case R.id.qr_share_wx:
                // The two buttons differ only in the last argument: 0 for this button and 1 for
                // qr_share_wxspace.
                shareUtils.shareBitmapToWx(bitmap, "", "", 0);
                break;
            case R.id.qr_share_wxspace:
                shareUtils.shareBitmapToWx(bitmap, "", "", 1);
                break;
        }
    }
}
