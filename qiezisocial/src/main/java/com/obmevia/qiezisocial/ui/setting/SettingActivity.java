/*
 * Fills the account id and phone from the userEntry preferences, and routes taps from
 * onViewClicked to dialogs and other screens. The phone change, the black list and the code
 * requests each run through a model call. Its JsonCallback onSuccess then updates the preferences,
 * the text or a toast. A successful phone change writes the new phone and the returned token back
 * into the same preferences initView read. Logging out posts two events and then opens the login
 * screen.
 */
package com.obmevia.qiezisocial.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.BlackListEntry;
import com.obmevia.qiezisocial.entry.ChangePhEntry;
import com.obmevia.qiezisocial.event.FinishEvent;
import com.obmevia.qiezisocial.event.LogoutEvent;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.login.LoginActivity;
import com.obmevia.qiezisocial.ui.space.ModifySpacebgActivity;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * Settings: account and phone (change phone with a code to each number), black list, clear
 * cache, version, about, agreement and privacy, space background, log out.
 */
public class SettingActivity extends BaseActivity {

    Topbar bar;
    TextView settingAccount;
    TextView settingPhone;
    LinearLayout settIngPhoneGp;

    /**
     * The userEntry preferences, opened in initView; showChangePhone reads the old phone from them
     * and writes the new one back.
     */
    private SharedPreferences sp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        sp = getSharedPreferences("userEntry", Context.MODE_PRIVATE);
        // A missing uid shows 0 and a missing phone shows empty text.
        settingAccount.setText(String.valueOf(sp.getInt("uid", 0)));
        settingPhone.setText(sp.getString("phone", ""));
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_phone_gp:
                showChangePhone();
                break;
            case R.id.setting_blacklist:
                showBlackList();
                break;
            case R.id.setting_clear:
                // Deletes what is inside the cache directory but keeps the directory itself; the
                // toast shows once the walk returns.
                deleteAll(getCacheDir());
                TipsUtil.showToast(mContext, getString(R.string.setting_cleared));
                break;
            case R.id.setting_check:
            // Both entries open the same dialog with the installed versionName.
            case R.id.setting_aboutus:
                new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
                        .setMessage(getString(R.string.setting_version, versionName()))
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            case R.id.setting_logout:
                // LogoutEvent and FinishEvent are posted before LoginActivity starts with "from"
                // set to "logout".
                EventBus.getDefault().post(new LogoutEvent());
                EventBus.getDefault().post(new FinishEvent());
                startActivity(new Intent(mContext, LoginActivity.class).putExtra("from", "logout"));
                break;
            case R.id.setting_agreement:
                startActivity(new Intent(mContext, AgreementActivity.class).putExtra("from", "agreement"));
                break;
            case R.id.setting_privacy:
                startActivity(new Intent(mContext, AgreementActivity.class).putExtra("from", "privacy"));
                break;
            case R.id.setting_modify_spacebg:
                startActivity(new Intent(mContext, ModifySpacebgActivity.class));
                break;
        }
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static void deleteAll(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion. Each directory is emptied before its own delete, because File.delete does not
        // remove a directory that still holds files.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            deleteAll(f);
            f.delete();
        }
    }

    /**
     * One dialog: a code goes to the old number, the new number gets its own code, then both
     * numbers and both codes go to changemobile.
     */
    private void showChangePhone() {
        final String oldPhone = sp.getString("phone", "");
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        // The fields go into box in order: old code, new phone, new code, with the send button
        // below them.
        final EditText oldCode = field(box, R.string.setting_old_code);
        final EditText newPhone = field(box, R.string.setting_new_phone);
        final EditText newCode = field(box, R.string.setting_new_code);
        Button send = new Button(mContext);
        send.setText(R.string.setting_get_code);
        box.addView(send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old number always gets a code; the new one only once something is typed.
                // Tapping before entering it sends one code, and a later tap sends both.
                sendCode(oldPhone);
                if (!TextUtils.isEmpty(newPhone.getText())) sendCode(newPhone.getText().toString());
            }
        });
        new AlertDialog.Builder(mContext).setTitle(R.string.setting_change_phone).setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        // The new phone is read when OK is pressed; nothing here checks the
                        // fields, so empty ones go out as empty strings.
                        final String phone = newPhone.getText().toString();
                        MineModel.changePhone(activity, oldPhone, oldCode.getText().toString(), phone,
                                newCode.getText().toString(), new JsonCallback<ChangePhEntry>() {
                                    @Override
                                    public void onSuccess(Response<ChangePhEntry> response) {
                                        ChangePhEntry body = response.body();
                                        // Only an "ok" stat saves the new phone and token; commit
                                        // writes them synchronously before the screen text
                                        // changes. The server's msg is shown either way.
                                        if (TextUtils.equals("ok", body.stat)) {
                                            sp.edit().putString("phone", phone).putString("token", body.token).commit();
                                            settingPhone.setText(phone);
                                        }
                                        TipsUtil.showToast(mContext, body.msg);
                                    }
                                });
                    }
                }).show();
    }

    /**
     * Adds a hinted EditText to box and returns it, so the caller can read its text later.
     */
    private EditText field(LinearLayout box, int hint) {
        EditText edit = new EditText(mContext);
        edit.setHint(hint);
        box.addView(edit);
        return edit;
    }

    private void sendCode(String phone) {
        MineModel.getCode(activity, phone, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                // The reply's msg is shown whatever the result.
                TipsUtil.showToast(mContext, response.body().msg);
            }
        });
    }

    /**
     * Lists the blocked users; picking one takes that user off the list.
     */
    private void showBlackList() {
        // Asks from offset 0 only, so the dialog lists what that single request returns.
        FriendModel.getBlackList(activity, 0, new JsonCallback<BlackListEntry>() {
            @Override
            public void onSuccess(Response<BlackListEntry> response) {
                final List<BlackListEntry.BlackBean> black = response.body().black;
                if (black == null || black.isEmpty()) {
                    TipsUtil.showToast(mContext, getString(R.string.setting_black_empty));
                    return;
                }
                String[] names = new String[black.size()];
                for (int i = 0; i < names.length; i++) {
                    BlackListEntry.BlackBean bean = black.get(i);
                    // A user without userinfor is listed by uid.
                    names[i] = bean.userinfor != null ? bean.userinfor.nick : bean.uid;
                }
                new AlertDialog.Builder(mContext).setTitle(R.string.setting_black_remove)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // which is the tapped index in names, built in the same order as
                                // black, so it picks the matching uid.
                                FriendModel.removeBlack(activity, black.get(which).uid, new JsonCallback<BaseEntry>() {
                                    @Override
                                    public void onSuccess(Response<BaseEntry> r) {
                                        TipsUtil.showToast(mContext, r.body().msg);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });
    }
}
