/*
 * Shows a three-image pager while logging in automatically in the background. initData starts
 * autoLogin with an empty phone and token. If a stored location exists, it is first
 * reverse-geocoded, and realLogin runs with the township as the address; otherwise the login goes
 * out with an empty address. An "ok" login caches lists and user fields in storage, opens
 * CompleteInfoActivity or MainActivity, and finishes this screen. The next button shows only on
 * the last page; it records that the guide was seen and opens MainActivity.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.LoginModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.login.CompleteInfoActivity;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class GuideActivity extends BaseActivity {
  @BindView(R.id.vp)
  ViewPager vp;
  @BindView(R.id.next)
  TextView next;
  /**
   * Array order is page order, and getCount uses its length. The page-change check below
   * hard-codes index 2, the last of these three.
   */
  int[] res = new int[]{
      R.mipmap.guide_a_1, R.mipmap.guide_a_2, R.mipmap.guide_a_3
  };
  private String phone;
  private String token;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_gudie;
  }

  @Override
  protected void initView() {
  }

  @Override
  protected void initData() {
    // The login runs while the user pages through. Its callback can navigate away and finish this
    // activity before the next button is ever tapped.
    autoLogin("", "");
    vp.setAdapter(new GuideVp());
  }

  @Override
  protected void initEvent() {
    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Only index 2, the third image, shows the next button; every other page hides it.
        if (position == 2) {
          next.setVisibility(View.VISIBLE);
        } else {
          next.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  @OnClick(R.id.next)
  public void onViewClicked() {
    // Writing false under this key marks the guide as done. commit() writes synchronously before
    // the screen changes.
    SharedPreferences spf = getSharedPreferences("guide", MODE_PRIVATE);
    SharedPreferences.Editor edit = spf.edit();
    edit.putBoolean("1.3.1_isFirst", false);
    edit.commit();
    Intent intent = new Intent(mContext, MainActivity.class);
    startActivity(intent);
    activity.finish();
  }

  /**
   * Makes one ImageView per page on demand and removes it in destroyItem. instantiateItem returns
   * the view itself, so isViewFromObject is a plain identity check.
   */
  class GuideVp extends PagerAdapter {

    @Override
    public int getCount() {
      return res.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      ImageView imgv = new ImageView(mContext);
      imgv.setImageResource(res[position]);
      imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imgv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      container.addView(imgv);
      return imgv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return (view == object);
    }
  }

  /**
   * The location strings come from the application. A coordinate pair counts as present only when
   * both strings are non-empty, and both must then be numeric for parseDouble.
   */
  private void autoLogin(String phone, final String token) {
    String longitude = application.getLongitude();
    String latitude = application.getLatitude();
    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
      double lat = Double.parseDouble(latitude);
      double lon = Double.parseDouble(longitude);
      boolean useGps;
      // isAMapDataAvailable tells whether the point lies where AMap coordinates apply. Inside that
      // area the point is sent to the geocoder as an AMAP coordinate, outside it as a GPS
      // coordinate.
      if (CoordinateConverter.isAMapDataAvailable(lat, lon)) {
        useGps = false;
      } else {
        useGps = true;
      }
      doSearchLoca(phone, token, lat, lon, useGps);
    } else {
      realLogin(phone, token, "");
    }
  }

  private void doSearchLoca(final String phone, final String token, double lat, double lon,
      boolean useGps) {
    GeocodeSearch geocodeSearch = new GeocodeSearch(this);
    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
      @Override
      public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        String addr = "";
        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
          Log.e("formatAddress",
              "formatAddress:" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
          addr = regeocodeResult.getRegeocodeAddress().getTownship();
        }
        Log.e("formatAddress", "rCode:" + i);
        // When location is known, login waits for this reverse-geocode result and sends the
        // township as the address, or an empty address if the search found none.
        realLogin(phone, token, addr);
      }

      @Override
      public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

      }
    });
    LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
    // 200 is the search radius in metres around the point. The coordinate type tells the service
    // how to read the latitude and longitude.
    RegeocodeQuery regeocodeQuery = useGps ? new RegeocodeQuery(latLonPoint, 200,
        GeocodeSearch.GPS) : new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
    // The search is asynchronous, and the login goes ahead only when onRegeocodeSearched fires.
    geocodeSearch.getFromLocationAsyn(regeocodeQuery);
  }

  private void realLogin(String phone, String token, String addr) {
    // Longitude and latitude are read again from the application and sent as stored text next to
    // the geocoded address.
    LoginModel.autoLogin(mContext, phone, token,
        application.getLongitude(),
        application.getLatitude(), addr, new JsonCallback<LoginEntry>() {
          @Override
          public void onSuccess(Response<LoginEntry> response) {
            // An unsuccessful response does nothing, so the user stays on the guide pages.
            if (response.isSuccessful()) {
              LoginEntry loginEntry = response.body();
              application.loginEntry = loginEntry;
              // The map gathers each server list as a JSON string. It is saved when stat is not
              // "ok" and on the normal login path, but not when step is 1.
              Map<String, Object> map = new HashMap<>();
              Gson gson = new Gson();
              String careerlist = gson.toJson(loginEntry.careerlist);
              String cike = gson.toJson(loginEntry.cike);
              String dunanglist = gson.toJson(loginEntry.dunanglist);
              String momentlist = gson.toJson(loginEntry.momentlist);
              String scenarioslist = gson.toJson(loginEntry.scenarioslist);
              String localList = gson.toJson(loginEntry.locallist);
              String labelList = gson.toJson(loginEntry.labellist);
              String hotlocalList = gson.toJson(loginEntry.hotlocal);
              map.put("siteList", gson.toJson(loginEntry.sitelist));//站点列表
              map.put("hotlocalList", hotlocalList);//热门城市
              map.put("labelList", labelList);
              map.put("dunangList", dunanglist);
              map.put("momentList", momentlist);//此刻列表
              map.put("careerList", careerlist);//职业列表
              map.put("scenariosList", scenarioslist);//场景列表
              map.put("localList", localList);//城市列表
              map.put("cike", cike);
              if (TextUtils.equals(loginEntry.stat, "ok")) {
                application.infoBean = loginEntry.userinfor;
                application.isLogin = true;
                // step 1 sends the user to CompleteInfoActivity with the user bean and the whole
                // login entry. On this path nothing is saved and no push alias is set.
                if (loginEntry.step == 1) {
                  Intent intent = new Intent(mContext, CompleteInfoActivity.class);
                  intent.putExtra("from", "login");
                  intent.putExtra("bean", loginEntry.userinfor);
                  intent.putExtra("loginEntry", loginEntry);
                  startActivity(intent);
                  activity.finish();
                } else {
                  UserEntry bean = loginEntry.userinfor;
                  // stat is put only when non-empty, while every other user field is put as it is.
                  if (!TextUtils.isEmpty(bean.stat)) {
                    map.put("stat", bean.stat);
                  }
                  map.put("sign", bean.sign);
                  map.put("object", bean.object);
                  map.put("label", bean.label);
                  map.put("nick", bean.nick);
                  map.put("birth", bean.birth);
                  map.put("sex", bean.sex);
                  map.put("card", bean.card);
                  map.put("careers", bean.careers);
                  map.put("face", bean.face);
                  map.put("uid", bean.uid);
                  map.put("topic", bean.topic);
                  map.put("city", bean.city);
                  map.put("edu", bean.edu);
                  map.put("weight", bean.weight);
                  map.put("height", bean.height);
                  map.put("spacebg", bean.spaceback);
                  map.put("xz", bean.xz);
                  // pic is a collection, so it is stored as a JSON string like the lists above.
                  map.put("pic", gson.toJson(bean.pic));
                  map.put("latitude", bean.latitude);
                  map.put("longitude", bean.longitude);
                  StorageUtil.SPSave(mContext, "userEntry", map);
                  // Registers the uid with JPush as this device's alias, passing
                  // application.sequence as the request sequence number.
                  JPushInterface.setAlias(mContext, application.sequence, bean.uid + "");
                  Intent intent = new Intent(mContext, MainActivity.class);
                  startActivity(intent);
                  activity.finish();
                }
              } else {
                // A login that is not "ok" still caches the lists, but the user is not marked as
                // logged in, and the screen stays open.
                StorageUtil.SPSave(mContext, "userEntry", map);
              }
            }
          }
        }
    );
  }
}
