/*
 * Drives the home screen audio player. It inflates a card with the speaker's face, name, city, sex
 * and a play control, and mirrors NiceVideoPlayer state into it. State changes swap the play icon
 * and forward events to one OnCompleteListener, and a timer started on STATE_PREPARED calls
 * updateProgress to show the time left. Taps on the play control never pause or start this
 * controller's own player: they flip shared home and video states in StateCenter, set sound on the
 * current video player and post a HomePlayerEvent. setNifo fills the card and stores the user that
 * a face tap opens.
 */
package com.obmevia.qiezisocial.ui.main.controller;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.event.HomePlayerEvent;
import com.obmevia.qiezisocial.ui.main.fragment.state.DunangState;
import com.obmevia.qiezisocial.ui.main.fragment.state.HomePlayerState;
import com.obmevia.qiezisocial.ui.main.fragment.state.StateCenter;
import com.obmevia.qiezisocial.ui.main.fragment.state.VideoPlayerState;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.widget.ProgressView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import org.greenrobot.eventbus.EventBus;

public class HomePlayerController extends NiceVideoPlayerController implements View.OnClickListener{
    private TextView city;
    private ImageView head;
    private TextView name;
    private ProgressView progressPlay;
    private ImageView stat;
    private ImageView next;

    public boolean isPlaying;
    private ImageView sex;

    private Context mContext;
    private OnCompleteListener onCompleteListener;
    /**
     * Set to true on STATE_COMPLETED; public so the host can read it.
     */
    public boolean isRestart;
    /**
     * User last passed to setNifo, possibly null; a face tap is ignored while it is null.
     */
    UserEntry bean;

