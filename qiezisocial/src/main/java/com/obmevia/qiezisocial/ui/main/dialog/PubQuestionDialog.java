/*
 * Builds a question-composing dialog from the logged-in entry held by QzApplication. It shows the
 * avatar, nickname, sex icon and goal text, a template list, and up to four hot-question chips.
 * onCreate binds the views and runs initData and then initEvent once. show() runs on every
 * display: it re-decides the header from todayfirst, reshuffles the chip texts and asks for the
 * keyboard. The extend toggle swaps between the template list and the keyboard, and tapping a
 * template copies it into the edit box. Callers read the text through getQuestion, and must do so
 * before dismiss clears it.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.ui.main.adapter.PubQsAdapter;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.SoftKeyboardUtil;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.WordWrapView;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;

import java.util.List;
import java.util.Random;

/**
 * 发布问题弹框
 */

public class PubQuestionDialog extends BaseDialog {
    private EditText content;
    private RecyclerView ry;
    private View topView;
    private TextView extendTv,nickTv,sure,hintTv,goalTv;
    private ImageView line,shadow,sexImg,headImg;
    private PubQsAdapter adapter;
    /**
     * Holds 0 while the template list is hidden and 1 while it is shown; only extend flips it.
     */
    private int model=0;
    private TextView titleTv;
    private View dateGp;
    private WordWrapView wrapView;
    private Random random;
    /**
     * Kept from initData so that every later show can draw new chip texts from the same list.
     */
    private List<String> hotquestionlist;
    private boolean todayFirstShow=false;//判断是否今日第一次弹窗
    public PubQuestionDialog(Context context, int[] position) {
        super(context, R.style.answer_dialog,R.layout.dialog_pub_question,position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(1f);
        random = new Random();
        extendTv= (TextView) findViewById(R.id.pub_qs_extend);
        line= (ImageView) findViewById(R.id.pub_qs_line);
        shadow= (ImageView) findViewById(R.id.pub_qs_shadow);
        adapter=new PubQsAdapter(null);
        ry= (RecyclerView) findViewById(R.id.pub_qs_ry);
        ry.setLayoutManager(new LinearLayoutManager(context));
        ry.setAdapter(adapter);
        content= (EditText) findViewById(R.id.pub_qs_edit);
        sure= (TextView) findViewById(R.id.pub_qs_sure);
        sexImg= (ImageView) findViewById(R.id.pub_qs_sex);
        headImg= (ImageView) findViewById(R.id.pub_qs_head);
        nickTv= (TextView) findViewById(R.id.pub_qs_name);
        hintTv= (TextView) findViewById(R.id.hint_tv);
        topView = findViewById(R.id.pub_qs_topview);
        dateGp = findViewById(R.id.pub_qs_date_gp);
        wrapView = (WordWrapView) findViewById(R.id.pub_qsd_wrapview);
        goalTv = (TextView) findViewById(R.id.pub_qs_goal);
        titleTv = (TextView) findViewById(R.id.pub_qs_title);
        TextView week = (TextView) findViewById(R.id.pub_qs_week);
        TextView day = (TextView) findViewById(R.id.pub_qs_day);
        TextView month = (TextView) findViewById(R.id.pub_qs_month);
        findViewById(R.id.pub_qs_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        week.setText(DateUtils.getWeek(System.currentTimeMillis()));
        month.setText(DateUtils.getMonth2(System.currentTimeMillis() + ""));
        day.setText(DateUtils.getDay(System.currentTimeMillis() + ""));
        initData();
        initEvent();
    }

    private void initData() {
        // When no login entry or question list is loaded, everything below is skipped, leaving the
        // template list, profile views and chips unfilled.
        if (QzApplication.getInstance().loginEntry != null && QzApplication.getInstance().loginEntry.questionlist != null) {
            adapter.setNewData(QzApplication.getInstance().loginEntry.questionlist.single);
            UserEntry userinfor = QzApplication.getInstance().loginEntry.userinfor;
            String face = userinfor.face;
            String sex = userinfor.sex;
            String nick = userinfor.nick;
            String object = userinfor.object;

            hotquestionlist = QzApplication.getInstance().loginEntry.hotquestionlist;
            if (hotquestionlist != null && hotquestionlist.size() > 0) {
                for (int i = 0; i < hotquestionlist.size(); i++) {
                    // Chips are capped at four. With ten hot questions the first four titles
                    // become chips and the rest are skipped; with two, only two chips exist. show
                    // later rewrites their texts but never adds or removes chips.
                    if (wrapView.getChildCount() < 4) {
                        String title = hotquestionlist.get(i);
                        QzTextView tv = new QzTextView(context);
                        tv.setTextSize(13);
                        tv.setTextColor(ContextCompat.getColor(context, R.color.tv_gray));
                        tv.setText(title);
                        tv.setFontFormat("PINGFANG_BOLD");
                        wrapView.addView(tv);
                    }
                }
            }
            Glide.with(context).load("http://images.example/pic/" + face).into(headImg);
            if (!TextUtils.isEmpty(nick)) {
                nickTv.setText(nick);
            }
            // Any sex other than exactly "男", including null, gets the girl icon.
            if (TextUtils.equals(sex, "男")) {
                sexImg.setImageResource(R.mipmap.sex_boy);
            } else {
                sexImg.setImageResource(R.mipmap.sex_girl);
            }
            // A null or empty object falls back to the fixed default goal text.
            if (!TextUtils.isEmpty(object)) {
                goalTv.setText(object);
            } else {
                goalTv.setText("寂寞聊天");
            }
        }
    }

    private void initEvent() {
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 30; for example, 12 typed characters give
                // "12/30". The watcher only displays the count and does not cut the input.
                int length = s.length();
                hintTv.setText(length+"/30");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        extendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extend();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a template replaces whatever was typed. Empty entries leave the box
                // unchanged.
                String item = (String) adapter.getData().get(position);
                if(!TextUtils.isEmpty(item)){
                    content.setText(item);
                }
            }
        });
    }

    private void extend() {
        // Expanding hides the keyboard so the list has room, and collapsing brings the keyboard
        // back to the edit box.
        if(model==0){
            line.setVisibility(View.VISIBLE);
            ry.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.VISIBLE);
            model=1;
            extendTv.setText("收起");
            SoftKeyboardUtil.hideSoftKeyboard(content);
        }else{
            line.setVisibility(View.GONE);
            ry.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
            model=0;
            extendTv.setText("模板");
            SoftKeyboardUtil.showSoftKeyboard(content);
        }
    }
    /**
     * Returns the raw text, which may be empty. dismiss clears the box, so read it before
     * dismissing.
     */
    public String getQuestion(){
        return content.getText().toString();
    }

    @Override
    public void show() {
        // On the first call, super.show() creates the dialog and runs onCreate, so the views and
        // hotquestionlist are ready for the code below.
        super.show();
        // Clearing these two window flags lets the EditText take focus and receive soft-keyboard
        // input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示软键盘
        // Recomputed on every show; only a todayfirst value equal to "yes" counts as the first
        // display.
        if (QzApplication.getInstance().loginEntry != null && TextUtils.equals(QzApplication.getInstance().loginEntry.todayfirst, "yes")) {
            todayFirstShow=true;
        }else {
            todayFirstShow=false;
        }
        if(hotquestionlist!=null&&hotquestionlist.size()>0){
            // Each chip gets an independent random pick, so two chips can show the same question.
            // With a list of 5, nextInt(5) yields an index from 0 to 4.
            for(int i=0;i<wrapView.getChildCount();i++){
                TextView textView = (TextView) wrapView.getChildAt(i);
                textView.setText(hotquestionlist.get(random.nextInt(hotquestionlist.size())));
            }
        }
        if(todayFirstShow){//今日第一次弹窗
            // The date header replaces the title, and no delayed keyboard request is made on this
            // branch.
            topView.setVisibility(View.VISIBLE);
            dateGp.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
        }else{
            topView.setVisibility(View.GONE);
            dateGp.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            if(content!=null){
                // The keyboard request is delayed 200 ms so that it runs after the window has been
                // shown.
                content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftKeyboardUtil.showSoftKeyboard(content);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the box after super.dismiss means the next show starts empty, and the watcher
        // resets the counter to "0/30".
        content.setText("");
    }
}
