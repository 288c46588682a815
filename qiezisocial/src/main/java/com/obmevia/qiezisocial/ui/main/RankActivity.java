/*
 * Shows a ranking list in a RankingFragment beneath a row of scenario labels, and switches the
 * fragment to whichever label the user picks. Labels come from the in-memory login entry or, when
 * it lacks a scenario list, from JSON saved in the "userEntry" preferences. The first three
 * entries become tappable labels and the last entry beyond those fills the custom label view. Each
 * switch passes the old id to setCurrentLabelPre before setCurrentLabel receives the new id, and
 * custom picks made in CustomLabelActivity come back through onActivityResult and are also sent
 * with LabelModel.setOwnLabel.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.model.LabelModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.fragment.RankingFragment;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class RankActivity extends BaseActivity {

  @BindView(R.id.rank_ft)
  FrameLayout rankFt;
  @BindView(R.id.rank_label_gp)
  LinearLayout rankLabelGp;
  @BindView(R.id.custom_tv)
  QzTextView customTv;
  @BindView(R.id.root_view)
  FrameLayout rootView;
  @BindView(R.id.bar)
  Topbar topbar;
  /**
   * Background images; one is picked at random when application.currentHomeBg is -1.
   */
  private int[] res = {R.mipmap.home_bg1, R.mipmap.home_bg2, R.mipmap.home_bg3, R.mipmap.home_bg4};
  private RankingFragment fragment;
  /**
   * Maps label text to scenario id; because the key is the text, two labels with the same text
   * keep the id of the later one.
   */
  private HashMap<String, Integer> labelMap;
  /**
   * Maps label text to its view so that every fixed label's highlight can be cleared before
   * another is highlighted.
   */
  private HashMap<String, TextView> labelTxtMap;
  /**
   * Id of the selected scenario; it stays 0 when no labels are loaded, since only the first label
   * sets it.
   */
  private int currentLabel;
  /**
   * Request code for CustomLabelActivity, matched again in onActivityResult.
   */
  private int CUSTOM_LABEL_CODE = 101;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_rank;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initView() {
    // -1 means no background has been chosen yet; nextInt(4) picks an index from 0 to 3.
    if (application.currentHomeBg == -1) {
      Random random = new Random();
      rootView.setBackgroundResource(res[random.nextInt(res.length)]);
    } else {
      rootView.setBackgroundResource(application.currentHomeBg);
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    // A fragment restored on recreation is reused instead of adding a second one.
    fragment = (RankingFragment) fragmentManager.findFragmentById(R.id.rank_ft);
    if (fragment == null) {
      fragment = new RankingFragment();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.rank_ft, fragment);
      transaction.commit();
    }
    // commit() runs asynchronously, so these calls reach the fragment instance before it is
    // necessarily attached.
    fragment.setYjzzVisiable(false);
    initTopLabel();
    // Must follow initTopLabel, which sets currentLabel from the first label.
    fragment.initCurrentLabel(currentLabel);
  }

  @Override
  protected void initEvent() {
    topbar.setTbListener(new SimpBarListener() {
      @Override
      public void onReturn() {
        finish();
      }
    });
  }

  private void initTopLabel() {
    int horizontalPading = (int) mContext.getResources().getDimension(R.dimen.qb_px_13);
    int verticalPading = (int) mContext.getResources().getDimension(R.dimen.qb_px_3);
    labelMap = new HashMap<>();
    labelTxtMap = new HashMap<>();
    // The saved preferences are read when there is no login entry or it has no scenarioslist.
    if (application.loginEntry == null || application.loginEntry.scenarioslist == null) {
      SharedPreferences userEntry = mContext.getSharedPreferences("userEntry", MODE_PRIVATE);
      // localList is preferred over scenariosList; when both are empty the list stays empty and no
      // labels are added.
      String localStr = userEntry.getString("localList", ""), scenariStr = userEntry.getString("scenariosList", "");
      List<LoginEntry.Scenarios> list = new ArrayList<>();
      Gson mGson = new Gson();
      if (!TextUtils.isEmpty(localStr)) {
        list = mGson.fromJson(localStr, new TypeToken<List<LoginEntry.Scenarios>>() {
        }.getType());
      } else if (!TextUtils.isEmpty(scenariStr)) {
        list = mGson.fromJson(scenariStr, new TypeToken<List<LoginEntry.Scenarios>>() {
        }.getType());
      }
      // Indexes 0 to 2 become labels, with index 0 highlighted and selected; among the rest only
      // the last entry fills customTv, with its id in the tag. Example: with five entries, 0 to 2
      // are labels, 3 is skipped and 4 goes to customTv. With three or fewer entries customTv
      // keeps its layout text.
      for (int i = 0; i < list.size(); i++) {
        final LoginEntry.Scenarios scenarios = list.get(i);
        if (i < 3) {
          labelMap.put(scenarios.txt, scenarios.id);
          final QzTextView labelTv = new QzTextView(mContext);
          labelTv.setTextSize(15);
          labelTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
          labelTv.setText(scenarios.txt);
          labelTv.setSingleLine();
          labelTv.setPadding(horizontalPading, verticalPading, horizontalPading, verticalPading);
          labelTv.setOnClickListener(new LabelTxtClickListener(labelTv));
          LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          labelParam.setMarginEnd(horizontalPading);
          rankLabelGp.addView(labelTv, labelParam);
          if (i == 0) {
            labelTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.msg_label_bg));
            currentLabel = scenarios.id;
          }
          labelTxtMap.put(scenarios.txt, labelTv);
        } else {
          if (i == list.size() - 1) {
            customTv.setText(scenarios.txt);
            customTv.setTag(scenarios.id);
          }
        }
      }
    } else {
      // locallist is preferred; scenarioslist, known non-null in this branch, is used when
      // locallist is null or empty.
      List<LoginEntry.Scenarios> list = application.loginEntry.locallist;
      if (list == null || list.size() == 0) {
        list = application.loginEntry.scenarioslist;
      }
      // Same layout rule as the preferences branch: three labels, then the last remaining entry
      // goes to customTv.
      for (int i = 0; i < list.size(); i++) {
        final LoginEntry.Scenarios scenarios = list.get(i);
        if (i < 3) {
          labelMap.put(scenarios.txt, scenarios.id);
          final QzTextView labelTv = new QzTextView(mContext);
          labelTv.setTextSize(15);
          labelTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
          labelTv.setText(scenarios.txt);
          labelTv.setPadding(horizontalPading, verticalPading, horizontalPading, verticalPading);
          labelTv.setSingleLine();
          labelTv.setOnClickListener(new LabelTxtClickListener(labelTv));
          LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          labelParam.setMarginEnd(horizontalPading);
          rankLabelGp.addView(labelTv, labelParam);
          if (i == 0) {
            labelTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.msg_label_bg));
            currentLabel = scenarios.id;
          }
          labelTxtMap.put(scenarios.txt, labelTv);
        } else {
          if (i == list.size() - 1) {
            customTv.setText(scenarios.txt);
            customTv.setTag(scenarios.id);
          }
        }
      }
    }
    customTv.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right-hand compound drawable; without one the touch is left to the view.
        if (customTv.getCompoundDrawables()[2] == null) {
          return false;
        }
        // A touch inside the drawable's width plus 10dp from the right edge opens the picker.
        // Example: a width of 300px, a 40px drawable and 10dp as 30px give a threshold of x > 230.
        if (event.getX() > customTv.getWidth() - customTv.getCompoundDrawables()[2].getBounds().width() - ScreenUtil.dip2px(mContext, 10)) {
          //跳转到自定义标签页
          startActivityForResult(new Intent(activity, CustomLabelActivity.class), CUSTOM_LABEL_CODE);
          activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
        } else {
          // 点击事件
          if (customTv.getText().toString().equals("自定义")) {
            //跳转到自定义标签页
            startActivityForResult(new Intent(activity, CustomLabelActivity.class), CUSTOM_LABEL_CODE);
            activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
          } else {
            // The tag holds the Integer id set in initTopLabel or setCustomLabelData.
            int scenariID = (int) customTv.getTag();
            String txt = customTv.getText().toString();
            // Null coordinates send setCustomLabelData down its non-location path.
            setCustomLabelData(scenariID, txt, null, null);
          }
        }
        // Returning false leaves the view's own touch handling in place.
        return false;
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results and other request codes are ignored.
    if (resultCode == RESULT_OK && requestCode == CUSTOM_LABEL_CODE) {
      setCustomLabel(data);
    }
  }

  public void setCustomLabel(Intent data) {
    //当自定义设置标签之后
    if (data != null) {
      // type must be non-null, since a switch on a null String throws; any unlisted type changes
      // nothing.
      String type = data.getStringExtra("type");
      switch (type) {
        // "hotlocal" falls through to "college": both read name and id (default -1) and pass empty
        // coordinates, so the non-location path runs.
        case "hotlocal":
          //热点地址或大学时通过该标志
        case "college":
          String labelTxt = data.getStringExtra("name");
          setCustomLabelData(data.getIntExtra("id", -1), labelTxt, "", "");
          break;
        case "map":
          //地址时包括经纬度
          String lontitude = data.getStringExtra("longitude");
          String la = data.getStringExtra("latitude");
          // A missing id defaults to 101 in this case, unlike -1 for the other types.
          int id = data.getIntExtra("id", 101);
          String name = data.getStringExtra("name");
          setCustomLabelData(id, name, lontitude, la);
          break;
      }
    }
  }

  /**
   * Clears every fixed label highlight, marks customTv as selected with the new id and text, and
   * reports the label to the server. When both coordinates are non-empty, the fragment changes
   * only inside the success callback; otherwise it changes at once and the server response is
   * ignored.
   */
  private void setCustomLabelData(int id, String labelTxt, String lontitude, String la) {
    //当自定义设置标签之后
    for (String key : labelTxtMap.keySet()) {
      TextView txtview = labelTxtMap.get(key);
      txtview.setBackground(null);
    }
    customTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.msg_label_bg));
    customTv.setTag(id);
    // The previous text decides whether cached data for the id is cleared: only a changed name
    // clears it.
    final String lastCustomName = customTv.getText().toString();
    customTv.setText(labelTxt);
    // Final copies so the anonymous callback can read them.
    final String custombackup = labelTxt, la_save = la, lon_save = lontitude;
    final int scenariId = id;
    if (!TextUtils.isEmpty(lontitude) && !TextUtils.isEmpty(la)) {
      //地址时更新用户位置
      LabelModel.setOwnLabel(activity, id, labelTxt, lontitude, la, new JsonCallback<BaseEntry>() {
        @Override
        public void onSuccess(Response<BaseEntry> response) {
          // Runs only on success, so until the server answers, customTv already shows the new
          // label while the fragment keeps the old one.
          fragment.setCurrentLabelPre(currentLabel);
          //标签名称改变时才清除缓存
          if (!TextUtils.equals(lastCustomName, custombackup)) {
            fragment.clearLabelData(scenariId);
          }
          currentLabel = scenariId;
          // Coordinates are handed over before setCurrentLabel so the fragment has them when the
          // label changes.
          fragment.setLaAndLon(la_save, lon_save);
          fragment.setCurrentLabel(currentLabel, custombackup);
        }
      });
    } else {
      LabelModel.setOwnLabel(activity, id, labelTxt, lontitude, la, new JsonCallback<BaseEntry>() {
        @Override
        public void onSuccess(Response<BaseEntry> response) {
        }
      });
      // Without coordinates the fragment switches at once, without waiting for the request.
      fragment.setCurrentLabelPre(currentLabel);
      if (!TextUtils.equals(lastCustomName, custombackup)) {
        fragment.clearLabelData(scenariId);
      }
      currentLabel = scenariId;
      fragment.setCurrentLabel(currentLabel, custombackup);
    }
  }

  /**
   * Click handler for one fixed label: clears all highlights, including customTv's, selects this
   * label's id and highlights its view.
   */
  class LabelTxtClickListener implements View.OnClickListener {
    TextView tv;

    public LabelTxtClickListener(TextView tv) {
      this.tv = tv;
    }

    @Override
    public void onClick(View v) {
      for (String key : labelTxtMap.keySet()) {
        TextView txtview = labelTxtMap.get(key);
        txtview.setBackground(null);
      }
      customTv.setBackground(null);
      // Receives the old id before currentLabel is overwritten.
      fragment.setCurrentLabelPre(currentLabel);
      String labeltxt = tv.getText().toString();
      // The id is found by the displayed text, which came from the same entries that filled
      // labelMap.
      int labelID = labelMap.get(labeltxt);
      currentLabel = labelID;
      fragment.setCurrentLabel(currentLabel, tv.getText().toString());
      tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.msg_label_bg));
    }

  }
}