    public HomePlayerController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so the card becomes a child of this controller and the
        // lookups below search it.
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_home_audioplayer, this, true);
        city = (TextView) root.findViewById(R.id.player_home_city);
        head = (ImageView) root.findViewById(R.id.player_home_head);
        name = (TextView) root.findViewById(R.id.player_home_name);
        progressPlay = (ProgressView) root.findViewById(R.id.player_home_play);
        stat = (ImageView) root.findViewById(R.id.player_home_stat);
        next = (ImageView) root.findViewById(R.id.player_home_next);
        sex = (ImageView) root.findViewById(R.id.player_home_sex);

        // The three tappable views share this controller as listener, and onClick tells them apart
        // by identity.
        next.setOnClickListener(this);
        progressPlay.setOnClickListener(this);
        head.setOnClickListener(this);
    }

    @Override
    public void setImage(@DrawableRes int resId) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // home_player_playing is set for error, prepared, paused and buffering-paused states, and
        // home_player_pause for playing and buffering-playing.
        switch (playState) {
            // The progress timer runs only from STATE_PREPARED on. It is cancelled in STATE_ERROR
            // and STATE_COMPLETED and in reset().
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                stat.setImageResource(R.mipmap.home_player_playing);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                startUpdateProgressTimer();
                // onPrepared fires on every entry into STATE_PREPARED, before the icon is updated.
                if (onCompleteListener!=null){
                    onCompleteListener.onPrepared();
                }
                stat.setImageResource(R.mipmap.home_player_playing);
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                stat.setImageResource(R.mipmap.home_player_pause);
                if (onCompleteListener!=null)
                    onCompleteListener.onPlaying();

                break;
            case NiceVideoPlayer.STATE_PAUSED:
                stat.setImageResource(R.mipmap.home_player_playing);
                break;
            // onPlaying fires for both STATE_PLAYING and STATE_BUFFERING_PLAYING, so a listener
            // can receive it several times during one playback.
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                stat.setImageResource(R.mipmap.home_player_pause);
                if (onCompleteListener!=null)
                    onCompleteListener.onPlaying();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                stat.setImageResource(R.mipmap.home_player_playing);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                if (onCompleteListener!=null)
                    onCompleteListener.onComplete();
                // reset() runs after onComplete, so the listener hears onComplete and then
                // onReset, and the progress view returns to 0 with the play icon.
                reset();
                isRestart = true;
                mNiceVideoPlayer.continueFromLastPosition(false);
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {

    }

    /**
     * Clears the progress view and the icon, then notifies onReset. STATE_COMPLETED also reaches
     * this method.
     */
    @Override
    protected void reset() {
        // The timer is cancelled before zeroing so a pending tick cannot redraw progress after it
        // is set to 0.
        cancelUpdateProgressTimer();
        progressPlay.updateProgress(0);
        stat.setImageResource(R.mipmap.home_player_playing);
        if (onCompleteListener!=null)
            onCompleteListener.onReset();

    }

    @Override
    protected void updateProgress() {
        // Shows time left rather than time played: with duration 30000 and position 12000 the view
        // gets 18000. The animation length is set to the full duration on every tick.
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        int bufferPercentage = mNiceVideoPlayer.getBufferPercentage();

        progressPlay.setAnimDuration(duration);
        progressPlay.updateProgress(duration-position );
    }

    @Override
    protected void showChangeVolume(int newVolume) {

    }

    @Override
    protected void showChangePosition(long duration, int newPosition) {
        // newPosition is a percentage: with duration 30000 and newPosition 40, scaled is
        // 30000*40/100 = 12000 and the view shows 18000 left, matching updateProgress. Multiplying
        // before the long division keeps the whole percentage.
        long scaled = duration * newPosition / 100;
        progressPlay.updateProgress(duration - scaled);
    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void hideChangeVolume() {

    }

    @Override
    protected void showChangeBrightness(int newBrightness) {

    }

    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    public ImageView imageView() {
        return null;
    }

    @Override
    public void setLenght(long l) {

    }

    /**
     * Host callbacks for playback events and taps; each call is made only while a listener is set.
     */
    public interface OnCompleteListener{
        void onReset();
        void onPuase();
        void onPlaying();
        void onPrepared();
        void onComplete();
        void onNext();
        void onHeadClick();
    }

    @Override
    public void onClick(View view) {
        // The next control only forwards onNext; this controller does not change tracks itself.
        if (view == next) {
            if (onCompleteListener!=null)
                onCompleteListener.onNext();
        }
        else if (view == progressPlay) {
            // While the Dunang state is START, taps on the play control are ignored entirely.
            if (StateCenter.getCurrentDunangState()==DunangState.START)
                return;
            // Toggles the home player state between PAUSE and START. The video state is set to
            // PASSIVE_MUTE1 or START only when it is not already MUTE.
            if (StateCenter.getCurrentHomePlayerState() == HomePlayerState.PAUSE) {
                StateCenter.setHomePlayerState(HomePlayerState.START);
                if (StateCenter.getCurrentVideoState()!= VideoPlayerState.MUTE)
                    StateCenter.setVideoState(VideoPlayerState.PASSIVE_MUTE1);
            }
            else {
                StateCenter.setHomePlayerState(HomePlayerState.PAUSE);
                if (StateCenter.getCurrentVideoState()!= VideoPlayerState.MUTE)
                    StateCenter.setVideoState(VideoPlayerState.START);
            }
            // Sound on the current video player follows the resulting video state. It opens only
            // when the state is START, and the player may be absent.
            if (StateCenter.getCurrentVideoState() == VideoPlayerState.START){
                NiceVideoPlayer player = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
                if (player!=null)
                player.openSound();
            }
            else {
                NiceVideoPlayer player = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
                if (player!=null)
                player.closeSound();
            }
            // Posted with false after every tap on the play control that is not ignored, whichever
            // way the state was flipped.
            EventBus.getDefault().post(new HomePlayerEvent(false));
        }
        else if (view == head){
            // The uid goes to OthersSpaceActivity as a string extra named uid, and onHeadClick
            // fires after the activity has been started.
            if (bean==null)return;
            mContext.startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", bean.uid+""));
            if (onCompleteListener!=null)
                onCompleteListener.onHeadClick();

        }
    }

    /**
     * Fills the card from the user and keeps it for face taps. A null user is stored, but the
     * texts and images already on screen are left in place. Empty fields become blank text or the
     * normal_head face.
     */
    public void setNifo(UserEntry bean){
        this.bean = bean;
        if (bean!=null){
            String cityStr = bean.city;
            String headStr = bean.face;
            String nameStr = bean.nick;
            String role = bean.careers;
            String sex = bean.sex;

            if (!TextUtils.isEmpty(nameStr))
                name.setText(nameStr);
            else
                name.setText("");

            if (!TextUtils.isEmpty(headStr))
                Glide.with(mContext).load("http://pic-storage.example/pics/"+headStr).into(head);
            else
                head.setImageResource(R.mipmap.normal_head);

            if (!TextUtils.isEmpty(cityStr))
                city.setText(cityStr);
            else
                city.setText("");
            // The careers value is joined to the city text: city A and role B give "A ·B"; without
            // a city, the role alone is shown.
            if (!TextUtils.isEmpty(role)){
                if (!TextUtils.isEmpty(city.getText().toString()))
                    city.append(" ·"+role);
                else
                    city.setText(role);
            }
            // Only an exact match with the fixed string shows sex_boy; any other value, null or
            // empty included, shows sex_girl.
            if (TextUtils.equals(sex, "男")){
                this.sex.setImageResource(R.mipmap.sex_boy);
            }
            else {
                this.sex.setImageResource(R.mipmap.sex_girl);
            }
        }
    }


    public ImageView getHead() {
        return head;
    }

    public UserEntry getBean() {
        return bean;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
}
