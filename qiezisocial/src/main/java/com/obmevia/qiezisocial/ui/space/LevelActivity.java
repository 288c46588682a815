/*
 * Shows the logged-in user's level: avatar, nickname, level label, experience totals, a progress
 * bar and three streak rewards. All of these values come from application.loginEntry.userinfor in
 * initData; if that object is absent, the views keep their layout defaults. The experience-detail
 * view opens ExpDetailActivity, and the top bar's return button closes the screen.
 */
package com.obmevia.qiezisocial.ui.space;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class LevelActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.level_continued5)
    QzTextView levelContinued5;
    @BindView(R.id.level_continued10)
    QzTextView levelContinued10;
    @BindView(R.id.level_continued20)
    QzTextView levelContinued20;
    @BindView(R.id.level_head)
    CircleImageView levelHead;
    @BindView(R.id.level_nick)
    QzTextView levelNick;
    @BindView(R.id.level_expdetail)
    QzTextView levelExpdetail;
    @BindView(R.id.level_level)
    TextView levelLevel;
    @BindView(R.id.level_progress)
    ProgressBar levelProgress;
    @BindView(R.id.level_exp)
    QzTextView levelExp;
    @BindView(R.id.level_nextexp)
    QzTextView levelNextexp;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Both the login entry and its user info must be present; otherwise nothing is filled in.
        if (application.loginEntry!=null&&application.loginEntry.userinfor!=null){
            UserEntry userinfor = application.loginEntry.userinfor;
            String face = userinfor.face;
            String nick = userinfor.nick;
            int continued = userinfor.continued;
            String newlevel = userinfor.newlevel;
            int expper = userinfor.expper;
            int exp = userinfor.exp;
            int nextexp = userinfor.nextexp;
            if (!TextUtils.isEmpty(face)){
                // The avatar loads from a fixed image host prefix followed by the face value.
                Glide.with(mContext).load("http://pics.example/images/" +face).into(levelHead);
            }

            if (!TextUtils.isEmpty(nick)){
                levelNick.setText( nick);
            }

            if (!TextUtils.isEmpty(newlevel)){
                // The level text gets an "LV" prefix, so a newlevel of "3" shows as "LV3".
                levelLevel.setText( "LV"+newlevel);

            }
            // Numbers are shown without checks, so a missing value appears as 0 because int fields
            // default to zero.
            levelExp.setText( exp+"Exp");

            levelNextexp.setText( "距离升级："+nextexp +"Exp");

            // The thresholds add up: continued 12 opens the 5 and 10 rewards, and the 20 reward
            // keeps its default look.
            if (continued >= 5){
                levelContinued5.setText( "+5Exp");
                levelContinued5.setCompoundDrawablesWithIntrinsicBounds(0,0,0, R.mipmap.gift_open);
            }
            if (continued >= 10){
                levelContinued10.setText( "+10Exp");
                levelContinued10.setCompoundDrawablesWithIntrinsicBounds(0,0,0, R.mipmap.gift_open);
            }

            if (continued >= 20){
                levelContinued20.setText( "+20Exp");
                levelContinued20.setCompoundDrawablesWithIntrinsicBounds(0,0,0, R.mipmap.gift_open);
            }

            // With the maximum fixed at 100, expper is read as a percentage, so 45 fills 45% of
            // the bar.
            levelProgress.setMax(100);
            levelProgress.setProgress(expper);
        }

    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new TopBarListener() {
            @Override
            public void onReturn() {
                // Closing the activity is the only action; onTxtClick does nothing.
                activity.finish();
            }

            @Override
            public void onTxtClick() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_level;
    }

    @OnClick(R.id.level_expdetail)
    public void onViewClicked() {
        startActivity(new Intent(mContext,ExpDetailActivity.class));
    }
}
