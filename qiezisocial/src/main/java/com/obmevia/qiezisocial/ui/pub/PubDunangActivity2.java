/*
 * Runs a screen where the user picks a title, records a voice clip by holding a button, plays it
 * back and publishes it. initData loads a saved label list from preferences and opens the label
 * dialog at once, and the chosen label becomes the title text. The touch listener requests storage
 * and audio permissions, then starts the recorder after a short delay. The recorder callbacks
 * store the clip path and length in finalFilePath and dura, which the click handler reads to play,
 * reset or upload the clip. On a successful upload the returned record is posted on the EventBus
 * and the screen closes.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.mp3.Mp3RecorderUtils;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class PubDunangActivity2 extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.pub_dunang_voice)
    ImageView pubDunangVoice;
    @BindView(R.id.pub_dunang_voice_gp)
    FrameLayout pubDunangVoiceGp;
    @BindView(R.id.pub_dunang_audio)
    ImageView pubDunangAudio;
    @BindView(R.id.pub_dunang_record_gp)
    LinearLayout pubDunangRecordGp;

    @BindView(R.id.pub_dunang_play)
    ImageView pubDunangPlay;
    @BindView(R.id.pub_dunang_dura)
    TextView pubDunangDura;
    @BindView(R.id.pub_dunang_rerecord)
    TextView pubDunangRerecord;
    @BindView(R.id.pub_dunang_pub)
    TextView pubDunangPub;
    @BindView(R.id.pub_dunang_pub_gp)
    LinearLayout pubDunangPubGp;

    @BindView(R.id.player)
    NiceVideoPlayer player;
    @BindView(R.id.pub_dunang_txt)
    TextView pubDunangTxt;

    /**
     * Path of the last finished clip, set only by the recorder's stop callback. It is empty while
     * nothing usable exists, and play and publish both refuse an empty path.
     */
    String finalFilePath;
    /**
     * Whole units after dividing the recorder's length by 1000, raised to at least 1 once a clip
     * stops, and reset to 0 by a new start or a re-record.
     */
    int dura = 0;// 时长
    private TxVideoPlayerController controller;

    /**
     * Stays null when the preference is missing or empty, and the dialog then falls back to its
     * own built-in labels.
     */
    private List<String> dunanglist;
    /**
     * Created in initView; initData and initEvent both dereference it, so they depend on initView
     * having run first.
     */
    private PubLabelDialog pubLabelDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pub_duanang2;
    }

    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        // The controller must exist before initEvent registers its completion listener on it.
        controller = new TxVideoPlayerController(mContext);
        player.setController(controller);
        pubLabelDialog = new PubLabelDialog(mContext);

    }

    @Override
    protected void initData() {
        // The saved value is a JSON array of strings; the empty default skips parsing entirely.
        SharedPreferences sp = getSharedPreferences("userEntry", Context.MODE_PRIVATE);
        String list = sp.getString("dunangList", "");
        if (!TextUtils.isEmpty(list)) {

            Gson gson = new Gson();
            // The TypeToken keeps the generic element type so Gson builds a List<String> rather
            // than raw objects.
            dunanglist = gson.fromJson(list, new TypeToken<List<String>>() {
            }.getType());

        }

        if (dunanglist != null) {
            pubLabelDialog.setDefaultData(dunanglist);
        }
        // Shown on entry so a title is chosen first; the pick reaches pubDunangTxt through the
        // listener set in initEvent.
        pubLabelDialog.show();


    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });

        pubLabelDialog.setSelectListener(new PubLabelDialog.SelectListener() {
            @Override
            public void onSelect(String label) {
                // This text is what the publish branch later sends as the clip's content.
                pubDunangTxt.setText(label);
            }
        });

        pubDunangAudio.setOnTouchListener(new View.OnTouchListener() {
            // Cleared on release or cancel so that a recording still waiting for its delay or for
            // the permission result never starts.
            boolean canStartRecord = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Re-armed on every new press so an earlier release does not block this
                        // one.
                        canStartRecord = true;
                        RxPermissions rxPermissions = new RxPermissions(activity);
                        rxPermissions
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO
                                ).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // The boolean is true only when both requested permissions are
                                // granted, so a denial means no recording.
                                if (aBoolean) {
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (canStartRecord) {
                                                startRecord();
                                            }
                                        }
                                    };

                                    // The 300 ms wait turns a brief tap into a no-op: released at
                                    // 200 ms, the flag is already false when the runnable runs.
                                    pubDunangAudio.postDelayed(runnable, 300);
                                }
                            }
                        });

                        break;

                    // Release or cancel always stops the recorder and switches to the publish
                    // panel, even if no recording started; the empty path check on play and publish
                    // then rejects it.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        canStartRecord = false;
                        Mp3RecorderUtils.stopRecording();
                        pubDunangRecordGp.setVisibility(View.GONE);
                        pubDunangPubGp.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }


                // Consuming every event keeps the up and cancel events coming to this listener.
                return true;
            }
        });

        // Keeps the play button's frame animation in step with playback: it runs while playing and
        // rewinds to frame 0 on completion or reset.
        controller.setOnCompleteListener(new TxVideoPlayerController.OnCompleteListener() {
            @Override
            public void onComplete() {
                // Assumes the play button's drawable is an AnimationDrawable; any other drawable
                // type fails this cast.
                drawable = (AnimationDrawable) pubDunangPlay.getDrawable();
                drawable.stop();
                drawable.selectDrawable(0);
            }

            @Override
            public void onReset() {
                drawable = (AnimationDrawable) pubDunangPlay.getDrawable();
                drawable.stop();
                drawable.selectDrawable(0);
            }

            @Override
            public void onPrepared() {
                drawable = (AnimationDrawable) pubDunangPlay.getDrawable();
                drawable.start();
            }
        });

    }

    /**
     * Called only from the delayed runnable, after permission is granted and while the button is
     * still held.
     */
    private void startRecord() {
        Mp3RecorderUtils.startRecording(mContext, new Mp3RecorderUtils.RecorderCallback() {
            @Override
            public void onStart() {
                // Clears the previous clip so a failed new recording cannot fall back to the old
                // file.
                dura = 0;
                finalFilePath = "";
                pubDunangVoiceGp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecording(double db) {

                Drawable drawable = pubDunangVoice.getDrawable();
                // Levels of 10 or below leave the meter unchanged. For 42.7 the cast gives 42
                // before the multiply, so the level becomes 4200.
                if (db > 10) {
                    drawable.setLevel((int) db * 100);
                }
            }

            @Override
            public void onStop(String path, double _dura) {
                pubDunangVoiceGp.setVisibility(View.INVISIBLE);
                finalFilePath = path;
                // For example, 2500 gives 2 and 800 gives 0, which the next check raises to 1.
                dura = (int) (_dura / 1000);
                if (dura == 0) {
                    dura = 1;
                }
                pubDunangDura.setText(dura + "''");
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Shared by the three player callbacks and re-read from the button each time, so it always
     * refers to the current drawable.
     */
    private AnimationDrawable drawable;

    @OnClick({R.id.pub_dunang_play, R.id.pub_dunang_rerecord, R.id.pub_dunang_pub,
            R.id.pub_dunang_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pub_dunang_txt:
                if (pubLabelDialog != null) {
                    pubLabelDialog.show();
                }
                break;
            case R.id.pub_dunang_play:
                if (TextUtils.isEmpty(finalFilePath)) {
                    TipsUtil.showToast(mContext, "录制错误，请重新录制！");
                    return;
                }


                // Releasing first makes every tap restart playback of the file from the beginning.
                player.release();
                player.setUp(finalFilePath, null);
                player.start();

                break;
            case R.id.pub_dunang_rerecord:
                // Returns to the record panel and clears the clip, so play and publish reject
                // until a new recording finishes.
                pubDunangVoiceGp.setVisibility(View.INVISIBLE);
                pubDunangRecordGp.setVisibility(View.VISIBLE);
                pubDunangPubGp.setVisibility(View.GONE);
                dura = 0;
                finalFilePath = "";
                break;


            case R.id.pub_dunang_pub:
                String content = pubDunangTxt.getText().toString();

                // Rejects an empty title and the one literal title compared here.
                if (TextUtils.isEmpty(content) || TextUtils.equals(content, "选择标题")) {
                    TipsUtil.showToast(mContext, "请选择一个标题！");
                    return;
                }

                if (TextUtils.isEmpty(finalFilePath)) {
                    TipsUtil.showToast(mContext, "录制错误，请重新录制！");
                    return;
                }

                PubModel.pubDuNang(mContext, finalFilePath, content, new DialogCallback<BaseEntry<HomeNewEnty>>() {
                    @Override
                    public void onSuccess(Response<BaseEntry<HomeNewEnty>> response) {
                        // The msg toast appears for any HTTP success, but only a stat of "ok"
                        // posts the record and closes the screen.
                        if (response.isSuccessful()) {

                            TipsUtil.showToast(mContext, response.body().msg);

                            if (TextUtils.equals(response.body().stat, "ok")) {
                                EventBus.getDefault().post(response.body().record);
                                activity.finish();
                            }
                        } else {

                            // A non-successful HTTP response only shows its status code, and the
                            // screen stays open.
                            TipsUtil.showToast(mContext, "" + response.code());
                        }

                    }
                });
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared player whenever the screen stops, so playback does not go on in the
        // background.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }


}
