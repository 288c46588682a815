/*
 * Shows another user's profile together with the lock questions that user set, and lets the viewer
 * answer two of them by text or recorded voice before asking to unlock a chat. initView creates
 * the shared maps, and initData reads the "user" and "bean" extras, fills the profile and calls
 * loadData. loadData asks the server for the lock state: if it is accepted it opens ChatActivity,
 * otherwise initQuestion fills the question slots and any earlier answers. Slot numbers 1 and 2
 * key audioFile, audioDura and checkQsNotNull. The edit, recording and playback listeners update
 * those maps and then call checkQsNotNull() to decide whether unlock can be pressed, and
 * answerQuestion submits what getAnswer builds for each slot.
 */
package com.obmevia.qiezisocial.ui.verify;

import android.Manifest;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LockEntry;
import com.obmevia.qiezisocial.entry.LockInfoEvent;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.model.ChatModel;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.VerifyModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.mp3.Mp3RecorderUtils;
import com.obmevia.qiezisocial.utils.xml.SoundXb;
import com.obmevia.qiezisocial.utils.xml.TxtXb;
import com.obmevia.qiezisocial.utils.xml.XmlUtils;
import com.obmevia.qiezisocial.widget.AudioPlayView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 详情界面和验证界面合并的页面
 */
public class VerifyChatActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.verify_chat_head)
    CircleImageView verifyChatHead;
    @BindView(R.id.verify_chat_name)
    TextView verifyChatName;
    @BindView(R.id.verify_chat_sex)
    ImageView verifyChatSex;
    @BindView(R.id.verify_chat_age)
    TextView verifyChatAge;
    @BindView(R.id.verify_chat_city)
    TextView verifyChatCity;
    @BindView(R.id.verify_chat_guanzhu)
    TextView verifyChatGuanzhu;
    @BindView(R.id.verify_chat_carrer)
    TextView verifyChatCarrer;
    @BindView(R.id.verify_chat_question1)
    TextView verifyChatQuestion1;
    @BindView(R.id.verify_chat_cut1)
    ImageView verifyChatCut1;
    @BindView(R.id.verify_chat_eidt1)
    EditText verifyChatEidt1;
    @BindView(R.id.verify_chat_adplay1)
    AudioPlayView verifyChatAdplay1;
    @BindView(R.id.verify_chat_question2)
    TextView verifyChatQuestion2;
    @BindView(R.id.verify_chat_cut2)
    ImageView verifyChatCut2;
    @BindView(R.id.verify_chat_eidt2)
    EditText verifyChatEidt2;
    @BindView(R.id.verify_chat_adplay2)
    AudioPlayView verifyChatAdplay2;
    @BindView(R.id.verify_chat_unlock)
    TextView verifyChatUnlock;
    @BindView(R.id.verify_chat_player)
    NiceVideoPlayer verifyChatPlayer;
    /**
     * Attached to verifyChatPlayer in initView; the player plays back recorded and server audio,
     * and its completion callback stops both slot animations.
     */
    private TxVideoPlayerController playerController;
    /**
     * Read from the "user" extra and passed on unchanged to ChatActivity; its uid identifies whose
     * lock is loaded and answered.
     */
    private UserEntry userEntry;
    /**
     * Only forwarded to ChatActivity together with userEntry.
     */
    private MainInfoBean bean;
    /**
     * Slot number to duration, either the recorded length after dividing by 1000 or the parsed
     * server dura; releaseVoice resets it to 0.
     */
    Map<Integer, Integer> audioDura;
    /**
     * Slot number to audio file, either a server file name from an upload or a prefixed full
     * address from initQuestion; an empty string after releaseVoice means no recording.
     */
    Map<Integer, String> audioFile;
    /**
     * Question number to question text; initQuestion also stores numbers other than 1 and 2, and
     * answerQuestion reads numbers 1 to 3.
     */
    Map<Integer, String> questions;
    /**
     * Per slot, whether the slot currently holds an answer in its active mode; unlock becomes
     * clickable only when both entries are true.
     */
    Map<Integer,Boolean> checkQsNotNull;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verifychat;
    }

    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        audioDura = new HashMap<>(3);
        audioFile = new HashMap<>(3);
        questions = new HashMap<>(3);
        checkQsNotNull=new HashMap<>(2);
        // Both slots are seeded because checkQsNotNull() unboxes get(1) and get(2), and unboxing a
        // missing entry (null) would throw.
        checkQsNotNull.put(1,false);
        checkQsNotNull.put(2,false);
        playerController = new TxVideoPlayerController(mContext);
        verifyChatPlayer.setController(playerController);
        // Unlock stays disabled until both slots report an answer.
        verifyChatUnlock.setClickable(false);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userEntry = (UserEntry) intent.getSerializableExtra("user");
        bean = (MainInfoBean) intent.getSerializableExtra("bean");
        // Without a user nothing is requested and the profile views keep their layout defaults.
        if (userEntry == null) {
            return;
        }
        // The lock request is asynchronous, so the profile below is filled before its reply
        // arrives.
        loadData();
        if (!TextUtils.isEmpty(userEntry.nick)) {
            verifyChatName.setText(userEntry.nick);
        }
        if (!TextUtils.isEmpty(userEntry.city)) {
            verifyChatCity.setText(userEntry.city);
        }
        if (!TextUtils.isEmpty(userEntry.careers)) {
            verifyChatCarrer.setText(userEntry.careers);
        }
        // Only these two exact values pick an icon; any other sex value leaves the default image.
        if (TextUtils.equals(userEntry.sex, "男")) {
            verifyChatSex.setImageResource(R.mipmap.sex_boy);
        } else if (TextUtils.equals(userEntry.sex, "女")) {
            verifyChatSex.setImageResource(R.mipmap.sex_girl);
        }
        if (!TextUtils.isEmpty(userEntry.face)) {
            Glide.with(mContext).load("http://media.example/pic/" + userEntry.face).into(verifyChatHead);
        }
        if (!TextUtils.isEmpty(userEntry.birth)) {
            // The age is DateUtils.dateDiff between the birth date and today, both in yyyy-MM-dd
            // form, followed by the age unit.
            verifyChatAge.setText(DateUtils.dateDiff(userEntry.birth, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd") + "岁");
        }
        // Any att value other than exactly "no", including null, shows the followed label.
        if (!TextUtils.equals(userEntry.att, "no")) {
            verifyChatGuanzhu.setText("已关注");
        }
    }

    private void loadData() {
        // The uid is sent as a string. An accepted lock skips the questions, and finish() removes
        // this screen so going back from the chat does not return here. Non-successful responses
        // and a missing lock are ignored.
        VerifyModel.getLock(VerifyChatActivity.this, userEntry.uid + "", new JsonCallback<LockInfoEvent>() {

            @Override
            public void onSuccess(Response<LockInfoEvent> response) {
                if (response.isSuccessful()) {
                    LockInfoEvent body = response.body();
                    if (TextUtils.equals(body.accept, "yes")) {
                        TipsUtil.showToast(mContext, "已解锁");
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("user", userEntry);
                        startActivity(intent);
                        activity.finish();
                    } else {
                        LockEntry lock = body.lock;
                        if (lock != null) {
                            initQuestion(lock);
                        }
                    }
                }
            }

        });
    }

    /**
     * Places each question in its slot and restores answers the viewer already submitted. Numbers
     * other than 1 and 2 have no views, so they are only remembered in questions for
     * answerQuestion. Any existing answer switches the screen into its waiting state.
     */
    private void initQuestion(LockEntry entry) {
        List<LockEntry.InforBean> infor = entry.infor;
        if (infor == null) {
            return;
        }
        for (int i = 0; i < infor.size(); i++) {
            LockEntry.InforBean inforBean = infor.get(i);
            String answer = inforBean.answer;
            String txt = inforBean.txt;
            TextView qsTv = null;
            EditText edt = null;
            AudioPlayView player = null;
            int no = inforBean.no;
            switch (no) {
                case 1:
                    qsTv = verifyChatQuestion1;
                    edt = verifyChatEidt1;
                    player = verifyChatAdplay1;
                    break;
                case 2:
                    qsTv = verifyChatQuestion2;
                    edt = verifyChatEidt2;
                    player = verifyChatAdplay2;
                    break;
                default:
                    questions.put(no, txt);
                    continue;
            }
            // Slots 1 and 2 always have views here, because every other number has already
            // continued.
            if (!TextUtils.isEmpty(txt) && qsTv != null) {
                qsTv.setText(txt);
                questions.put(no, txt);
            }
            // A non-empty answer means the viewer already answered, so unlock shows the waiting
            // text and both mode toggles are disabled, even if only one slot has an answer.
            if (!TextUtils.isEmpty(answer)) {
                verifyChatUnlock.setText("等待对方解锁");
                verifyChatUnlock.setBackground(ContextCompat.getDrawable(mContext, R.drawable.verify_chat_audio_bg));
                verifyChatUnlock.setClickable(false);
                verifyChatCut1.setClickable(false);
                verifyChatCut2.setClickable(false);
                if (edt == null) {
                    continue;
                } else {
                    String result = "";
                    // The answer's format is detected by its closing tag; text answers are copied
                    // into the edit, which is then locked.
                    if (answer.contains("</txt>")) {
                        TxtXb txtXb = XmlUtils.getTxtByXmlStr(answer);
                        if (txtXb != null) {
                            result = txtXb.txt;
                        }
                        if (!TextUtils.isEmpty(result)) {
                            edt.setText(result);
                            verifyChatUnlock.setBackground(ContextCompat.getDrawable(mContext, R.drawable.verify_chat_audio_bg));
                            verifyChatUnlock.setClickable(false);
                            edt.setEnabled(false);
                            edt.setFocusable(false);
                        }
                    } else if (answer.contains("</sound>")) {
                        Log.e("soundtest", "initQuestion: " + answer);
                        // Called before parsing so the slot switches into voice mode; with the
                        // initial null tag, cutModel always selects voice.
                        cutModel(no);
                        // Every backslash is removed before parsing, so an escaped quote such as
                        // \' becomes a plain quote.
                        SoundXb sound = XmlUtils.getSoundByXmlStr(answer.replaceAll("\\\\", ""));
                        if (sound != null) {
                            String src = sound.src;
                            String dura = sound.dura;
                            if (!TextUtils.isEmpty(src)) {
                                // The stored value starts with the media prefix, so review later
                                // plays it as is instead of prefixing it again.
                                audioFile.put(no, "http://media.example/pic/" + src);
                            }
                            if (player != null && !TextUtils.isEmpty(dura)) {
                                // dura must be a decimal integer string, because Integer.parseInt
                                // throws on anything else.
                                audioDura.put(no, Integer.parseInt(dura));
                                AudioPlayView finalCurrentAdPlayer = player;
                                // Runs 100 ms later on the view's handler; it shows the duration
                                // without the close control and turns clicking off for that play
                                // view.
                                player.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalCurrentAdPlayer.setDuraTvWithoutClose(Integer.parseInt(dura));
                                        finalCurrentAdPlayer.setClick(false);
                                    }
                                }, 100);
                            }
                        }
                    }
                }
            } else {
                continue;
            }
        }
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                super.onReturn();
                // The top bar's return action simply closes the screen.
                activity.finish();
            }
        });
        // Each slot gets its own listener instances, each constructed with its slot number so that
        // they update the right map entries.
        initAudioPlayerListener();
        verifyChatAdplay1.getRecordTv().setOnTouchListener(new OnRecordTouchListener(1));

        verifyChatAdplay2.getRecordTv().setOnTouchListener(new OnRecordTouchListener(2));

        verifyChatEidt1.addTextChangedListener(new OnEditChangedLisntener(1));

        verifyChatEidt2.addTextChangedListener(new OnEditChangedLisntener(2));

        // The video player doubles as the audio player. Only one clip plays at a time, so
        // finishing stops both slot animations.
        playerController.setOnCompleteListener(new TxVideoPlayerController.OnCompleteListener() {
            @Override
            public void onComplete() {
                verifyChatAdplay1.stopPlayingAnim();
                verifyChatAdplay2.stopPlayingAnim();
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Reads the two slot flags and styles and enables the unlock button. It shares its name with
     * the map field, which Java keeps apart from methods.
     */
    private void checkQsNotNull() {
        if(checkQsNotNull.get(1) && checkQsNotNull.get(2)){
            verifyChatUnlock.setBackground(ContextCompat.getDrawable(mContext,R.drawable.verify_chat_audio_bg));
            verifyChatUnlock.setClickable(true);
        }else{
            verifyChatUnlock.setBackground(ContextCompat.getDrawable(mContext, R.drawable.verify_label_bg));
            verifyChatUnlock.setClickable(false);
        }
    }

    /**
     * The slot number is captured so that the finished recording is uploaded for the slot whose
     * record view was held.
     */
    private void startRecord(final int model) {

        Mp3RecorderUtils.startRecording(mContext, new Mp3RecorderUtils.RecorderCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop(String file, double recordTime) {
                // recordTime is divided by 1000 and truncated, so 2750.0 becomes 2, and that whole
                // number is used as the duration.
                upAudioFile(model, (int) (recordTime / 1000), file);
            }

            @Override
            public void onRecording(double recordTime) {

            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Uploads the single recorded file with a progress dialog; a successful body goes to
     * paresResult together with the local path so the file can be deleted afterwards.
     */
    private void upAudioFile(final int model, final int dura, final String audioPath) {
        ArrayList<String> list = new ArrayList<>();
        list.add(audioPath);
        ChatModel.uploadMedia(activity, "", list, new DialogCallback<String>(activity, "正在处理...") {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.isSuccessful()) {
                    paresResult(model, dura, response.body(), audioPath);
                } else {
                    TipsUtil.showToast(mContext, response.code() + response.message());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TipsUtil.showToast(mContext, response.code() + "");
            }
        });
    }

    /**
     * Expects JSON with stat and msg. msg is read before stat is checked, so it must be present
     * even on success, or JSONException is caught and nothing changes. On "ok" the first att entry
     * must carry both file and extra. Its file is stored for the slot, the slot is marked
     * answered, its duration label is updated, the local recording is deleted and the unlock state
     * is refreshed.
     */
    public void paresResult(int model, int dura, String result, String audioPath) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String stat = jsonObject.getString("stat");
            String msg = jsonObject.getString("msg");
            if (TextUtils.equals("ok", stat)) {
                JSONArray att = jsonObject.getJSONArray("att");
                // An empty att array leaves every map and the local file untouched.
                if (att != null && att.length() > 0) {
                    JSONObject attJson = att.getJSONObject(0);
                    String file = attJson.getString("file");
                    attJson.getString("extra");
                    audioFile.put(model, file);
                    audioDura.put(model, dura);
                    checkQsNotNull.put(model,true);
                    if (model == 1) {
                        verifyChatAdplay1.setDuraTv(dura);
                    } else if (model == 2) {
                        verifyChatAdplay2.setDuraTv(dura);
                    }
                    FileUtil.deleteFile(audioPath);
                    checkQsNotNull();
                }

            } else {
                TipsUtil.showToast(mContext, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAudioPlayerListener() {
        // Each slot's play view gets its own listener bound to its slot number.
        verifyChatAdplay1.setAudioPlayListener(new MyAudioPlayListener(1));
        verifyChatAdplay2.setAudioPlayListener(new MyAudioPlayListener(2));
    }

    @OnClick({2131820743, 2131821169, 2131821831, 2131821835, 2131821838})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.verify_chat_guanzhu:
                // Following needs a login and a loaded user; the server message is always shown,
                // but the label changes only when stat is "ok".
                if (application.isLogin(mContext) && userEntry != null) {
                    FriendModel.attUser(activity, userEntry.uid, new JsonCallback<BaseEntry>() {

                        @Override
                        public void onSuccess(Response<BaseEntry> response) {
                            if (response.isSuccessful()) {
                                TipsUtil.showToast(mContext, response.body().msg);
                                if (TextUtils.equals(response.body().stat, "ok")) {
                                    verifyChatGuanzhu.setText("已关注");
                                }
                            } else {
                                TipsUtil.showToast(mContext, response.code() + response.message());
                            }
                        }
                    });
                }

                break;
            case R.id.verify_chat_cut1:
                // Toggling recomputes this slot's flag inside cutModel, so the button state is
                // refreshed right after.
                cutModel(1);
                checkQsNotNull();
                break;
            case R.id.verify_chat_cut2:
                cutModel(2);
                checkQsNotNull();
                break;
            case R.id.verify_chat_unlock:
                // Disabled before the request so that a second tap cannot submit twice; the
                // callbacks re-enable it when the submission fails.
                verifyChatUnlock.setClickable(false);
                answerQuestion();
                break;
        }
    }

    /**
     * Sends questions 1 to 3 with their answers for this user. A question that was never loaded is
     * sent as null, and the third answer is always the fixed "?". Answers 1 and 2 come from
     * getAnswer as markup.
     */
    private void answerQuestion() {
        String question1 = questions.get(1);
        String question2 = questions.get(2);
        String question3 = questions.get(3);
        String answer1 = getAnswer(1);
        String answer2 = getAnswer(2);
        String answer3 = "?";
        if (!TextUtils.isEmpty(answer1) && !TextUtils.isEmpty(answer2) && !TextUtils.isEmpty(answer3)) {
            VerifyModel.answerQuestion(VerifyChatActivity.this, userEntry.uid + ""
                    , question1, answer1
                    , question2, answer2
                    , question3, answer3, new DialogCallback<BaseEntry>(activity, "正在提交...") {

                        @Override
                        public void onSuccess(Response<BaseEntry> response) {
                            if (response.isSuccessful()) {
                                BaseEntry body = response.body();
                                TipsUtil.showToast(mContext, body.msg);
                                if (TextUtils.equals(body.stat, "ok")) {
                                    // After a successful submission the button keeps the waiting
                                    // text and stays disabled, and both edits and recordings are
                                    // locked.
                                    verifyChatUnlock.setBackground(ContextCompat.getDrawable(mContext, R.drawable.verify_chat_audio_bg));
                                    verifyChatUnlock.setText("等待对方解锁");
                                    verifyChatEidt1.setFocusable(false);
                                    verifyChatEidt2.setFocusable(false);
                                    verifyChatEidt1.setEnabled(false);
                                    verifyChatEidt2.setEnabled(false);
                                    verifyChatAdplay1.setCloseVisiable(View.GONE);
                                    verifyChatAdplay2.setCloseVisiable(View.GONE);
                                } else {
                                    verifyChatUnlock.setClickable(true);
                                }
                            } else {
                                verifyChatUnlock.setClickable(true);
                            }
                        }

                        @Override
                        public void onError(Response<BaseEntry> response) {
                            super.onError(response);
                            verifyChatUnlock.setClickable(true);

                        }
                    });
        } else {
            TipsUtil.showToast(mContext, "请填写完整答案");
        }
    }

    /**
     * Builds one slot's answer markup from its current mode, which is read from the toggle's tag.
     * With a null tag or the keyboard tag, the edit text is wrapped, so "hello" becomes
     * "<txt>hello</txt>". With the voice tag, a sound element is built from the stored file and
     * duration. An unknown slot returns "".
     */
    private String getAnswer(int model) {
        StringBuffer result = new StringBuffer();
        ImageView cutView = null;
        EditText edt = null;
        switch (model) {
            case 1:
                cutView = verifyChatCut1;
                edt = verifyChatEidt1;
                break;
            case 2:
                cutView = verifyChatCut2;
                edt = verifyChatEidt2;
                break;
        }
        if (cutView == null || edt == null) {
            return "";
        }
        Object tag = cutView.getTag();
        if (tag == null) {
            result.append("<txt>");
            result.append(edt.getText().toString());
            result.append("</txt>");
        } else {
            // The tag is always an Integer resource id set by cutModel, so the cast is valid once
            // a tag exists.
            if ((int) tag == R.mipmap.verify_chat_keyboard) {
                result.append("<txt>");
                result.append(edt.getText().toString());
                result.append("</txt>");
            } else {
                result.append("<sound src='");
                result.append(audioFile.get(model));
                result.append("'");
                result.append("dura='");
                result.append(audioDura.get(model));
                result.append("'></sound>");
            }
        }
        return result.toString();
    }

    /**
     * Toggles a slot between text and voice mode. The toggle's tag holds the icon currently shown,
     * and a null tag counts as text mode, so the first toggle selects voice. The edit and the play
     * view are swapped in visibility to match.
     */
    private void cutModel(int model) {
        ImageView cutView = null;
        EditText edt = null;
        AudioPlayView ply = null;
        switch (model) {
            case 1:
                cutView = verifyChatCut1;
                edt = verifyChatEidt1;
                ply = verifyChatAdplay1;
                break;
            case 2:
                cutView = verifyChatCut2;
                edt = verifyChatEidt2;
                ply = verifyChatAdplay2;
                break;
            default:
                break;
        }
        if (cutView == null || ply == null || edt == null) {
            return;
        }
        Object tag = cutView.getTag();
        if (tag == null) {
            cutView.setImageResource(R.mipmap.verify_chat_voice);
            cutView.setTag(R.mipmap.verify_chat_voice);
            edt.setVisibility(View.GONE);
            ply.setVisibility(View.VISIBLE);
        } else {
            if ((int) tag == R.mipmap.verify_chat_keyboard) {
                cutView.setImageResource(R.mipmap.verify_chat_voice);
                cutView.setTag(R.mipmap.verify_chat_voice);
                edt.setVisibility(View.GONE);
                ply.setVisibility(View.VISIBLE);
            } else {
                cutView.setImageResource(R.mipmap.verify_chat_keyboard);
                cutView.setTag(R.mipmap.verify_chat_keyboard);
                edt.setVisibility(View.VISIBLE);
                ply.setVisibility(View.GONE);
            }
        }
        // The slot counts as answered by the visible view. For example, text typed before
        // switching to voice with nothing recorded gives false, and unlock is disabled again.
        checkQsNotNull.put(model, ply.getVisibility() == View.VISIBLE ? !TextUtils.isEmpty(audioFile.get(model)) : !TextUtils.isEmpty(edt.getText()));
    }

    /**
     * Keeps a slot's flag in step with its text. Emptied text still counts as answered when a
     * recording exists, and any text counts as answered whichever mode is visible.
     */
    class OnEditChangedLisntener implements TextWatcher {
        int model;

        public OnEditChangedLisntener(int model) {
            this.model = model;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(TextUtils.isEmpty(s)){
                if(!TextUtils.isEmpty(audioFile.get(model))){
                    checkQsNotNull.put(model,true);
                }else{
                    checkQsNotNull.put(model,false);
                }
            }else{
                checkQsNotNull.put(model,true);
            }
            checkQsNotNull();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Press-and-hold recording for one slot. Recording starts only if the finger is still down 300
     * ms after permission is granted, so a shorter tap records nothing. Every event is consumed so
     * that the UP or CANCEL event reaches this listener.
     */
    class OnRecordTouchListener implements View.OnTouchListener {
        boolean canStartRecord = true;
        private AudioPlayView currentAudioPlayview;
        int model;

        public OnRecordTouchListener(int model) {
            this.model = model;
            if (model == 1) {
                currentAudioPlayview = verifyChatAdplay1;
            } else if (model == 2) {
                currentAudioPlayview = verifyChatAdplay2;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A play view with clicking turned off, as initQuestion leaves a slot restored from a
            // submitted sound answer, swallows touches without recording.
            if (!currentAudioPlayview.getClickable()) {
                return true;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    canStartRecord = true;
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    // RxPermissions emits true only when every requested permission is granted.
                    rxPermissions.request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    ).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // The post only uses the player view's handler for the delay;
                                // canStartRecord is cleared by UP or CANCEL in the meantime.
                                verifyChatPlayer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (canStartRecord) {
                                            startRecord(model);
                                            if (currentAudioPlayview != null) {
                                                currentAudioPlayview.statRecordAinm();
                                            }
                                        }
                                    }
                                }, 300);
                            }
                        }
                    });
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Stops recording even if it never started; a finished recording arrives
                    // through onStop in startRecord.
                    canStartRecord = false;
                    Mp3RecorderUtils.stopRecording();
                    if (currentAudioPlayview != null) {
                        currentAudioPlayview.stopRecordAnim();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Connects one slot's play view to the shared player and the slot's maps.
     */
    class MyAudioPlayListener implements AudioPlayView.AudioPlayListener {
        int model;

        public MyAudioPlayListener(int model) {
            this.model = model;
        }

        @Override
        public void releaseVoice() {
            // Deleting a recording releases the player, clears the stored file and duration, and
            // marks the slot unanswered, but only if a file was stored.
            verifyChatPlayer.releasePlayer();
            String s = audioFile.get(model);
            if (!TextUtils.isEmpty(s)) {
                audioFile.put(model, "");
                audioDura.put(model, 0);
                checkQsNotNull.put(model,false);
                checkQsNotNull();
            }
        }

        @Override
        public void review() {
            String s = audioFile.get(model);
            if (!TextUtils.isEmpty(s)) {
                verifyChatAdplay1.stopPlayingAnim();
                verifyChatAdplay2.stopPlayingAnim();
                verifyChatPlayer.release();
                // Plays the slot's file. Server file names from uploads get the media prefix, and
                // values already starting with http are used as is. Both animations are stopped
                // first so that only one slot appears to play.
                verifyChatPlayer.setUp(s.startsWith("http") ? s : "http://media.example/pic/" + s, null);
                verifyChatPlayer.start();
            } else {
                TipsUtil.showToast(mContext, "找不到文件，请重新录制");
            }
        }

        @Override
        public void stopVoice() {
            verifyChatPlayer.release();
        }
    }
}
