/*
 * Stores one UserEntry as a single JSON string through Gson and parses it back. Null, the text
 * null or blank text read back as null, and unparseable text is logged and also gives null, so
 * callers cannot tell these cases apart by the result.
 */
package com.dalritec.social.greendao.entry;

import android.util.Log;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

//处理类型转换Converter

public class UserConverter implements PropertyConverter<com.dalritec.social.entry.UserEntry, String> {

    @Override
    public com.dalritec.social.entry.UserEntry convertToEntityProperty(String databaseValue) {
        if (databaseValue == null || databaseValue.equals("null")){
            return null;
        }
        String rawUserInfo = databaseValue.trim();
        if (rawUserInfo.isEmpty()) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(rawUserInfo, com.dalritec.social.entry.UserEntry.class);
        } catch (Exception e) {
            Log.e("ListConverter", "UserConverter parse failed: " + e.getMessage() + ", data: " + databaseValue);
            return null;
        }

    }

    @Override
    public String convertToDatabaseValue(com.dalritec.social.entry.UserEntry entityProperty) {
        if (entityProperty == null){
            return null;
        }
        // A null user is written as a null column, which reads back as null.
        return new Gson().toJson(entityProperty);
    }

}
