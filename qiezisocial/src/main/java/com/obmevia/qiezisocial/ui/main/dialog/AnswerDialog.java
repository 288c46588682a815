/*
 * Shows a reply form for one question message: the asker's avatar, nickname, city and sex icon,
 * the question text, and an input that switches between a text field and a hold-to-record audio
 * button. setData stores the message, and refreshData copies it into the views only after onCreate
 * has bound them, so data given before the dialog is shown is applied at the end of onCreate. The
 * confirm button is enabled only while the active mode has content, checked by the text watcher
 * and checkAsNotNull. getAnswer returns the mode code with the text or recording path. dismiss
 * clears the message, recording and texts.
 */
package com.obmevia.qiezisocial.ui.main.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.utils.SoftKeyboardUtil;
import com.obmevia.qiezisocial.utils.mp3.Mp3RecorderUtils;
import com.obmevia.qiezisocial.widget.AudioPlayView2;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.List;

import rx.functions.Action1;

/**
 * 回答问题对话框
 */

public class AnswerDialog extends BaseDialog {
    /**
     * switchModel flips this value, and getAnswer, the text watcher and checkAsNotNull all branch
     * on it.
     */
    int model = 0;//输入模式 0键盘 1语音
    public MsgEntry bean;
    /**
     * -1 means no message is loaded; dismiss restores it.
     */
    public int position = -1;
    public boolean isFix;
    /**
     * Copied from bean.id in refreshData and reset to an empty string by dismiss.
     */
    public String id;
    public String question;
    private AudioPlayView2 audioPlayView;
    private TxVideoPlayerController controller;
    private NiceVideoPlayer niceVideoPlayer;
    /**
     * Path of the last finished recording, set in onStop and cleared by releaseVoice and dismiss;
     * in voice mode a non-empty path is what enables the confirm button.
     */
    String audioPath;
    /**
     * Set at the end of onCreate; until then refreshData returns without touching the views, which
     * would still be null.
     */
    boolean isCreated = false;
    private View rootView;
    Activity activity;

    private ImageView headImg;
    private ImageView sexImg;
    private TextView nickTv;
    private TextView cityTv;
    private TextView distanceTv;
    private ImageView switchImg;
    private EditText titleEt;
    private ImageView fixImg;
    private TextView sureTv;
    private TextView qsTv;

    /**
     * Read once in the constructor with an empty-string default, so later changes to the stored
     * location are not seen by this instance.
     */
    private final String mLatitude;
    private final String mLongitude;
    /**
     * Holds the "first" flag that decides whether the guide overlay is shown.
     */
    private final SharedPreferences sp;

    /**
     * Length of the last recording, derived in onStop.
     */
    private int dura;
    private View guideGp;
    private View guideHint;

    /**
     * The id array is passed unchanged to the base dialog together with the answer_dialog style
     * and the answer layout.
     */
    public AnswerDialog(Activity activity, int[] id) {
        super(activity, R.style.answer_dialog, R.layout.activity_answer_question, id);
        this.activity = activity;

        SharedPreferences userEntry = this.activity.getSharedPreferences("userEntry",
                Context.MODE_PRIVATE);
        mLatitude = userEntry.getString("latitude", "");
        mLongitude = userEntry.getString("longitude", "");
        sp = this.activity.getSharedPreferences("answGuide", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setwidth(1f);

        audioPlayView = (AudioPlayView2) findViewById(R.id.answ_audioPlayr);

        niceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.answ_niceplayer);

        // The player and controller play back the recorded file when the user asks to review it.
        controller = new TxVideoPlayerController(activity);

        niceVideoPlayer.setController(controller);

        headImg = (ImageView) findViewById(R.id.answ_head);
        sexImg = (ImageView) findViewById(R.id.answ_sex);
        nickTv = (TextView) findViewById(R.id.answ_nick);
        cityTv = (TextView) findViewById(R.id.answ_city);
        distanceTv = (TextView) findViewById(R.id.answ_diantance);
        switchImg = (ImageView) findViewById(R.id.answ_swich);
        titleEt = (EditText) findViewById(R.id.answ_edit);
        fixImg = (ImageView) findViewById(R.id.answ_fix);
        sureTv = (TextView) findViewById(R.id.answ_sure);
        qsTv = (TextView) findViewById(R.id.answ_title);
        guideGp = findViewById(R.id.guide_gp);
        guideHint = findViewById(R.id.guide_hint);

        rootView = findViewById(R.id.root_view);

        // Listeners are attached before isCreated is set, so refreshData below runs with every
        // view bound.
        initEvent();

        isCreated = true;
        refreshData();

    }

