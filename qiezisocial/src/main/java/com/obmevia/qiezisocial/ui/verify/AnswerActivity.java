/*
 * Shows another user's answers to the unlock questions and lets the current user accept that user.
 * initData reads the "uid" extra and fetches the answers. The response fills the header and two
 * question cards: text answers go into read-only fields, and sound answers switch their card to an
 * audio view and record the audio URL in audioFile under the question number. The audio views'
 * listeners play that URL through the shared video player. The unlock button sends the accept
 * request, and on "ok" it deletes the local record for the user, returns result 111, posts a
 * PingEvent and closes.
 */
package com.obmevia.qiezisocial.ui.verify;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.AnswerEntry;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LockEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.event.PingEvent;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.VerifyModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.xml.SoundXb;
import com.obmevia.qiezisocial.utils.xml.TxtXb;
import com.obmevia.qiezisocial.utils.xml.XmlUtils;
import com.obmevia.qiezisocial.widget.AudioPlayView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 解锁
 */

public class AnswerActivity extends BaseActivity {
    /**
     * Maps question number 1 or 2 to the full audio URL. initQuestionInfo fills it and
     * MyAudioPlayListener.review reads it. It is created in initView, which must run before the
     * answers arrive.
     */
    Map<Integer, String> audioFile;
    @BindView(R.id.bar)
    Topbar bar;
    //用户基本信息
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
    @BindView(R.id.verify_chat_carrer)
    TextView verifyChatCarrer;
    //问题数据
    @BindView(R.id.verify_chat_question1)
    TextView verifyChatQuestion1;
    @BindView(R.id.verify_chat_player)
    NiceVideoPlayer verifyChatPlayer;
    private TxVideoPlayerController playerController;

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
    /**
     * Taken from the launching intent. It is used for the fetch, the profile link and the accept
     * request.
     */
    private String uid;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer;
    }
    /**
     * model is the question number and selects which entry of audioFile to play.
     */
    class MyAudioPlayListener implements AudioPlayView.AudioPlayListener{
        int model;

        public MyAudioPlayListener(int model) {
            this.model = model;
        }

        @Override
        public void review() {
            String s = audioFile.get(model);
            if (!TextUtils.isEmpty(s)){
                // Both animations are stopped and the player is released before setUp, so a
                // previous clip does not keep playing alongside the new one.
                verifyChatAdplay1.stopPlayingAnim();
                verifyChatAdplay2.stopPlayingAnim();
                verifyChatPlayer.release();
                verifyChatPlayer.setUp(s, null);
                verifyChatPlayer.start();
            }else {
                // Shown when the question had no sound answer or the answer had no src.
                TipsUtil.showToast(mContext, "error,文件不存在");
            }
        }

        @Override
        public void stopVoice() {
            verifyChatPlayer.release();
        }

        @Override
        public void releaseVoice() {
            verifyChatPlayer.releasePlayer();
        }
    }
    @Override
    protected void initView() {
        // Both fields are disabled and unfocusable because this screen only shows answers and
        // never collects them.
        audioFile = new HashMap<>(3);
        verifyChatEidt1.setEnabled(false);
        verifyChatEidt1.setFocusable(false);
        verifyChatEidt2.setEnabled(false);
        verifyChatEidt2.setFocusable(false);

        // Audio views are set not clickable, and the unlock button is restyled and labelled for
        // accepting.
        verifyChatAdplay1.setClick(false);
        verifyChatAdplay2.setClick(false);
        verifyChatUnlock.setBackground(ContextCompat.getDrawable(mContext,R.drawable.verify_chat_audio_bg));
        verifyChatUnlock.setText("同意解锁");
        // The controller is created here because initEvent attaches its completion listener.
        playerController = new TxVideoPlayerController(mContext);
        verifyChatPlayer.setController(playerController);
    }

    @Override
    protected void initData() {
        uid = getIntent().getStringExtra("uid");

        // With no uid there is nothing to fetch, so the screen closes before any request is sent.
        if (TextUtils.isEmpty(uid)){
            activity.finish();
            return;
        }
        VerifyModel.getAnswer(this, uid, new JsonCallback<AnswerEntry>() {
            @Override
            public void onSuccess(Response<AnswerEntry> response) {
                // A response that is not successful is dropped with no message. A successful
                // response whose stat is not "ok" shows the server's msg.
                if (!response.isSuccessful()) return;
                AnswerEntry body = response.body();
                if (TextUtils.equals(body.stat, "ok")) {
                    initTopInfo(body.userinfor);
                    initQuestionInfo(body.answer);
                } else {
                    TipsUtil.showToast(mContext, body.msg);
                }
            }
        });


    }
    //问题Card的赋值
    private void initQuestionInfo(LockEntry answer) {
        List<LockEntry.InforBean> infor = answer.infor;
        // A null or empty list leaves both cards as initView set them.
        if (infor != null && infor.size() > 0) {
            for (int i = 0; i < infor.size(); i++) {
                LockEntry.InforBean inforBean = infor.get(i);
                String answerStr = inforBean.answer;
                final String txt = inforBean.txt;
                final int no = inforBean.no;
                TextView currentQuestionTv;
                EditText currentEditTv;
                AudioPlayView currentAdPlayer;
                // The number chooses the card. Any other number returns from the method, so
                // entries after it are not bound; for example, with entries no=3 then no=1,
                // question 1 stays empty.
                switch (no) {
                    case 1:
                        currentQuestionTv = verifyChatQuestion1;
                        currentEditTv = verifyChatEidt1;
                        currentAdPlayer = verifyChatAdplay1;
                        break;
                    case 2:
                        currentQuestionTv = verifyChatQuestion2;
                        currentEditTv = verifyChatEidt2;
                        currentAdPlayer = verifyChatAdplay2;
                        break;
                    default:
                        return;
                }
                if (!TextUtils.isEmpty(txt) && currentQuestionTv!=null)
                    currentQuestionTv.setText(txt);
                // The question text is already set at this point, so an empty answer still shows
                // its question.
                if (TextUtils.isEmpty(answerStr)) continue;
                //文字类型的回答
                if (answerStr.contains("</txt>")) {
                    TxtXb txtByXmlStr = XmlUtils.getTxtByXmlStr(answerStr);
                    String Txt = "";
                    if (txtByXmlStr!=null)
                        Txt = txtByXmlStr.txt;//文字回答的字段
                    // An empty parsed text leaves the field as it was.
                    if (!TextUtils.isEmpty(Txt)) {
                        currentEditTv.setText(Txt);
                        currentEditTv.setEnabled(false);
                        currentEditTv.setFocusable(false);
                    }
                } else if (answerStr.contains("</sound>")) {//语音类型的回答
                    Log.e("soundtest", "initQuestion: "+answerStr );
                    // The first call for a card finds no tag on its icon and switches it to voice
                    // mode, hiding the text field and showing the audio view.
                    cutModel(no);
                    // The regex "\\\\" matches one literal backslash, so every backslash is
                    // removed before the XML is parsed.
                    SoundXb soundByXmlStr = XmlUtils.getSoundByXmlStr(answerStr.replaceAll("\\\\", ""));
                    if (soundByXmlStr!=null) {
                        String src = soundByXmlStr.src;
                        final String dura = soundByXmlStr.dura;
                        if (!TextUtils.isEmpty(src)) audioFile.put(no, "http://media.example/pic/" + src);
                        // Without a duration the URL is still stored and playable, but no length
                        // is shown.
                        if (currentAdPlayer == null || TextUtils.isEmpty(dura)) continue;
                        final AudioPlayView finalCurrentAdPlayer = currentAdPlayer;
                        currentAdPlayer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // dura must be a decimal integer string, or parseInt throws when
                                // the runnable runs.
                                finalCurrentAdPlayer.setDuraTvWithoutClose(Integer.parseInt(dura));
                            }
                        }, 50);
                    }
                }
            }
        }
    }

    //头部信息的赋值
    private void initTopInfo(UserEntry userentry) {
        // A null user leaves the header untouched. Each empty field also keeps its layout default.
        if (userentry == null) return;
        if (!TextUtils.isEmpty(userentry.face))
            Glide.with(mContext).load("http://media.example/pic/" + userentry.face).into(verifyChatHead);
        if (!TextUtils.isEmpty(userentry.nick)) verifyChatName.setText(userentry.nick);
        if (!TextUtils.isEmpty(userentry.city)) verifyChatCity.setText(userentry.city);
        if (!TextUtils.isEmpty(userentry.careers)) verifyChatCarrer.setText(userentry.careers);
        // Sex is compared to the literal strings "男" and "女". Any other value leaves the icon
        // unset.
        if (TextUtils.equals(userentry.sex, "男")) {
            verifyChatSex.setImageResource(R.mipmap.sex_boy);
        } else if (TextUtils.equals(userentry.sex, "女")) {
            verifyChatSex.setImageResource(R.mipmap.sex_girl);
        }
        // birth is read with the pattern yyyy-MM-dd against today's date, and "岁" is added to the
        // result.
        if (!TextUtils.isEmpty(userentry.birth))
            verifyChatAge.setText(DateUtils.dateDiff(userentry.birth, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd") + "岁");
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });

        // The numbers passed here match the keys under which initQuestionInfo stores the audio
        // URLs.
        verifyChatAdplay1.setAudioPlayListener(new MyAudioPlayListener(1));
        verifyChatAdplay2.setAudioPlayListener(new MyAudioPlayListener(2));

        playerController.setOnCompleteListener(new TxVideoPlayerController.OnCompleteListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onComplete() {
                // When playback ends, both audio views stop animating, whichever one started it.
                verifyChatAdplay1.stopPlayingAnim();
                verifyChatAdplay2.stopPlayingAnim();
            }
        });
    }

    @OnClick({R.id.verify_chat_head, R.id.verify_chat_unlock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.verify_chat_head:
                // Opens the space screen of the user being reviewed, using the same uid.
                startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", uid));

                break;
            //同意解锁
            case R.id.verify_chat_unlock:
                VerifyModel.acceptUser(activity, uid, new JsonCallback<BaseEntry>() {
                    @Override
                    public void onSuccess(Response<BaseEntry> response) {
                        if (!response.isSuccessful()) {
                            // An HTTP failure shows the status code followed by the message, and
                            // the screen stays open.
                            TipsUtil.showToast(mContext,response.code()+response.message());
                            return;
                        }
                        // The server's msg is shown whatever the stat. Only "ok" goes on to the
                        // steps below.
                        TipsUtil.showToast(mContext,response.body().msg);
                        if (TextUtils.equals(response.body().stat,"ok")){
                            // Removes the local main-list record for this uid if one exists. The
                            // caller then gets result code 111, and subscribers get a PingEvent.
                            MainInfoBean mainInfoBean = MainDBManager.getInstance(mContext).queryMainUser(uid);
                            if(mainInfoBean!=null)
                                MainDBManager.getInstance(mContext).deleteUser(mainInfoBean);
                            setResult(111);
                            EventBus.getDefault().post(new PingEvent());
                            activity.finish();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 语音回答的转换
     * 文字输入和语音剪辑的transform转换
     */
    private void cutModel(int which) {
        // Switches a card between voice mode and keyboard mode. The icon's tag holds the resource
        // id of the icon now shown: no tag or the keyboard icon leads to voice mode, with the text
        // field hidden and the audio view shown, and the voice icon leads to keyboard mode, which
        // does the reverse.
        ImageView imageView = null;
        EditText textView = null;
        AudioPlayView audioPlayView = null;
        switch (which) {
            case 1:
                imageView = verifyChatCut1;
                textView = verifyChatEidt1;
                audioPlayView = verifyChatAdplay1;
                break;
            case 2:
                imageView = verifyChatCut2;
                textView = verifyChatEidt2;
                audioPlayView = verifyChatAdplay2;
                break;
            default:
                break;
        }

        // A number other than 1 or 2 leaves all three views null and returns.
        if (imageView == null || audioPlayView == null || textView == null) return;

        Object tag = imageView.getTag();
        if (tag == null) {//初始化转换
            imageView.setImageResource(R.mipmap.verify_chat_voice);
            imageView.setTag(R.mipmap.verify_chat_voice);
            textView.setVisibility(View.GONE);
            audioPlayView.setVisibility(View.VISIBLE);
        } else if ((int) tag == R.mipmap.verify_chat_keyboard) {
            imageView.setImageResource(R.mipmap.verify_chat_voice);
            imageView.setTag(R.mipmap.verify_chat_voice);
            textView.setVisibility(View.GONE);
            audioPlayView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageResource(R.mipmap.verify_chat_keyboard);
            imageView.setTag(R.mipmap.verify_chat_keyboard);
            textView.setVisibility(View.VISIBLE);
            audioPlayView.setVisibility(View.GONE);
        }

    }
}
