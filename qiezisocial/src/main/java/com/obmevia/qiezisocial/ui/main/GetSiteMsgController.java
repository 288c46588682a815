/*
 * Keeps a buffer of MsgEntry items fetched for the current Scenarios and hands them out in
 * batches. Construction at once asks for 6 items and tells the listener when that request ends.
 * getDatas drains the buffer and starts a background refill when it runs low. setScenarios
 * switches the scenario and asks for 6 fresh items, and the buffer is cleared only when that reply
 * arrives. Replies started under an older scenario are ignored, and every "ok" reply overwrites
 * note and speedControl.
 */
package com.obmevia.qiezisocial.ui.main;

import android.text.TextUtils;
import android.util.Log;

import com.obmevia.qiezisocial.entry.LoginEntry.Scenarios;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.model.QsModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class GetSiteMsgController {

  /**
   * note and speedControl are public and are overwritten by each reply whose stat is "ok";
   * speedControl stays 100 until the first such reply.
   */
  public String note;
  public int speedControl = 100;

  private List<MsgEntry> datas = new ArrayList<>();
  private Scenarios sceenarios;

  /**
   * sceenarios must be non-null here, because getQuestion reads its id and coordinates right away.
   */
  public GetSiteMsgController(Scenarios sceenarios, MsgInitListener msgInitListener) {
    this.sceenarios = sceenarios;
    getQuestion(6, msgInitListener);
  }

  //获取数据
  public List<MsgEntry> getDatas(int count) {
    List<MsgEntry> resultList = new ArrayList<>();
    // The refill is async, so it never adds to this call's result. With 4 buffered and count 3, no
    // fetch happens and 3 are removed, leaving 1. On the next call with count 3, 1 < 3 starts a
    // fetch, and that lone item is returned at once.
    if (datas.size() < count || datas.size() < 3) {
      getQuestion(6);//暂存的datas不足时，异步加载一次
    }
    if (datas.size() < count) {//暂存集合仍小于需要的数量则直接返回暂存集合
      // This returns a copy of the buffer and empties it.
      resultList.addAll(datas);
      datas.clear();
      return resultList;
    } else {
      // Taking index 0 each time hands items out in the order they arrived.
      for (int i = 0; i < count; i++) {//否则从暂存list中逐条取出并加入到返回结果中
        resultList.add(datas.get(0));
        datas.remove(0);
      }
      return resultList;
    }
  }

  public void setSceenarios(Scenarios sceenarios) {
    setScenarios(sceenarios, null);
  }

  public Scenarios getSceenarios() {
    return sceenarios;
  }

  /**
   * The reply to this request clears the old buffer. Until it arrives, getDatas can still return
   * items from the previous scenario.
   */
  public void setScenarios(Scenarios sceenarios, MsgInitListener initListener) {
    this.sceenarios = sceenarios;
    getQuestion(6, true, initListener);
  }

  private void getQuestion(int count) {
    getQuestion(count, false, null);
  }

  private void getQuestion(int count, MsgInitListener msgInitListener) {
    getQuestion(count, false, msgInitListener);
  }

  /**
   * newenarios 是否去清空历史数据
   */
  private void getQuestion(int count, boolean newenarios, MsgInitListener msgInitListener) {
    // The scenario is captured by reference and later compared with ==. A reply whose scenario has
    // since been replaced, even by an equal-looking object, neither fills nor clears the buffer.
    final Scenarios requested = sceenarios;
    QsModel.getSiteQs(this, count, sceenarios.id, sceenarios.longitude, sceenarios.latitude,
        sceenarios.txt,
        new JsonCallback<NewQsEntry>() {
          @Override
          public void onSuccess(Response<NewQsEntry> response) {
            // An unsuccessful or outdated reply skips all buffer updates, but the listener below
            // is still notified.
            if (response.isSuccessful() && requested == sceenarios) {
              NewQsEntry newQsEntry = response.body();
              Log.e("getmsgcontroller",
                  "onSuccess: " + response.body().stat + " " + response.body().msg);
              if (response.body().set != null) {
                Log.e("getmsgcontroller", "onSuccess: " + response.body().set.size() + "");
              }
              List<MsgEntry> set = null;
              // For any stat other than "ok", set stays null and nothing is added. A new-scenario
              // request still clears the buffer, leaving it empty.
              if (TextUtils.equals(newQsEntry.stat, "ok")) {
                set = newQsEntry.set;
                note = newQsEntry.note;
                speedControl = newQsEntry.speed;
              }
              if (newenarios) {
                datas.clear();
              }
              if (set != null) {//请求成功后，将数据放入集合
                datas.addAll(set);
              }
            }
            if (msgInitListener != null) {
              msgInitListener.initSuccess();
            }
          }

          @Override
          public void onError(Response<NewQsEntry> response) {
            super.onError(response);
            if (msgInitListener != null) {
              msgInitListener.initSuccess();
            }
          }
        });
  }

  public interface MsgInitListener {
    void initSuccess();
  }
}