    /**
     * 设置数据
     */
    public void setData(MsgEntry data, int position, boolean isFix) {
        this.position = position;
        this.isFix = isFix;
        this.bean = data;
        refreshData();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        if (!isCreated) {
            return;
        }
        // The icon is inverted: an already fixed message shows the unfix icon.
        if (isFix) {
            fixImg.setImageResource(R.mipmap.ft_msg_unfix);
        } else {
            fixImg.setImageResource(R.mipmap.ft_msg_fix);
        }

        if (bean != null) {
            id = bean.id;
            List<MsgEntry.InforBean> infor = bean.infor;
            // Only the first info entry's text is used as the question; a null or empty list
            // leaves the previous question and title text in place.
            if (infor != null && infor.size() > 0) {
                question = infor.get(0).txt;
                qsTv.setText(question);
            }
            UserEntry user = bean.userinfor;
            if (user != null) {
                String face = user.face;
                String nick = user.nick;
                String sex = user.sex;
                String city = user.city;
                // Each field is applied only when non-empty, so an empty value keeps whatever the
                // view already shows.
                if (!TextUtils.isEmpty(face)) {
                    Glide.with(context).load("http://pic.example/head/" + face).into(headImg);
                }
                if (!TextUtils.isEmpty(nick)) {
                    nickTv.setText(nick);
                    titleEt.setHint("回复“" + nick + "”");
                }
                if (!TextUtils.isEmpty(city)) {
                    cityTv.setText(city);
                }
                // Any value other than the exact male literal, including null or empty, shows the
                // girl icon.
                if (TextUtils.equals(sex, "男")) {
                    sexImg.setImageResource(R.mipmap.sex_boy);
                } else {
                    sexImg.setImageResource(R.mipmap.sex_girl);
                }

            }

        }
    }

    private void initEvent() {
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text mode reacts to typing; in voice mode the confirm state depends on
                // audioPath instead.
                if (model == 0) {
                    if (!TextUtils.isEmpty(s)) {
                        sureTv.setBackground(ContextCompat.getDrawable(activity, R.drawable.verify_chat_audio_bg));
                        sureTv.setClickable(true);
                    } else {
                        sureTv.setClickable(false);
                        sureTv.setBackground(ContextCompat.getDrawable(activity, R.drawable.verify_label_bg));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        switchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel();
            }
        });

