/*
 * Persists a list of UserEntry as one string column through Gson and rebuilds it on load. The
 * write side emits every user's JSON followed by the &&V marker. The read side takes a trimmed
 * value that opens with [ as a JSON array, and otherwise splits on &&V and decodes each segment
 * separately. An absent value, the word null or whitespace only all produce an empty list;
 * decoding errors go to the log.
 */
package com.dalritec.social.greendao.entry;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalritec.social.entry.UserEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

//处理类型转换Converter,sql是不可以保存list<e>类型的，需要进行封装

public class UserListConverter implements PropertyConverter<List<UserEntry>, String> {

    @Override
    public List<UserEntry> convertToEntityProperty(String databaseValue) {
        // Callers always receive a list here, never null.
        if (databaseValue == null || databaseValue.equals("null")){
            return new ArrayList<>();
        }
        String rawUserList = databaseValue.trim();
        if (rawUserList.isEmpty()) {
            return new ArrayList<>();
        }
        List<UserEntry> userList = new ArrayList<>();
        // If the array text is malformed anywhere, the catch logs it and the method returns an
        // empty list.
        if (rawUserList.startsWith("[")) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<UserEntry>>(){}.getType();
                List<UserEntry> parsedUsers = gson.fromJson(rawUserList, listType);
                if (parsedUsers != null) {
                    userList.addAll(parsedUsers);
                }
            } catch (Exception e) {
                Log.e("ListConverter", "UserListConverter parse array failed: " + e.getMessage());
            }
            return userList;
        }
        // Three users written as A&&VB&&VC&&V split into A, B and C; the trailing marker adds no
        // empty piece, and whitespace-only segments are skipped.
        String[] entityStrings = databaseValue.split("&&V");
        for (String jsonString : Arrays.asList(entityStrings)) {
            if (jsonString == null || jsonString.trim().isEmpty()) {
                continue;
            }
            try {
                // Each segment is decoded on its own, so one undecodable user is logged and
                // dropped while the rest are returned.
                Gson gson = new Gson();
                UserEntry entity = gson.fromJson(jsonString, UserEntry.class);
                if (entity != null) {
                    userList.add(entity);
                } else {
                    Log.i("ListConverter", "UserListConverter-----------user is empty：\n\t" + jsonString);
                }
            } catch (Exception e) {
                Log.e("ListConverter", "UserListConverter parse failed: " + e.getMessage() + ", data: " + jsonString);
            }
        }
        return userList;

    }

    @Override
    public String convertToDatabaseValue(List<UserEntry> entityProperty) {
        // A null list maps to a null column; an empty list maps to an empty string, which loads
        // back as an empty list.
        if (entityProperty == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<UserEntry> iterator = entityProperty.iterator();
        while (iterator.hasNext()) {
            sb.append(new Gson().toJson(iterator.next()));
            sb.append("&&V");
        }
        return sb.toString();
    }

}
