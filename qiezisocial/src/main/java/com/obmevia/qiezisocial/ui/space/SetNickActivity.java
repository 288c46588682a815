/*
 * Edits either the user's nickname or signature on one screen, chosen by the "from" intent extra:
 * "sign" selects the signature, and any other value, including none, selects the nickname.
 * initView sets the mode-specific title, length limit and counter, and initData shows the current
 * value from application.infoBean as a hint. Tapping the top bar's text action sends non-empty
 * input through MineModel.modifyInfo. When the server answers with stat "ok", the returned user
 * entry replaces application.infoBean, is saved to storage as a map under "userEntry", and the
 * screen closes.
 */
package com.obmevia.qiezisocial.ui.space;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class SetNickActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.setnick_nick)
    EditText setnickNick;
    @BindView(R.id.setnick_hint)
    QzTextView setnickHint;

    /**
     * Suffix for the live character counter; it stays "/6" in nickname mode and becomes "/20" in
     * signature mode.
     */
    String maxSize = "/6";
    private String from;

    @Override
    protected void initView() {
        //判断是昵称还是签名
        from = getIntent().getStringExtra("from");
        // Only the exact value "sign" switches to signature mode; initData and onTxtClick repeat
        // this same check, so the three places must stay in sync.
        if (TextUtils.equals(from, "sign")){
            bar.setTitle("个性签名");
            // Clears any hint from the layout; initData may then put the current signature in its
            // place.
            setnickNick.setHint("");
            maxSize = "/20";
            // Caps signature input at 20 characters, matching the "/20" counter suffix.
            setnickNick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            setnickHint.setText("0" + maxSize);
        }

    }

    @Override
    protected void initData() {
        // With no cached user info, the field keeps whatever hint initView left.
        if (application.infoBean != null){
            String nick = application.infoBean.nick;
            String sign = application.infoBean.sign;

            //如果是签名 设置签名
            if (TextUtils.equals(from, "sign")){
                if (!TextUtils.isEmpty(sign)){
                    // The current value is shown as a hint rather than as text, so the field
                    // starts empty, and submitting without typing closes the screen with no
                    // request.
                    setnickNick.setHint(sign);
                }
            } else{
                //否则设置昵称
                if (!TextUtils.isEmpty(nick)){
                    setnickNick.setHint(nick);
                }
            }

        }
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new TopBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }

            @Override
            public void onTxtClick() {
                String hint = setnickNick.getText().toString();
                // An empty field never sends a request, so this screen cannot clear a nickname or
                // signature to empty; it just closes.
                if (!TextUtils.isEmpty(hint)){
                    if (TextUtils.equals(from, "sign")){
                        modifyNick("sign", hint);
                    }else {
                        modifyNick("nick", hint);
                    }
                }else{
                    activity.finish();
                }
            }
        });

        setnickNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts UTF-16 chars, the same unit LengthFilter limits; for example, typing "你好"
                // in nickname mode shows "2/6".
                int length = charSequence.toString().length();
                setnickHint.setText(length + maxSize);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    //修改昵称或签名
    private void modifyNick(String type, String str){

        // One request path serves both modes, with type "sign" or "nick" naming the field that the
        // server should change.
        MineModel.modifyInfo(activity, type, str, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()){
                    BaseEntry<UserEntry> body = response.body();
                    // The server's message is toasted for every successful HTTP response, even
                    // when stat is not "ok", in which case the screen stays open.
                    TipsUtil.showToast(mContext, body.msg);

                    //修改成功后，再保存更新过的数据
                    if (TextUtils.equals(body.stat, "ok")){

                        UserEntry entry = body.userinfor;
                        // The whole cached user object is replaced by the server's copy, not just
                        // the edited field.
                        application.infoBean = entry;

                        Map<String, Object> userMap = new HashMap<String, Object>();
                        // Only stat is skipped when empty; every other field is stored even if
                        // null.
                        if (!TextUtils.isEmpty(entry.stat)){
                            userMap.put("stat", entry.stat);
                        }
                        userMap.put("sign", entry.sign);
                        userMap.put("object", entry.object);
                        userMap.put("label", entry.label);
                        userMap.put("nick", entry.nick);
                        userMap.put("birth", entry.birth);
                        userMap.put("sex", entry.sex);
                        userMap.put("card", entry.card);
                        userMap.put("careers", entry.careers);
                        userMap.put("face", entry.face);
                        userMap.put("uid", entry.uid);
                        userMap.put("topic", entry.topic);
                        userMap.put("city", entry.city);
                        userMap.put("edu", entry.edu);
                        userMap.put("weight", entry.weight);
                        userMap.put("height", entry.height);
                        userMap.put("xz", entry.xz);
                        // Stored under "spacebg" although the field is spaceback, so readers of
                        // the saved map must use that key.
                        userMap.put("spacebg", entry.spaceback);
                        userMap.put("latitude", entry.latitude);
                        userMap.put("longitude", entry.longitude);
                        // The picture list is turned into one JSON string so it fits in the saved
                        // map.
                        String jPIc = new Gson().toJson(entry.pic);
                        userMap.put("pic", jPIc);

                        StorageUtil.SPSave(mContext, "userEntry", userMap);

                        // Closes only after a stat of "ok" and the save, so a rejected change
                        // leaves the input on screen.
                        activity.finish();
                    }

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setnick;
    }
}