        // stopVoice and review release the player first, so a new playback never overlaps an old
        // one; releaseVoice also deletes the recording and re-checks the confirm button, which
        // disables it in voice mode.
        audioPlayView.setAudioPlayListener(new AudioPlayView2.AudioPlayListener() {

            @Override
            public void stopVoice() {
                niceVideoPlayer.release();
            }

            @Override
            public void releaseVoice() {
                niceVideoPlayer.releasePlayer();
                FileUtil.deleteFile(audioPath);
                audioPath = null;
                checkAsNotNull();
            }

            @Override
            public void review() {
                niceVideoPlayer.release();
                if (!TextUtils.isEmpty(audioPath)) {
                    niceVideoPlayer.setUp(audioPath, null);
                    niceVideoPlayer.start();
                }
            }
        });
        // When playback ends the animation stops and the enabled background is restored;
        // clickability is left unchanged.
        controller.setOnCompleteListener(new TxVideoPlayerController.OnCompleteListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onComplete() {
                audioPlayView.stopPlayingAnim();
                sureTv.setBackground(ContextCompat.getDrawable(activity, R.drawable.verify_chat_audio_bg));
            }
        });
        // Holding the record view records, releasing stops it; the permission request runs again
        // on every press.
        audioPlayView.getRecordTv().setOnTouchListener(new View.OnTouchListener() {
            // Cleared on ACTION_UP and ACTION_CANCEL. Both the permission result and the 300 ms delay arrive later,
            // so a release within that window stops the recording from starting.
            boolean canStartRecord = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        canStartRecord = true;
                        new RxPermissions(activity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            // Recording starts 300 ms after permission is granted
                                            // and only if the finger is still down; a tap released
                                            // within that window never starts it.
                                            audioPlayView.postDelayed(new Runnable() {
                                                @RequiresApi(api = Build.VERSION_CODES.O)
                                                @Override
                                                public void run() {
                                                    if (canStartRecord) {
                                                        startRecord();
                                                        if (audioPlayView != null) {
                                                            audioPlayView.statRecordAinm();
                                                        }
                                                    }
                                                }
                                            }, 300);

                                        }
                                    }

                                });
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        canStartRecord = false;
                        Mp3RecorderUtils.stopRecording();
                        if (audioPlayView != null) {
                            audioPlayView.stopRecordAnim();
                        }
                        break;
                }
                // Consuming every event keeps this view receiving the UP and CANCEL that stop the
                // recording.
                return true;
            }
        });
        guideGp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
        guideHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
    }


    /**
     * Hiding writes first=false with a synchronous commit, so showGuide never shows the overlay
     * again on this device.
     */
    private void hideGuide() {
        guideHint.setVisibility(View.GONE);
        guideGp.setVisibility(View.GONE);
        sp.edit().putBoolean("first", false).commit();

    }

    private void showGuide() {
        boolean isFirst = sp.getBoolean("first", true);
        if (isFirst) {
            // The overlay is sized to rootView's current height, which is why showGuide is called
            // from the delayed post in show, after layout.
            int height = rootView.getHeight();
            guideHint.setVisibility(View.VISIBLE);
            guideGp.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            guideGp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press counts as inside when it lies within rootView widened by 10 px left, top and
            // right and 20 px below; for a 1080 x 800 root, y = 815 is inside and passed on, while
            // y = 830 is outside and either closes the guide or, with no guide visible, dismisses
            // the dialog.
            if (event.getX() >= -10 && event.getY() >= -10 && event.getX() < (rootView.getWidth() + 10) && event.getY() < rootView.getHeight() + 20) {

            } else {
                if (guideGp.getVisibility() == View.VISIBLE || guideHint.getVisibility() == View.VISIBLE) {
                    hideGuide();
                } else {
                    dismiss();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    private void startRecord() {
        Mp3RecorderUtils.startRecording(activity, new Mp3RecorderUtils.RecorderCallback() {
            @Override
            public void onStart() {

            }

            // The duration is divided by 1000 and truncated, so 2500.0 becomes 2; setting
            // audioPath then enables confirm if voice mode is active.
            @Override
            public void onStop(String path, double duration) {
                dura = (int) (duration / 1000);
                audioPlayView.setDuraTv(dura);
                audioPath = path;
                checkAsNotNull();
            }

            @Override
            public void onRecording(double amp) {
            }

            @Override
            public void onReset() {

            }
        });

    }

    //切换模式
    private void switchModel() {
        // Voice mode hides the text field and keyboard; text mode does the reverse and shows the
        // keyboard again.
        if (model == 0) {
            switchImg.setImageResource(R.mipmap.verify_chat_voice);
            titleEt.setVisibility(View.GONE);
            audioPlayView.setVisibility(View.VISIBLE);
            model = 1;
            SoftKeyboardUtil.hideSoftKeyboard(titleEt);
        } else {
            switchImg.setImageResource(R.mipmap.verify_chat_keyboard);
            titleEt.setVisibility(View.VISIBLE);
            audioPlayView.setVisibility(View.GONE);
            model = 0;
            SoftKeyboardUtil.showSoftKeyboard(titleEt);
        }
        // The confirm state is re-evaluated because the new mode judges different content.
        checkAsNotNull();
    }

    //检查是否有内容
    private void checkAsNotNull() {
        // Mirrors the text watcher for text mode and checks audioPath for voice mode; the enabled
        // and disabled backgrounds are the same pair the watcher uses.
        if (model == 0) {
            if (!TextUtils.isEmpty(titleEt.getText().toString())) {
                sureTv.setBackground(ContextCompat.getDrawable(activity, R.drawable.verify_chat_audio_bg));
                sureTv.setClickable(true);
            } else {
                sureTv.setClickable(false);
                sureTv.setBackground(ContextCompat.getDrawable(activity, R.drawable.verify_label_bg));
            }
        } else {
            if (!TextUtils.isEmpty(audioPath)) {
                sureTv.setBackground(ContextCompat.getDrawable(activity, R.drawable.verify_chat_audio_bg));
                sureTv.setClickable(true);
            } else {
                sureTv.setClickable(false);
                sureTv.setBackground(ContextCompat.getDrawable(activity, R.drawable.verify_label_bg));
            }
        }
    }


    /**
     * 获取回答格式0文本1音频
     */
    public String[] getAnswer() {
        // In voice mode the second entry is null when nothing was recorded or the recording was
        // released.
        if (model == 0) {
            return new String[]{"0", titleEt.getText().toString()};
        } else {
            return new String[]{"1", audioPath};
        }
    }

    @Override
    public void show() {
        super.show();
        // Clearing these flags lets the dialog window take focus and the soft keyboard, which the
        // visible input mode then requests.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (titleEt != null) {
            // The 200 ms delay lets the window and layout settle before the keyboard is shown and
            // the guide is sized from rootView.
            titleEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftKeyboardUtil.showSoftKeyboard(titleEt);
                    showGuide();
                }
            }, 200);
        }
    }

    @Override
    public void dismiss() {
        // Message state is cleared before the views, so that checkAsNotNull below finds empty text
        // and a null path and disables confirm in either mode.
        id = "";
        position = -1;
        bean = null;
        audioPath = null;

        if (titleEt != null) {
            titleEt.setText("");
        }
        if (cityTv != null) {
            cityTv.setText("");
        }
        if (distanceTv != null) {
            distanceTv.setText("");
        }
        if (nickTv != null) {
            nickTv.setText("");
        }
        if (audioPlayView != null) {
            audioPlayView.stopPlayingAnim();
            audioPlayView.initAudioPlayview();
        }
        if (niceVideoPlayer != null) {
            niceVideoPlayer.release();
        }
        if (sureTv != null) {
            checkAsNotNull();
        }
        super.dismiss();
    }
}
