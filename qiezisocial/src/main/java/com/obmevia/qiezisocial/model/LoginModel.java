/*
 * Wraps the sign-in and registration endpoints as static methods, each building one OkGo POST to a
 * fixed URL, adding short form fields and passing the reply to the caller's callback, which parses
 * it into the given entry type. No state is kept between calls. The caller's tag marks each
 * request so OkGo can cancel pending requests by that tag. The registration calls are split across
 * regist1, regist2 and regist3, each posting to its own endpoint.
 */
package com.obmevia.qiezisocial.model;

import android.text.TextUtils;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.ExpDetailEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

public class LoginModel {

    /**
     * Requests a code for phoneNum, sent as field m. The reply has no payload type beyond
     * BaseEntry.
     */
    public static void getCode(Object tag, String phoneNum, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/yzm.php")
                .tag(tag)
                .params("m", phoneNum)
                .execute(callback);
    }


    /**
     * Signs in with the phone number as m and the code as v. It takes a DialogCallback, unlike
     * autoLogin. Longitude, latitude and site are strings passed through unparsed.
     */
    public static void login(Object tag, String phoneNum, String veriCode, String longitude,
                             String latitude, String site, DialogCallback<LoginEntry> callback) {
        OkGo.<LoginEntry>post("https://api.server.example/circular/smslogin.php")
                .tag(tag)
                .params("m", phoneNum)
                .params("v", veriCode)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("site", site)
                .execute(callback);
    }

    /**
     * Same fields as login except that the device token replaces the code, sent as t instead of v.
     * It takes a JsonCallback.
     */
    public static void autoLogin(Object tag, String phoneNum, String deviceToken, String longitude,
                                 String latitude, String site, JsonCallback<LoginEntry> callback) {
        OkGo.<LoginEntry>post("https://api.server.example/circular/alogin.php")
                .tag(tag)
                .params("m", phoneNum)
                .params("t", deviceToken)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("site", site)
                .execute(callback);
    }


    /**
     * b is forwarded unchanged as an int form field. The reply parses into a list of
     * ExpDetailEntry.
     */
    public static void getExporeCord(Object tag, int b, JsonCallback<BaseEntry<List<ExpDetailEntry>>> callback) {
        OkGo.<BaseEntry<List<ExpDetailEntry>>>post("https://api.server.example/circular/getexprecord.php")
                .tag(tag)
                .params("b", b)
                .execute(callback);
    }

    /**
     * Posts with no form fields at all. The reply is a UserEntry wrapped in BaseEntry.
     */
    public static void checkRegist(Object tag, JsonCallback<BaseEntry<UserEntry>> callback) {
        OkGo.<BaseEntry<UserEntry>>post("https://api.server.example/circular/regcheck.php")
                .tag(tag)
                .execute(callback);
    }


    /**
     * Sends sex, name and birthday as s, n and b, with an optional picture as a multipart file[]
     * part.
     */
    public static void regist1(Object tag, String sex, String name, String birthday, String fileName,
                               JsonCallback<BaseEntry<UserEntry>> callback) {
        PostRequest<BaseEntry<UserEntry>> post = OkGo
                .<BaseEntry<UserEntry>>post("https://api.server.example/circular/reg1.php")
                .tag(tag)
                .params("s",sex)
                .params("n",name)
                .params("b",birthday);

        // The file is attached only when fileName is neither null nor empty, as TextUtils.isEmpty
        // checks both. This keeps a null name away from File's constructor, which rejects null.
        // Without a file the request stays a plain three-field form post.
        if (!TextUtils.isEmpty(fileName)) post.params("file[]", new File(fileName));

        // The request is built first and executed last so that the optional file can be added
        // conditionally.
        post.execute(callback);
    }

    /**
     * height, weight, tag1 and tag2 go as h, w, e and c. tag1 and tag2 are plain form values; only
     * the first parameter is used as the request tag.
     */
    public static void regist2(Object tag, String height,String weight,String tag1,String tag2,
                               JsonCallback<BaseEntry<UserEntry>> callback) {
        OkGo.<BaseEntry<UserEntry>>post("https://api.server.example/circular/reg2.php")
                .tag(tag)
                .params("h",height)
                .params("w",weight)
                .params("e",tag1)
                .params("c",tag2)
                .execute(callback);
    }

    /**
     * Sends phone as c and shareCode as t, and takes a DialogCallback rather than a JsonCallback.
     */
    public static void regist3(Object tag, String phone, String shareCode,
                               DialogCallback<BaseEntry<UserEntry>> callback) {
        OkGo.<BaseEntry<UserEntry>>post("https://api.server.example/circular/reg3.php")
                .tag(tag)
                .params("c",phone)
                .params("t",shareCode)
                .execute(callback);
    }
}
