/*
 * Shows one of two texts, the user agreement or the privacy policy, with a matching title in the
 * top bar, and closes when the bar's return is pressed.
 */
package com.obmevia.qiezisocial.ui.setting;

import android.text.TextUtils;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

/**
 * Shows the user agreement, or the privacy policy when the "from" extra is "privacy".
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        // Any "from" value other than "privacy", or no extra at all, shows the agreement, so
        // SettingActivity's "agreement" extra and a missing one act the same.
        boolean privacy = TextUtils.equals(getIntent().getStringExtra("from"), "privacy");
        ((Topbar) findViewById(R.id.bar)).setTitle(getString(privacy ? R.string.privacy_title : R.string.agreement_title));
        ((TextView) findViewById(R.id.agreement_txt)).setText(privacy ? R.string.privacy_text : R.string.agreement_text);
    }

    @Override
    protected void initEvent() {
        ((Topbar) findViewById(R.id.bar)).setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
