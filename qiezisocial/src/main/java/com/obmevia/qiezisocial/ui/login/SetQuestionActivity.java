/*
 * Lets a user pick a pair of security questions after login data arrives in the launching intent,
 * then submits the pair and completes sign-in. Question pairs come from the entry's questionlist
 * group, and index walks through them each time the refresh icon spins, wrapping back to the first
 * pair. A custom screen opened for result can replace both texts instead. Confirming sends
 * whatever the two text views currently show, so the latest of refresh or custom input wins. On an
 * ok status the app is marked logged in and the screen closes, opening MainActivity first unless
 * the caller came from main or app.
 */
package com.obmevia.qiezisocial.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.model.VerifyModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.utils.GuideViewUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class SetQuestionActivity extends BaseActivity {
    /**
     * Request code for the custom-question screen; onActivityResult only accepts results tagged
     * with it.
     */
    public final static int REQUEST_CODE_CUSTOM = 113;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.set_question1)
    TextView setQuestion1;
    @BindView(R.id.set_question2)
    TextView setQuestion2;
    @BindView(R.id.question_widget)
    TextView questionWidget;
    @BindView(R.id.question_refresh)
    ImageView questionRefresh;
    @BindView(R.id.question_sure)
    TextView questionSure;

    private LoginEntry userEntry;
    private List<List<String>> group;
    private String from;

    /**
     * Position in group of the pair now shown; doRefrsh advances it and setQuestion resets it to 0
     * once it reaches group.size().
     */
    int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void initView() {
        // Shows a three-page guide overlay on the screen before any data is read.
        ArrayList<Integer> resource = new ArrayList();
        resource.add(R.mipmap.setquestion_guide1);
        resource.add(R.mipmap.setquestion_guide2);
        resource.add(R.mipmap.setquestion_guide3);
        GuideViewUtil guide = new GuideViewUtil(activity,resource);
        guide.setGuideView();
    }

    @Override
    protected void initData() {
        Intent intent =  getIntent();
        userEntry = (LoginEntry) intent.getSerializableExtra("bean");
        from = intent.getStringExtra("from");
        // Without the login entry there is nothing to submit, so the screen closes and no
        // questions are read.
        if (userEntry == null) {
            activity.finish();
            return;
        }
        if (userEntry.questionlist !=null){
            group = userEntry.questionlist.group;
            setQuestion();
        }
    }

    private void setQuestion() {
        if (group !=null && group.size()>0){
            // Wraps the cursor: with three pairs, a refresh from index 2 makes it 3, which equals
            // the size, so pair 0 is shown again.
            if (index == group.size()){
                index = 0;
            }
            List<String> list  = group.get(index);
            // A pair is shown only when its list holds exactly three strings, and only the first
            // two are displayed; otherwise the previous texts stay.
            if (list !=null && list.size() ==3){
                setQuestion1.setText(list.get(0));
                setQuestion2.setText(list.get(1));
            }
        }
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener(){
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
    }

    @OnClick({R.id.question_widget, R.id.question_refresh, R.id.question_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.question_widget:
                // Passes the same login entry on to the custom screen; its answer comes back
                // through onActivityResult.
                startActivityForResult(new Intent(mContext,QuestionCustomActivity.class).putExtra("bean",userEntry),REQUEST_CODE_CUSTOM);
                break;
            case R.id.question_refresh:
                doRefrsh();
                break;
            case R.id.question_sure:
                String question1 = setQuestion1.getText().toString().trim();
                String question2 = setQuestion2.getText().toString().trim();
                VerifyModel.setQuestion(activity, question1, question2, "?", new JsonCallback<BaseEntry>() {
                    @Override
                    public void onSuccess(Response<BaseEntry> response) {
                        if (response.isSuccessful()){
                            TipsUtil.showToast(mContext,response.body().msg);
                            if (TextUtils.equals(response.body().stat,"ok")){
                                application.isLogin = true;
                                // Callers tagged main or app only get the finish; any other value,
                                // including null, opens MainActivity first and forwards the tag.
                                if (!TextUtils.equals(from, "main")&&!TextUtils.equals(from, "app")){
                                    startActivity(new Intent(mContext, MainActivity.class).putExtra("from", from));
                                }
                                activity.finish();
                            }
                        }
                    }
                });
                break;
        }
    }

    private void doRefrsh() {
        // One full turn around the icon's centre in 200 ms at constant speed; the next pair is
        // shown only when the turn ends.
        RotateAnimation animation = new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                index++;
                setQuestion();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        questionRefresh.startAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE_CUSTOM && resultCode==112){
            ArrayList<String> result = data.getStringArrayListExtra("data");
            // The custom screen must return at least two strings; the first two replace the shown
            // pair, and anything fewer only shows a toast.
            if (result ==null || result.size()<2){
                TipsUtil.showToast(mContext,"error");
            }else{
                setQuestion1.setText(result.get(0));
                setQuestion2.setText(result.get(1));
            }
        }
    }
}
