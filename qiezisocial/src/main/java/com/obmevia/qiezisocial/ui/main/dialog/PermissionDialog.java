/*
 * Shows an agreement notice that cannot be cancelled. Its text holds two red, tappable titles, and
 * each one opens AgreementActivity with a different "from" extra. The dialog closes only through
 * the confirm button, which first stores isFirst=false in the "permissionAgreement" preferences.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.setting.AgreementActivity;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;

/**
 * 用户协议
 */
public class PermissionDialog extends BaseDialog {
    public PermissionDialog(Context context) {
        super(context, R.layout.dialog_permission,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(1.0f);
        // Cancelling by touching outside and by the back key are both disabled. The notice_sure
        // handler is therefore the only path that dismisses the dialog and records the flag.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView agreeTv = (TextView) findViewById(R.id.agree_tv);
        SpannableStringBuilder style=new SpannableStringBuilder();
        style.append("《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, AgreementActivity.class).putExtra("from","agreement"));
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, AgreementActivity.class).putExtra("from","privacy"));
            }
        };
        // The offsets index the 13-character text. The range [0,6) covers the first bracketed
        // title (characters 0–5), index 6 is the joining character, and [7,13) covers the second
        // bracketed title through the last character.
        style.setSpan(clickableSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan1, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcsRed1 = new ForegroundColorSpan(Color.RED);
        // Two separate color spans are needed. Calling setSpan with a span object that is already
        // attached moves it to the new range instead of adding a second one.
        ForegroundColorSpan fcsRed2 = new ForegroundColorSpan(Color.RED);
        style.setSpan(fcsRed1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(fcsRed2, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick, so
        // neither title would respond.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setText(style);

        findViewById(R.id.notice_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = context.getSharedPreferences("permissionAgreement", Context.MODE_PRIVATE).edit();
                edit.putBoolean("isFirst", false);
                // commit writes synchronously, so the flag is already saved when the dialog goes
                // away.
                edit.commit();
                dismiss();
            }
        });
    }
}
