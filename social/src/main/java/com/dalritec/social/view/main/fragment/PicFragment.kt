/*
 * Displays one picture from the MediaEntry passed under "media" in the arguments, loading it with
 * Glide and blurring it unless its pay value is "free" or "wait". Tapping the image asks the
 * hosting PicPagerActivity to start payment when pay is "want", and otherwise goes back.
 * changePayFree marks the entry free and reloads it, so the image shows unblurred and later taps
 * go back. initView must run before initData and initEvent, because both read data.
 */
package com.dalritec.social.view.main.fragment

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.view.main.PicPagerActivity
import jp.wasabeef.glide.transformations.BlurTransformation

class PicFragment:BaseFragment(){

    companion object {

        /**
         * The bundle should carry a Serializable MediaEntry under the key "media", which initView
         * reads.
         */
        fun newInstance(bundle: Bundle):PicFragment{
            val fragment= PicFragment()
            fragment.arguments=bundle
            return fragment
        }

    }

    var data:MediaEntry?=null

    override fun initView() {
        data = arguments?.getSerializable("media") as MediaEntry?
    }

    override fun initEvent() {
        var ft_pic_img =view!!.findViewById<ImageView>(R.id.ft_pic_img)
        ft_pic_img.setOnClickListener({
            if (data!!.pay == "want"){
                (activity as PicPagerActivity).startPay()
            }else{
                activity?.onBackPressed()
            }
        })

    }

    override fun initData() {
        setData()
    }

    private fun setData()
    {
        if (data != null) {
            var url = data!!.org
            // A relative path gets the API prefix. For example, "a.jpg" becomes API.PIC_PREFIX +
            // "a.jpg", while any URL containing "http" is used as it is.
            if (!url.contains("http")) {
                url = API.PIC_PREFIX + data!!.org
            }

            if (data!!.pay == "free" || data!!.pay == "wait") {
                Glide.with(this).load(url).into(view!!.findViewById(R.id.ft_pic_img))

            }else if (data!!.pay == "want"){
                Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(BlurTransformation(100))).into(view!!.findViewById(R.id.ft_pic_img))
            }else{
                Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(BlurTransformation(100))).into(view!!.findViewById(R.id.ft_pic_img))
            }

        }
    }

    /**
     * Reloading after the change swaps the blurred image for the clear one in the same view.
     */
    fun changePayFree(){
        if (data!=null) {
            data!!.pay = "free"
        }
        setData()
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_pic
    }
}
