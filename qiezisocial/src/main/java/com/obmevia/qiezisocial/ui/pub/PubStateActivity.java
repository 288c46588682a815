/*
 * Lets the user pick a status text from a selection dialog and publish it through
 * PubModel.pubStat. initView creates the dialog. initData colors the card, loads saved choices
 * from shared preferences, shows the dialog and fills in the user's avatar and sex icon. initEvent
 * copies each selection into pubStateTxt. Tapping the publish view sends that text, and on an ok
 * reply the returned record is posted on the EventBus and the screen closes. initData and
 * initEvent both use the dialog, so initView must run before them.
 */
package com.obmevia.qiezisocial.ui.pub;

import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.space.adapter.SelectDialog;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class PubStateActivity extends BaseActivity {

  @BindView(R.id.bar)
  Topbar bar;
  @BindView(R.id.pub_state_bg)
  CircleRelativeLayout pubStateBg;
  @BindView(R.id.pub_state_pub)
  FrameLayout pubStatePub;
  @BindView(R.id.pub_state_head)
  CircleImageView pubStateHead;
  @BindView(R.id.pub_state_sex)
  ImageView pubStateSex;
  @BindView(R.id.pub_state_txt)
  TextView pubStateTxt;
  /**
   * Created in initView and null until then.
   */
  SelectDialog dialog;
  /**
   * Stays null when no saved list exists, in which case the dialog keeps its own data.
   */
  private List<String> cikes;

  /**
   * Fifteen color ids; test17 is absent, so index 9 is test16 and index 10 is test18.
   */
  private int[] colors = {
          R.color.test7, R.color.test8, R.color.test9, R.color.test10, R.color.test11, R.color.test12,
          R.color.test13, R.color.test14, R.color.test15, R.color.test16, R.color.test18,R.color.test19,
          R.color.test20,R.color.test21, R.color.test22};

  @Override
  protected int getLayoutId() {
    return R.layout.activity_pub_state;
  }

  @Override
  protected void initView() {
    rootView= (ViewGroup) findViewById(R.id.root_view);
    dialog=new SelectDialog(mContext);
    dialog.setDataType(false);
  }

  @Override
  protected void initData() {
    // Picks a random background color from any index of colors.
    int nextInt = new Random().nextInt(colors.length);
    pubStateBg.setColor(ContextCompat.getColor(mContext, colors[nextInt]));
    // The saved list is a JSON array of strings under key cike; an empty or missing value skips
    // parsing, and a malformed value makes Gson throw.
    SharedPreferences userEntry = getSharedPreferences("userEntry", MODE_PRIVATE);
    String cike = userEntry.getString("cike", "");
    if(!TextUtils.isEmpty(cike)) cikes = new Gson().fromJson(cike, new TypeToken<List<String>>(){}.getType());
    if(cikes!=null) dialog.setDefaultData(cikes);
    // The dialog opens as soon as the data is loaded, before the user taps the text.
    dialog.show();

    // If infoBean is null, the avatar and sex icon keep their layout defaults.
    if(application.infoBean!=null){
      String face = application.infoBean.face;
      String sex = application.infoBean.sex;
      // face is a file name appended to a fixed remote folder; an empty name skips loading.
      if(!TextUtils.isEmpty(face)){
        Glide.with(mContext)
                .load("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+face)
                .into(pubStateHead);
      }
      // Any sex value other than the two checked strings leaves the icon unchanged.
      if(TextUtils.equals(sex,"男")) pubStateSex.setImageResource(R.mipmap.sex_boy);
      else if(TextUtils.equals(sex,"女")) pubStateSex.setImageResource(R.mipmap.sex_girl);
    }
  }

  @Override
  protected void initEvent() {
    bar.setTbListener(new SimpBarListener() {
      @Override
      public void onReturn() {
        activity.finish();
      }
    });
    dialog.setSelectListener(new SelectDialog.SelectListener() {
      @Override
      public void onSelect(String s) {
        // Writes the selection into the text view that the publish handler later reads.
        pubStateTxt.setText(s);
      }
    });
  }

  @OnClick({R.id.pub_state_pub, R.id.pub_state_txt})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.pub_state_pub:
        // The placeholder prompt is removed first, so an unchanged text counts as empty and a
        // toast asks the user to choose instead of sending.
        String txt = pubStateTxt.getText().toString();
        txt = txt.replaceAll("选择状态", "");
        if(TextUtils.isEmpty(txt)){
          TipsUtil.showToast(mContext,"请选择状态");
          return;
        }
        // On an HTTP success the reply's msg is always toasted, and only stat equal to ok also
        // posts record and closes the screen; on an HTTP failure the toast shows the status code
        // joined directly to the message.
        PubModel.pubStat(activity, txt, new JsonCallback<BaseEntry<HomeNewEnty>>() {
          @Override
          public void onSuccess(Response<BaseEntry<HomeNewEnty>> response) {
            if(response.isSuccessful()){
              TipsUtil.showToast(mContext,response.body().msg);
              if(TextUtils.equals(response.body().stat,"ok")){
                EventBus.getDefault().post(response.body().record);
                activity.finish();
              }
            }else TipsUtil.showToast(mContext, response.code() + response.message());
          }
        });
        break;
      case R.id.pub_state_txt:
        // Tapping the text reopens the same dialog, which keeps the listener set in initEvent.
        dialog.show();
        break;
    }
  }
}
