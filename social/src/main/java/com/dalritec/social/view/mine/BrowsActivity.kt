/*
 * Shows the user's browsing-history list and lets them select entries and delete them after a
 * confirmation. initView sets up the list and the confirm dialog, initData loads the list, and
 * initEvent wires the top bar, select-all, delete and item-click handlers. A delete builds a
 * comma-joined id string and stores the request in runnable; it runs only when the dialog's
 * confirm button is pressed. A successful delete reloads the list and leaves delete mode. openDel,
 * delAll and adapter.selPos are state shared across these handlers.
 */
package com.dalritec.social.view.mine

import android.app.ActivityOptions
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.model.HestoryModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.MulExoPlayerActivity
import com.dalritec.social.view.main.PicPagerActivity
import com.dalritec.social.view.mine.adapter.BrowsAdapter
import com.dalritec.social.view.mine.dialog.DelSureDialog
import com.dalritec.social.widget.topbar.TopBarListener

import kotlinx.android.synthetic.main.activity_brows.*

import java.io.Serializable

class BrowsActivity : BaseActivity() {
    lateinit var adapter:BrowsAdapter
    /**
     * Whether delete mode is on; changed only in changeDelModel, which copies it to
     * adapter.openDel.
     */
    var openDel = false
    /**
     * Select-all toggle state; flipped on each select-all click and reset to false when delete
     * mode is left.
     */
    var delAll = false
    lateinit var dialog: DelSureDialog
    // Pending action, run once the user confirms in the delete dialog
    var runnable=Runnable { }
    override fun getMyRootView(): View = rootView

    override fun getLayoutId(): Int=R.layout.activity_brows

    override fun initView() {
        adapter= BrowsAdapter(null)
        brows_ry.layoutManager=LinearLayoutManager(mContext)
        brows_ry.adapter=adapter
        var itemDecor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        var drawable = ContextCompat.getDrawable(mContext,R.drawable.diver_4d_f1)
        itemDecor.setDrawable(drawable!!)
        adapter.bindToRecyclerView(brows_ry)
        brows_ry.addItemDecoration(itemDecor)

        dialog=DelSureDialog(mContext,intArrayOf(R.id.dlg_normal_del_cancel,R.id.dlg_normal_del_sure))
        dialog.setOnBaseDialogItemClickListener{
            _, itemView ->
            dialog.dismiss()
            when(itemView.id){
                R.id.dlg_normal_del_sure->{
                    // post hands over the Runnable held at this moment, so resetting the field on
                    // the next line does not affect the posted action. A later confirm then runs
                    // only whatever a newer delete click stored.
                    brows_ry?.post(runnable)
                    runnable=Runnable {  }
                }
            }
        }
    }

    override fun initData() {
       getVisit()
    }

    private fun getVisit() {
        // The whole result replaces the adapter's data through setNewData. Nothing changes when
        // the response is not successful.
        HestoryModel.getVisitList(this,
            0,object : JsonCallback<BaseEntry<HomeMediaEntry>>(){
                override fun onSuccess(response: Response<BaseEntry<HomeMediaEntry>>) {
                    if (response.isSuccessful) {
                      var  meidas=response.body().list
                       adapter.setNewData(meidas)
                    }
                }
            })
    }

    override fun initEvent() {
        brows_bar.setTbListener(object :TopBarListener{
            override fun onReturn() {
               finish()
            }

            override fun onTxtClick() {
                changeDelModel()
            }
        })
        brows_sel.setOnClickListener {
            // With delAll false, every index is added, so three rows give selPos 0, 1, 2. With
            // delAll true, the selection is cleared. Either way the rows are redrawn and the flag
            // flips.
            if (delAll){
                brows_sel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_mul_unsel,0)
                adapter.selPos.clear()
            }else{
                brows_sel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_mul_sel,0)
                adapter.data.forEachIndexed{ index, _ -> adapter.selPos.add(index) }
            }
            adapter.notifyDataSetChanged()
            delAll=!delAll
        }
        brows_del.setOnClickListener {
            if (adapter.selPos.isEmpty()){
                TipsUtil.showToast(mContext,"请选择删除的文件")
                return@setOnClickListener
            }
            var entry:HomeMediaEntry?=null
            var delid=""
            // Joins the selected ids with commas and puts none after the last. For example,
            // positions 0 and 2 with ids 5 and 9 give "5,9". The order follows iteration over
            // selPos.
            adapter.selPos.forEachIndexed { index, sel ->
               entry= adapter.data[sel]
                delid+=if (index !=adapter.selPos.size-1) "${entry?.id}," else{entry?.id}
            }
            // The selection is cleared only when the confirmed action runs, so cancelling the
            // dialog keeps the rows selected.
            runnable= Runnable { delHestory(delid)
                adapter.selPos.clear()
            }
            dialog.model = 1
            dialog.show()
        }
        adapter.setOnBrowsItemClickListener { view, homeMediaEntry ->
            var type="pic"
            homeMediaEntry.media.forEach{
                if (it.type=="video"){
                    type="video"
                }
            }
            if (type=="pic"){
               var intent= Intent(mContext,PicPagerActivity::class.java)
                    .putExtra("data", ArrayList(homeMediaEntry.media))
                    .putExtra("user",homeMediaEntry.userinfor as Serializable)
                    .putExtra("id",homeMediaEntry.id)
                // Both viewers receive the media list, the author info and the entry id. They
                // share the "nineImg" transition name with the clicked view.
                startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())
                overridePendingTransition(0,0)
            }else if (type=="video"){
                startActivity(Intent(mContext,MulExoPlayerActivity::class.java)
                    .putExtra("data",ArrayList(homeMediaEntry.media))
                    .putExtra("user",homeMediaEntry.userinfor as Serializable)
                    .putExtra("id",homeMediaEntry.id)
                    , ActivityOptions.makeSceneTransitionAnimation(activity, view, "nineImg").toBundle())
            }
        }
    }

    private fun delHestory(delid:String) {
        HestoryModel.delVisit(this,
            delid,object : JsonCallback<BaseEntry<*>>(){
                override fun onSuccess(response: Response<BaseEntry<*>>) {
                   if (response.isSuccessful){
                       TipsUtil.showToast(mContext,response.body().msg.toString())
                       // The message toast is shown for any successful HTTP response. The list is
                       // reloaded and delete mode closed only when stat is "ok".
                       if (response.body().stat=="ok"){
                         getVisit()
                           changeDelModel()
                       }
                   }
                }
            })
    }

    /**
     * Leaving delete mode clears the selection, the select-all icon and delAll. Entering it only
     * shows the selection bar. In both cases the flag is pushed to the adapter and every row is
     * redrawn.
     */
    private fun changeDelModel(){
        if (openDel){
            brows_bar.setRightTxt("管理")
            brows_selgp.visibility=View.GONE
            adapter.selPos.clear()
            brows_sel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_mul_unsel,0)
            delAll=false
        }else{
            brows_bar.setRightTxt("取消")
            brows_selgp.visibility=View.VISIBLE
        }
        openDel=!openDel
        adapter.openDel=openDel
        adapter.notifyDataSetChanged()
    }


}
