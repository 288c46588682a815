/*
 * Builds the creator hub screen: the signed-in user's face and nick, a card for their newest post,
 * play totals for recent days and a user-portrait summary. Each onResume reloads the user from
 * mApplication and sends three network requests through CreatorModel and HomeMediaModel. Each
 * JsonCallback stores its result in a field and then fills its section of the layout. The click
 * handlers set up in initEvent read those fields later, so the extras they send are null or empty
 * until the matching response has arrived.
 */
package com.dalritec.social.view.mine

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.PlayInfoEntry
import com.dalritec.social.entry.UserPortEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.CreatorModel
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.UserPortView
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

/**
 * 创作者中心
 * */
class CreatorActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_creator
    }

    override fun initPreSetting() {

    }

    override fun initData() {

    }

    override fun initView() {

    }

    override fun getMyRootView(): View {
        return findViewById<LinearLayout>(R.id.rootView)
    }

    override fun initEvent() {

        // Back in the top bar runs the listener's default handling first and then closes this
        // screen.
        findViewById<Topbar>(R.id.creator_bar).setTbListener(object : SimpBarListener(){
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })

        // Both the card frame and its image open MediaListActivity, so a tap anywhere on the card
        // works the same way.
        findViewById<FrameLayout>(R.id.creator_media_click).setOnClickListener {//跳转到蔓荟
            startActivity(
                Intent(mContext,MediaListActivity::class.java)
            )
        }
        findViewById<RoundRectImageView>(R.id.creator_media_img).setOnClickListener {//跳转到蔓荟
            startActivity(
                Intent(mContext,MediaListActivity::class.java)
            )
        }

        findViewById<QzTextView>(R.id.creator_data_more).setOnClickListener {
            // Copies the stored play list into an ArrayList so it can be put into the Intent; if
            // no response has been stored yet, an empty list is sent instead.
            startActivity(Intent(mContext, DataCenterActivity::class.java).putExtra("data", ArrayList(playInfoList ?: listOf())))
        }

        // userPortInfo stays null until initUserPort succeeds, so a tap before that sends a null
        // extra.
        findViewById<QzTextView>(R.id.creator_user_port_more).setOnClickListener {
            //查看用户画像更多信息
            startActivity(
                Intent(mContext,UserPortraitsActivity::class.java)
                    .putExtra("data",userPortInfo)
            )
        }

    }

    /**
     * Running the loads here rather than in initData refreshes every section each time the screen
     * comes back to the foreground, for example after returning from MediaListActivity.
     */
    override fun onResume() {
        super.onResume()
        initUser()
        initMediaData()
        initDate()
        initUserPort()     //用户画像数据请求
    }

    /**
     * Last play list from getPlayInfo, read later by the data-more click handler.
     */
    var playInfoList:List<PlayInfoEntry>?=null

    var medias:List<HomeMediaEntry>?=null

    /**
     * Last portrait from getUserPort, sent to UserPortraitsActivity.
     */
    var userPortInfo:UserPortEntry?=null

    /**
     * 用户画像数据请求
     * */
    private fun initUserPort() {
        // The body is stored before the views are filled, so the more button sends the same object
        // that is shown; a null body switches the section to its empty layout.
        CreatorModel.getUserPort(this,object :JsonCallback<UserPortEntry>(){
            override fun onSuccess(response: Response<UserPortEntry>?) {
                if(response!!.isSuccessful()){
                    val data = response.body()
                    userPortInfo = data
                    setUserPortData(data)
                }
            }
        })
    }

    /**
     * 数据信息
     * */
    private fun initDate(){
        // Start of the shown range is eight days back: 1000*60*60*24*8 = 691,200,000 ms before
        // now. The label pairs it with yesterday, and the value goes to DateUtils.timeM as a
        // decimal string.
        val beforeDate = System.currentTimeMillis()-1000L *60*60*24*8
        findViewById<QzTextView>(R.id.creaotr_data_time).setText(
            DateUtils.timeM("${beforeDate}")+"-"+DateUtils.getYesterdayDateTimes()
        )

        CreatorModel.getPlayInfo(this,object : JsonCallback<BaseEntry<PlayInfoEntry>>(){
            override fun onSuccess(response: Response<BaseEntry<PlayInfoEntry>>?) {
                if(response!!.isSuccessful()){
                    // A null or empty list is still stored and passed on, and setDateInfo then
                    // shows zeros.
                    val listDate = response.body().list
                    playInfoList = listDate
                    setDateInfo(listDate)
                }
            }

        })
    }

    /**
     * 用户画像数据填充
     * */
    private fun setUserPortData(info: UserPortEntry?) {
        if(info==null){//为null时展示空布局，否则展示布局
            findViewById<FrameLayout>(R.id.creator_user_port_dgp).visibility = View.GONE
            findViewById<ImageView>(R.id.creator_user_port_empty).visibility = View.VISIBLE
            findViewById<QzTextView>(R.id.creator_user_port_more).visibility = View.GONE
        }else{
            findViewById<FrameLayout>(R.id.creator_user_port_dgp).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.creator_user_port_empty).visibility = View.GONE
            findViewById<QzTextView>(R.id.creator_user_port_more).visibility = View.VISIBLE

            // Only the max part of the portrait is shown: its sex, hour, age and interest values
            // fill the four UserPortView slots in that order.
            val user = info.max
            findViewById<UserPortView>(R.id.creator_user_port_d1).setContent(user.sex)
            findViewById<UserPortView>(R.id.creator_user_port_d2).setContent(user.hour)
            findViewById<UserPortView>(R.id.creator_user_port_d3).setContent(user.age)
            findViewById<UserPortView>(R.id.creator_user_port_d4).setContent(user.interest)
        }
    }

    /**
     * 数据信息填充
     * */
    private fun setDateInfo(list: List<PlayInfoEntry>?){
        if(list.isNullOrEmpty()){//列表为空时，展示昨日无播放，数值为0
            findViewById<QzTextView>(R.id.creator_data_more).text = "昨日暂无播放 >"
            findViewById<QzTextView>(R.id.creator_data_plays).text = "0"
            findViewById<QzTextView>(R.id.creator_data_completions).text = "0"
            //分别代表了播放次数0次，完播0次
        }else{
            // Sums played and finished over at most the first seven entries. With nine entries,
            // indexes 0 to 6 count and 7 and 8 are skipped; with three entries, all three count.
            var plays = 0
            var completions = 0
            list.forEachIndexed { index, playInfoEntry ->
                if(index < 7){
                    plays+= playInfoEntry.played
                    completions+= playInfoEntry.finished
                }
                // The totals are written on every pass, so after the loop the views hold the final
                // sums.
                findViewById<QzTextView>(R.id.creator_data_plays).text = "${plays}"
                findViewById<QzTextView>(R.id.creator_data_completions).text = "${completions}"
            }
            // The first entry alone supplies the yesterday figure in the more label.
            val data = list[0]
            findViewById<QzTextView>(R.id.creator_data_more).text = "昨日"+"${data.played}"+"播放 "
        }
    }

    /**
     * 初始化用户信息
     * */
    private fun initUser() {
        // With no userEntry, the face and nick views keep whatever they showed before.
        val info = mApplication.userEntry
        if(info!=null){
            Glide.with(mContext).load(API.PIC_PREFIX+info.face).into(findViewById<CircleImageView>(R.id.creator_face))
            findViewById<QzTextView>(R.id.creator_nick).text = info.nick
        }
    }

    /**
     * 初始化我的蔓
     * */
    private fun initMediaData(){
        HomeMediaModel.getMyMedia(
            this,
            0,
            object : JsonCallback<BaseEntry<HomeMediaEntry>>(){
                override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>?) {
                    if(response!!.isSuccessful){
                        val data = response.body().list
                        val listDate = mutableListOf<HomeMediaEntry>()
                        // Keeps only entries whose media list is non-null and non-empty, which
                        // lets setMediaData read media[0] without a bounds check.
                        data?.forEachIndexed { index, homeMediaEntry ->
                            if(homeMediaEntry.media!=null){
                                if(homeMediaEntry.media.isNotEmpty()){
                                    listDate.add(homeMediaEntry)
                                }
                            }
                        }

                        medias = listDate

                        // When List is null, setMediaData is not called. An empty filtered list is
                        // passed and shows the empty image.
                        if(data!=null){
                            setMediaData(listDate)
                        }
                    }
                }
            }
        )
    }

    /**
     * 填充最新的我的蔓信息
     * */
    private fun setMediaData(data: List<HomeMediaEntry>) {
        if(data.isNotEmpty()){
            findViewById<QzTextView>(R.id.creator_media_more).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.creator_media_empty).visibility =View.GONE
            findViewById<FrameLayout>(R.id.creator_media_gp).visibility = View.VISIBLE

            // Only the first kept entry is shown on the card.
            val first = data[0]
            //说明:首先遍历first的媒体列表，查找有没有视频，有的话，优先展示视频
            var type = "pic"
            var url = ""
            // The loop does not stop at the first match, so with several videos the last one's
            // extra becomes the image URL.
            first.media.forEachIndexed { i, mediaListEntry ->
                if(mediaListEntry.type=="video"){
                    type = "video"
                    url = mediaListEntry.extra
                }
            }

            when(type){
                "video"->{
                    Glide.with(mContext).load(API.PIC_PREFIX+url).into(
                        findViewById<RoundRectImageView>(R.id.creator_media_img)
                    )
                }
                else->{
                    // With no video, the org of the first media item is loaded; media is non-empty
                    // because of the filter in initMediaData.
                    Glide.with(mContext).load(API.PIC_PREFIX+first.media[0].org).into(
                        findViewById<RoundRectImageView>(R.id.creator_media_img)
                    )
                }
            }

            if(type=="pic"){
                // The count is the size of the whole media list, whatever the item types. An entry
                // with two pictures and one video has type video, so it is labelled as three
                // videos.
                findViewById<QzTextView>(R.id.creator_media_size).text = "上传图片${first.media.size}张"
            }else{
                findViewById<QzTextView>(R.id.creator_media_size).text = "上传视频${first.media.size}部"
            }

            //更改蔓状态
            var stateRes = 0
            // The two review-state strings pick the waiting and failed icons. Any other value,
            // including an unknown one, gets the success icon, and the raw stat text is shown
            // beside it.
            when(first.stat){
                "审核中"->{
                    stateRes = R.mipmap.ic_media_stat_wait
                }
                "审核失败"->{
                    stateRes = R.mipmap.ic_media_stat_eror
                }
                else->{
                    stateRes = R.mipmap.ic_media_stat_success
                }
            }
            findViewById<QzTextView>(R.id.creator_media_state).setCompoundDrawablesWithIntrinsicBounds(stateRes,0,0,0)
            findViewById<QzTextView>(R.id.creator_media_state).text = first.stat
            //获取蔓时间
            val dataTime = first.created
            // Three zeros are appended to created as text, turning a seconds value into
            // milliseconds before it goes to DateUtils.timet; for example, 12345 becomes
            // "12345000".
            findViewById<QzTextView>(R.id.creator_media_time).text = DateUtils.timet(dataTime.toString()+"000")
        }else{
            findViewById<QzTextView>(R.id.creator_media_more).visibility = View.GONE
            findViewById<ImageView>(R.id.creator_media_empty).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.creator_media_gp).visibility = View.GONE
        }
    }
}
