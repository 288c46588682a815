/*
 * Shows a test screen with a RecyclerView of TestAdapter items and a NineImageView3 fed one image
 * URL. The RecyclerView stacks items bottom-up, has a fixed-height header and fades added items in
 * from the left. The test_add button runs two tasks at once and logs both under the TestAct_trans
 * tag. The first is a TransApi translation request on an IO coroutine. The second is an ML Kit
 * language identification of a mixed-language string.
 */
package com.dalritec.social.view

import android.util.Log
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.model.baidutrans.TransApi
import com.dalritec.social.widget.image.NineImageView3
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TestActivity :BaseActivity(){
    lateinit var adapter: TestAdapter
    override fun getLayoutId(): Int=R.layout.activity_test
    var data=ArrayList<String>()
    override fun initView() {
        // Starts with null data, so the list shows only the header until items are added.
        adapter=TestAdapter(null)
        val headerView=TextView(mContext)
        // The header height is 60 dp converted to pixels for this screen's density.
        headerView.layoutParams=
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext,60f))
        headerView.background =ContextCompat.getDrawable(mContext,R.drawable.range_2r_6600)
        adapter.setHeaderView(headerView)

        val adapterAnim = FadeInLeftAnimator(DecelerateInterpolator())
        // Added items fade in from the left over 500 ms, slowing as they finish.
        adapterAnim.setAddDuration(500)

        // The third argument, reverseLayout true, lays items out from the bottom, so the header at
        // adapter position 0 sits at the bottom of the list.
        findViewById<RecyclerView>(R.id.test_ry).layoutManager= LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,true)
        findViewById<RecyclerView>(R.id.test_ry).adapter=adapter
        findViewById<RecyclerView>(R.id.test_ry).itemAnimator=adapterAnim
    }


    override fun initData() {
        data.add("https://img2.baidu.com/it/u=2449903693,632085218&fm=253&fmt=auto&app=120&f=JPEG?w=609&h=342")
        // The list holds the single URL added above, and 249 dp is converted to pixels before
        // being passed as the size argument.
        findViewById<NineImageView3>(R.id.test_nineimg).setImages(data, ScreenUtils.dip2px(mContext,249f))
    }
    /**
     * APP_ID and SECURITY_KEY are passed as the two TransApi constructor arguments on every click.
     */
    val APP_ID = "YOUR_APP_ID"
    val SECURITY_KEY = "YOUR_SECURITY_KEY"

    override fun initEvent() {
        findViewById<Button>(R.id.test_add).setOnClickListener{
            // The translation request is a blocking network call, so it runs on the IO dispatcher
            // instead of the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                var api = TransApi(APP_ID, SECURITY_KEY)
                val result = api.getTransResult("Do men in your area all grow beards?","auto","zh")
                Log.i("TestAct_trans","------"+result)
            }

            val languageIdentifier = LanguageIdentification.getClient()
            // ML Kit reports "und" when it cannot determine the language. The completion listener
            // closes the client after either success or failure, so each click creates and
            // releases its own client.
            languageIdentifier.identifyLanguage("Hello 你好 hhh")
                .addOnSuccessListener { languageCode ->
                    if (languageCode == "und") {
                        Log.i("TestAct_trans","Can't identify language.")
                    } else {
                        Log.i("TestAct_trans","Language: $languageCode")
                    }
                }
                .addOnFailureListener {
                    Log.i("TestAct_trans","Can't identify language.")
                }
                .addOnCompleteListener { languageIdentifier.close() }
        }
    }


    private fun getUser_2(){

    }


}
