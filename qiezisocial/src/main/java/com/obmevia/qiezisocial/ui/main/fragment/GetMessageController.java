/*
 * Keeps a buffer of question entries fetched through QsModel for the current label and hands them
 * out in chunks. It also caches MultiMsgEntry lists per label. Fetches are asynchronous: the
 * constructor and setCurrentLabel start a fetch of 6 and tell the optional listener when it ends,
 * on success or error. Responses that arrive after the label has changed are not added to the
 * buffer. getDatas asks for a refill when the buffer runs low but serves only what is already
 * buffered.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.model.QsModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMessageController {
    public String note;
    /**
     * Starts at 100 and is replaced by the server's speed value on each "ok" response.
     */
    public int speedControl = 100; //出题频率
    private List<MsgEntry> datas = new ArrayList<>();
    /**
     * Per-label cache that the fetch buffer never touches; getLabelData returns null for a label
     * never set.
     */
    private Map<Integer, List<MultiMsgEntry>> labelData = new HashMap<>();
    private int currentLabel;

    public GetMessageController(int currentLabel, MsgInitListener msgInitListener) {
        this.currentLabel = currentLabel;
        getQuestion(6, msgInitListener);
    }

    /**
     * A refill of 6 is requested when the buffer holds fewer than number or fewer than 3 entries.
     * It completes later, so this call does not see its results. For example, with 2 buffered and
     * number 1, a refill is requested and 1 entry is returned, leaving 1.
     */
    public List<MsgEntry> getDatas(int number) {
        List<MsgEntry> questions = new ArrayList<>();
        if (datas.size() < number || datas.size() < 3) {
            getQuestion(6);
        }
        // With fewer than number buffered, everything buffered is handed out and the buffer
        // is emptied.
        if (datas.size() < number) {
            questions.addAll(datas);
            datas.clear();
            return questions;
        }
        for (int i = 0; i < number; i++) {
            questions.add(datas.get(0));
            datas.remove(0);
        }
        return questions;
    }

    public void setCurrentLabel(int currentLabel) {
        setCurrentLabel(currentLabel, null);
    }

    public int getCurrentLabel() {
        return currentLabel;
    }

    public void setCurrentLabel(int currentLabel, MsgInitListener msgInitListener) {
        this.currentLabel = currentLabel;
        // Passes isRest as true so the old label's entries are dropped when the new label's
        // response arrives.
        getQuestion(6, true, msgInitListener);
    }

    public void setLabelData(int currentLabel, List<MultiMsgEntry> datas) {
        labelData.put(currentLabel, datas);
    }

    public List<MultiMsgEntry> getLabelData(int currentLabel) {
        return labelData.get(currentLabel);
    }

    private void getQuestion(int number) {
        getQuestion(number, false, null);
    }

    private void getQuestion(int number, MsgInitListener msgInitListener) {
        getQuestion(number, false, msgInitListener);
    }

    private void getQuestion(int number, boolean isRest, final MsgInitListener msgInitListener) {
        // Captures the label at request time so a late response for an earlier label can be
        // recognised.
        final int requested = currentLabel;
        QsModel.getQuestion(this, currentLabel, number, new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful() && requested == currentLabel) {
					List<MsgEntry> set = null;
				    NewQsEntry entry = response.body();
					Log.e("getmsgcontroller", "onSuccess: "+response.body().stat+" "+response.body().msg);
					if(response.body().set!= null)
						Log.e("getmsgcontroller", "onSuccess: "+response.body().set.size());
                    if (TextUtils.equals(entry.stat, "ok")) {
                        set = entry.set;
                        note = entry.note;
						speedControl = entry.speed;
                    }
                    // The clear happens on any successful HTTP response for the current label, so a
                    // non-"ok" reply empties the buffer without refilling it.
                    if (isRest)
						datas.clear();
                    if (set != null)
						datas.addAll(set);
                }
                // Called whether or not entries were added, including for stale or non-"ok"
                // responses.
                if (msgInitListener != null) {
                    msgInitListener.initSuccess();
                }
            }

			@Override
			public void onError(Response<NewQsEntry> response) {
				super.onError(response);
				// Errors also call initSuccess, so a waiting caller is released either way.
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
