/*
 * Wraps the profile-editing endpoints: generic key/value edits, picture uploads and removal, and
 * the phone-number change with its code request. Each method builds one OkGo POST tagged with the
 * caller's tag and hands the reply to the caller's callback; nothing is stored. Several edits
 * share one endpoint, told apart by the k field, and modifySpaceBg simply routes through
 * modifyInfo.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.ChangePhEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

public class MineModel {

    /**
     * key names the profile field and value its new value, posted as k and v to the shared modify
     * endpoint. The reply parses as a UserEntry.
     */
    public static void modifyInfo(Object tag, String key, String value, JsonCallback<BaseEntry<UserEntry>> callback) {
        OkGo.<BaseEntry<UserEntry>>post("https://api.server.example/circular/modify.php")
                .tag(tag)
                .params("k", key)
                .params("v", value)
                .execute(callback);
    }

    /**
     * Fixes the key to spaceback, so a call with "x" posts k=spaceback and v=x through modifyInfo.
     */
    public static void modifySpaceBg(Object tag, String spaceBg, JsonCallback<BaseEntry<UserEntry>> callback) {
        modifyInfo(tag, "spaceback", spaceBg, callback);
    }

    /**
     * Uses the same endpoint as modifyInfo with k=face, but sends the image as a multipart file[]
     * part instead of a v value. fileName must be non-null because File's constructor rejects
     * null.
     */
    public static void modifyHead(Object tag, String fileName, JsonCallback<BaseEntry<UserEntry>> callback) {
        OkGo.<BaseEntry<UserEntry>>post("https://api.server.example/circular/modify.php")
                .tag(tag)
                .params("k", "face")
                .params("file[]", new File(fileName))
                .execute(callback);
    }

    /**
     * Unlike regist1, the file here is attached unconditionally, so fileName must be non-null.
     */
    public static void completeInfo(Object tag,String name,String sex, String fileName,
                                    JsonCallback<BaseEntry<UserEntry>> callback) {
        OkGo.<BaseEntry<UserEntry>>post("https://api.server.example/circular/modifynew.php")
                .tag(tag)
                .params("n", name)
                .params("s",sex)
                .params("file[]", new File(fileName))
                .execute(callback);
    }

    /**
     * Uploads several images in one request, each as a repeated file[] part.
     */
    public static void addPic(Object tag, List<String> files, JsonCallback<BaseEntry<UserEntry>> callback) {
        PostRequest<BaseEntry<UserEntry>> post = OkGo.<BaseEntry<UserEntry>>post("https://api.server.example/circular/addpic.php")
                .tag(tag);
        // A null or empty list skips the loop, and the request is still sent with no files. For
        // example, three paths produce three file[] parts in list order.
        if (files != null && files.size() > 0) {
            for (String file : files) {
                post.params("file[]", new File(file));
            }
        }

        post.execute(callback);
    }

    /**
     * deletePic is posted as d, and the reply parses as a UserEntry.
     */
    public static void delPic(Object tag, String deletePic, JsonCallback<BaseEntry<UserEntry>> callback) {
        OkGo.<BaseEntry<UserEntry>>post("https://api.server.example/circular/delpic.php")
                .tag(tag)
                .params("d", deletePic)
                .execute(callback);
    }

    /**
     * Uses a different endpoint from LoginModel.getCode but the same m field for the number.
     */
    public static void getCode(Object tag,String number, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/cmyzm.php")
                .tag(tag)
                .params("m",number)
                .execute(callback);
    }

    /**
     * Fields are not mapped in parameter order: oldNumer goes as o, newNumber as m, newVerCide as
     * v and oldVeride as t. Keep this mapping if arguments are reordered or renamed.
     */
    public static void changePhone(Object tag, String oldNumer, String oldVeride, String newNumber, String newVerCide,
                                   JsonCallback<ChangePhEntry> callback) {
        OkGo.<ChangePhEntry>post("https://api.server.example/circular/changemobile.php")
                .tag(tag)
                .params("o",oldNumer)
                .params("m",newNumber)
                .params("v",newVerCide)
                .params("t",oldVeride)
                .execute(callback);
    }
}
