/*
 * Shows a notice that outside touches cannot cancel; its confirm button stores isFirst=false in
 * the "notice2" preferences and then dismisses.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;

public class NoticeDialog extends BaseDialog {
    public NoticeDialog(@NonNull Context context) {
        super(context, R.layout.dialog_noitce, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setwidth(1f);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.notice_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is saved before the dialog closes.
                SharedPreferences notice2 = context.getSharedPreferences("notice2", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = notice2.edit();
                edit.putBoolean("isFirst", false);
                edit.commit();
                dismiss();
            }
        });
    }
}
