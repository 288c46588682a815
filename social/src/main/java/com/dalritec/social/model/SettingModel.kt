/*
 * Wraps the settings-related server calls as one-line OkGo POST requests. Each method builds a
 * request to a fixed API URL and tags it with the caller's object, so OkGo can cancel all of that
 * caller's requests by the tag. It then adds form fields and hands the reply to the given
 * JsonCallback asynchronously. The object holds no state, so the calls need no particular order.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.JindouEntry
import com.dalritec.social.model.callback.JsonCallback
import java.io.File

object SettingModel {

    fun disUser(tag:Any,callback:JsonCallback<BaseEntry<*>>){
        OkGo.post<BaseEntry<*>>(API.DIS_USER).tag(tag).execute(callback)
    }
    fun checkVer(tag:Any,callback:JsonCallback<BaseEntry<*>>){
        // d is always the constant android, so this call never reports any other platform.
        OkGo.post<BaseEntry<*>>(API.CHECK_VER).tag(tag).params("d","android").execute(callback)
    }
    fun pubBack(tag:Any,txt:String,callback:JsonCallback<BaseEntry<*>>){
        OkGo.post<BaseEntry<*>>(API.PUB_BACK).tag(tag).params("t",txt).execute(callback)
    }
    fun pubHelp(tag:Any,txt:String,media:String?,callback:JsonCallback<BaseEntry<*>>){
        var post=OkGo.post<BaseEntry<*>>(API.PUB_HELP).tag(tag).params("t",txt)
        // A null or empty path sends the text alone. Otherwise the path becomes one multipart
        // file[] part, with no check here that the file exists.
        if(media!=null&&media.length>0)
            post.params("file[]", File(media))
        post.execute(callback)
    }

    /**
     * The callback is typed to JindouEntry, so the reply is parsed into that entry inside
     * BaseEntry.
     */
    fun getJindou(tag:Any,b:Int,callback:JsonCallback<BaseEntry<JindouEntry>>){
        OkGo.post<BaseEntry<JindouEntry>>(API.GET_JINDOU).tag(tag).params("b",b).execute(callback)
    }

    fun getFilter(activity: Any, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.GET_FILTER).tag(activity).execute(jsonCallback)
    }

    fun changeFilter(activity: Any, s:Int,c:Int, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.SET_FILTER).tag(activity).params("s",s).params("c",c).execute(jsonCallback)
    }

    fun setIsPush(activity: Any, t: String, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.SET_IS_PUSH).tag(activity).params("t",t).execute(jsonCallback)
    }
}
