/*
 * Runs a paid unlock for one item through either the Alipay or the WeChat SDK and returns
 * RESULT_OK to the caller once the server confirms the payment. initData reads the item id and the
 * text for the price prompt from the intent. A tap on either pay link first asks the server at
 * API.GET_PAY_ORDER for an order, then hands that order to the chosen SDK on a background thread.
 * The Alipay result comes back from the SDK call and is checked at API.CHECK_ALI_ORDER. WeChat
 * reports through a "wechat_receiver" broadcast caught by WechatReceiver, after which the saved
 * tradeno is checked at API.CHECK_WX_ORDER.
 */
package com.dalritec.social.view.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import com.alipay.sdk.app.PayTask
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.AliPayEntry
import com.dalritec.social.entry.AliPayResult
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.WxPayEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.wxapi.WxConfig

/**
 * description：支付
 * ====================================================
 */
class PayActivity : BaseActivity() {

    /**
     * Public view of id_, which initData fills from the "id" extra and which both check callbacks
     * send back to the caller.
     */
    var id: String?
        get() = id_
        set(value) {
            id_ = value
        }
    val REQUEST_CAPTURE = 101
    private var id_: String? = ""
    /**
     * Read from StorageUtil in initView. When it is true, both pay links only show a toast.
     */
    private var youngModel: Boolean = false
    /**
     * Set from the WeChat order just before the request is sent and read later by
     * checkWechatResult. It stays empty until a WeChat order has been issued.
     */
    var tradeno = ""
    override fun initView() {
        youngModel = StorageUtil.getParam(mContext, "youngModel", false) as Boolean
        wechatReceiver = WechatReceiver()
        val filter = IntentFilter()
        filter.addAction("wechat_receiver")
        // Registered before any pay request so that the WeChat result broadcast with action
        // "wechat_receiver" can reach WechatReceiver.
        registerReceiver(wechatReceiver, filter)
        // realPayByWeChat relies on api, which is lateinit, so it must be created here before any
        // WeChat payment starts.
        api = WXAPIFactory.createWXAPI(activity, WxConfig.APPID)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun initData() {

        id_ = intent.getStringExtra("id")
        val from = intent.getStringExtra("from")
        val fee = intent.getStringExtra("fee")
        val title = intent.getStringExtra("title")
        val size = intent.getIntExtra("size", 1)

        if (id_ == null) {
            finish()
        }
        // Builds the prompt from the extras. For a video with size 5 and fee "3", the text gives 5
        // segments, 2 watched, and size - 2 = 3 further segments that cost 3.
        val txt = if (from == "video") {
            val t = if (title != null) title + "：\n" else ""
            t + "亲，该视频共包含" + size + "段\n" +
                    "您已观看2段\n后续的" + (size - 2) + "段需要您支付个小费用" + fee + "元\n才能解锁观看吆~"
        } else {
            "亲，该套图片\n需要您支付个小费用" + fee + "元才能观看吆！"
        }
        findViewById<QzTextView>(R.id.pay_txt).text = txt
        // Assigning flags replaces all of the paint's existing flags, so anti-aliasing is switched
        // back on right after.
        findViewById<QzTextView>(R.id.pay_ali).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<QzTextView>(R.id.pay_ali).paint.isAntiAlias = true
        findViewById<QzTextView>(R.id.pay_wechat).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<QzTextView>(R.id.pay_wechat).paint.isAntiAlias = true

    }

    override fun initEvent() {
        findViewById<QzTextView>(R.id.pay_wechat).setOnClickListener {
            if (youngModel) {
                TipsUtil.showToast(mContext, "青少年模式禁用支付")
                return@setOnClickListener
            }
            getWxPayEntry()
        }
        findViewById<QzTextView>(R.id.pay_ali).setOnClickListener {
            if (youngModel) {
                TipsUtil.showToast(mContext, "青少年模式禁用支付")
                return@setOnClickListener
            }
            getAliPayEntry()
        }

        // Tapping the pay_gp area closes the screen without setting a result.
        findViewById<FrameLayout>(R.id.pay_gp).setOnClickListener {
            finish()
        }
    }

    /**
     * Requests an Alipay order for id_, and only a successful response goes on to the SDK. The
     * request is tagged with the activity, which allows cancelling it by tag.
     */
    private fun getAliPayEntry() {
        OkGo.post<AliPayEntry>(API.GET_PAY_ORDER)
            .tag(activity)
            .params("id", id_)
            .params("ptype", "ali")
            .execute(object : JsonCallback<AliPayEntry>() {
                override fun onSuccess(response: Response<AliPayEntry>) {
                    if (response.isSuccessful) {
                        Log.i("buyheatact", "---------onsuccess")
                        realPayByAli(response.body().order)
                    }
                }
            })
    }

    /**
     * The same order request with ptype "wx". The returned fields fill the PayReq built in
     * realPayByWeChat.
     */
    private fun getWxPayEntry() {
        OkGo.post<WxPayEntry>(API.GET_PAY_ORDER)
            .tag(activity)
            .params("id", id_)
            .params("ptype", "wx")
            .execute(object : JsonCallback<WxPayEntry>() {
                override fun onSuccess(response: Response<WxPayEntry>) {
                    if (response.isSuccessful) {
                        Log.i("buyheatact", "---------onsuccess")
                        realPayByWeChat(response.body().order)
                    }
                }
            })
    }

    private fun realPayByAli(order: AliPayEntry.OrderBean) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread. The
        // second argument asks the SDK to show its loading indicator.
        val payRunnable = Runnable {

            val alipay = PayTask(activity)
            val result = alipay.pay(order.orderstring, true)
            val msg = Message()
            msg.obj = result
            // Posting to a view returns handling to the main thread, where the toasts and the
            // follow-up request are made. The Message only carries the result string.
            findViewById<QzTextView>(R.id.pay_ali).post {
                val payResult = msg.obj as String

                Log.i("PayActivityAli", "---------payRunnable----" + payResult)
                val res = AliPayResult(payResult)
                val resultInfo = res.result
                val resultStatus = res.resultStatus
                when {
                    // Status "9000" sends the result to the server for confirmation. "8000" only
                    // shows a toast saying the result is still being confirmed, and any other
                    // status shows a failure toast that includes the status.
                    TextUtils.equals(resultStatus, "9000") -> {
                        checkAlipayResult(resultInfo)
                    }
                    TextUtils.equals(resultStatus, "8000") -> {
                        TipsUtil.showToast(mContext, "支付结果确认中")
                    }
                    else -> {
                        TipsUtil.showToast(mContext, "支付失败 $resultStatus")
                    }
                }
            }

        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    lateinit var api: IWXAPI
    private lateinit var wechatReceiver: WechatReceiver

    private fun realPayByWeChat(result: WxPayEntry.OrderBean) {
        val payRunnable = Runnable {
            // If WeChat is not installed, nothing is sent and no message is shown.
            if (api.isWXAppInstalled) {
                val req = PayReq()
                req.appId = result.appid
                req.partnerId = result.partnerid
                req.prepayId = result.prepayid
                req.packageValue = result.packageX
                req.nonceStr = result.noncestr
                // Appending an empty string turns the timestamp into the String value that PayReq
                // holds.
                req.timeStamp = result.timestamp.toString() + ""
                req.sign = result.sign
                // Saved before sendReq so that the broadcast handler can confirm this particular
                // order.
                tradeno = result.tradeno
                Log.i("buyheatact", "---" + result.tradeno)
                api.sendReq(req)

            }
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    inner class WechatReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {

            // A missing errCode defaults to -3, which is not 0 and so counts as a failure. Only 0
            // leads to the server check.
            val result = intent.getIntExtra("errCode", -3)
            if (result == 0) {
                checkWechatResult()
            } else {
                TipsUtil.showToast(mContext, "支付失败")
            }

        }
    }

    /**
     * When the server confirms, the caller receives RESULT_OK with the item id, type "alipay" and
     * result "ok", and the screen closes. An unsuccessful response leaves the screen open.
     */
    private fun checkAlipayResult(resultInfo: String) {
        OkGo.post<BaseEntry<*>>(API.CHECK_ALI_ORDER)
            .tag(activity)
            .params("result", resultInfo)
            .execute(object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>) {
                    if (response.isSuccessful) {
                        Log.i("PayActivityRes", "-------" + response.body())
                        TipsUtil.showToast(mContext, "开通成功")
                        val intent = Intent()
                        intent.putExtra("id", id)
                        intent.putExtra("type", "alipay")
                        intent.putExtra("result", "ok")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            })
    }

    private fun checkWechatResult() {
        // Without a tradeno, for example when the broadcast arrives before any WeChat order was
        // sent, the check cannot be made, so a lost-order toast is shown instead.
        if (tradeno.isEmpty()) {
            TipsUtil.showToast(mContext, "订单信息丢失")
            return
        }
        OkGo.post<BaseEntry<*>>(API.CHECK_WX_ORDER)
            .tag(activity)
            .params("tradeno", tradeno)
            .execute(object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>) {
                    if (response.isSuccessful) {
                        Log.i("PayActivityRes", "-------" + response.body())
                        TipsUtil.showToast(mContext, "开通成功")
                        val intent = Intent()
                        intent.putExtra("id", id)
                        // Mirrors checkAlipayResult, except that the type extra is "wechat".
                        intent.putExtra("type", "wechat")
                        intent.putExtra("result", "ok")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            })
    }

}
