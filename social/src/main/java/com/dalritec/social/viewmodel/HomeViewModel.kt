/*
 * Drives the home screen's exchange over a websocket. Each action builds a JSON message with type,
 * sessionid, act, from (the current uid) and to "1", then publishes it on sendSocketMessageEvent
 * for an observer to send. Incoming HomeEntry items are accepted only when their sessionid matches
 * the current one, and they are republished on addDataEvent with a view type. sessionid is set by
 * initData, nextExplore or sendAsk, and answQs and answWord reuse it. The ask list comes from an
 * HTTP call and lands on setAskEvent.
 */
package com.dalritec.social.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lzy.okgo.model.Response
import com.dalritec.social.QzApplication
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.main.fragment.HomeFragment
import org.json.JSONException
import org.json.JSONObject

class HomeViewModel : ViewModel() {
    /**
     * Set after the first session start, so initData sends it at most once per view model;
     * nextExplore does not check it.
     */
    var initDataSuccess: Boolean = false
    var sessionid: Long = 0

    /**websocket数据*/
    var sendSocketMessageEvent: MutableLiveData<String> = MutableLiveData()

    var addDataEvent: MutableLiveData<HomeMultEntry<HomeEntry>> = MutableLiveData()
    var setAskEvent: MutableLiveData<List<String>> = MutableLiveData()

    fun initData(sid: Long) {
        Log.i("HomeFragment", "-----websoketLogin:" + QzApplication.get().isWebLogin + "----" + sid)
        // Without a websocket login nothing is sent and the flag stays false, so a later call can
        // retry.
        if (!QzApplication.get().isWebLogin || initDataSuccess) {
            return
        }
        this.sessionid = sid
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "dsessionstart")
        ob.put("from", QzApplication.get().userEntry?.uid.toString())
        ob.put("to", "1")
        sendSocketMessageEvent.setValue(ob.toString())
        initDataSuccess = true
    }

    fun nextExplore(sid: Long) {
        this.sessionid = sid
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "dsessionstart")
        ob.put("from", QzApplication.get().userEntry?.uid.toString())
        ob.put("to", "1")
        sendSocketMessageEvent.setValue(ob.toString())
    }

    fun processData(entry: HomeEntry) {
        val msgid = entry.sessionid
        Log.i("homeViewModel", "---------prccess:msgid:" + entry.sessionid + "   mid:" + this.sessionid)
        // Replies from any earlier session are dropped; for example, an entry with sessionid 5 is
        // ignored once sendAsk has set the id to 9.
        if (msgid != this.sessionid) {
            return
        }

        val homeMultEntry = HomeMultEntry<HomeEntry>()
        homeMultEntry.bean = entry
        // Maps the entry type to the view type used by the list; unknown types are discarded
        // without an event.
        when (entry.type) {
            "dperson" -> homeMultEntry.type = 103
            "dquestion" -> homeMultEntry.type = 102
            "dnote" -> homeMultEntry.type = 101
            else -> return
        }
        addDataEvent.setValue(homeMultEntry)
    }

    /**回答问题*/
    fun answQs(qid: String, content: String) {
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "danswer")
        ob.put("from", QzApplication.get().userEntry?.uid.toString())
        ob.put("to", "1")
        val data = JSONObject()
        data.put("qid", qid)
        data.put("content", content)
        ob.put("data", data)
        sendSocketMessageEvent.setValue(ob.toString())
    }

    /**回复照片*/
    fun answWord(filePaht: String) {
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "dword")
        ob.put("from", QzApplication.get().userEntry?.uid.toString())
        ob.put("to", "1")
        val data = JSONObject()
        data.put("created", System.currentTimeMillis())
        // The file path is wrapped in a pic tag with empty width and height attributes to form the
        // message content.
        data.put("content", "<pic src=\"" + filePaht + "\"width=\"\"height=\"\"></pic>")
        ob.put("data", data)
        sendSocketMessageEvent.setValue(ob.toString())
    }

    /**获取ask列表*/
    fun getAskData(homeFragment: HomeFragment) {
        HomeMediaModel.getAsk(homeFragment, object : JsonCallback<BaseEntry<String>>() {
            override fun onSuccess(response: Response<BaseEntry<String>>) {
                if (response.isSuccessful) {
                    var list = response.body().list
                    setAskEvent.setValue(list)
                }
            }
        })
    }

    /**发送ask*/
    @Throws(JSONException::class)
    fun sendAsk(ask: String, time: Long) {
        // The ask's timestamp becomes the new session id, so afterwards only entries tagged with
        // it pass processData.
        sessionid = time
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "dask")
        ob.put("from", QzApplication.get().userEntry?.uid.toString())
        ob.put("to", "1")
        val data = JSONObject()
        data.put("content", ask)
        ob.put("data", data)
        sendSocketMessageEvent.setValue(ob.toString())
    }
}
