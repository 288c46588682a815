/*
 * Stores a list of HomeMediaEntry in one text column using Gson and restores it. Writing
 * serialises each element to JSON and appends the &&V separator after it. Reading accepts two
 * shapes: text starting with [ is parsed as one JSON array, and anything else is split on &&V with
 * each piece parsed alone. Null, the text null and blank text all read as an empty list, and parse
 * failures are logged rather than thrown.
 */
package com.dalritec.social.greendao.entry;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalritec.social.entry.HomeMediaEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

//处理类型转换Converter,sql是不可以保存list<e>类型的，需要进行封装

public class HomeMediaListConverter implements PropertyConverter<List<HomeMediaEntry>, String> {

    @Override
    public List<HomeMediaEntry> convertToEntityProperty(String databaseValue) {
        // Returns an empty list rather than null, so entity code can iterate without a null check.
        if (databaseValue == null || databaseValue.equals("null")){
            return new ArrayList<>();
        }
        String rawMediaList = databaseValue.trim();
        if (rawMediaList.isEmpty()) {
            return new ArrayList<>();
        }
        List<HomeMediaEntry> mediaList = new ArrayList<>();
        // One bad element makes the whole array parse fail, and the catch then returns an empty
        // list.
        if (rawMediaList.startsWith("[")) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<HomeMediaEntry>>(){}.getType();
                List<HomeMediaEntry> parsedMedia = gson.fromJson(rawMediaList, listType);
                if (parsedMedia != null) {
                    mediaList.addAll(parsedMedia);
                }
            } catch (Exception e) {
                Log.e("ListConverter", "HomeMediaListConverter parse array failed: " + e.getMessage());
            }
            return mediaList;
        }
        // Splits the untrimmed value. String.split drops trailing empty pieces, so {a}&&V{b}&&V
        // yields two pieces, and blank pieces in between are skipped below.
        String[] entityStrings = databaseValue.split("&&V");
        for (String jsonString : Arrays.asList(entityStrings)) {
            if (jsonString == null || jsonString.trim().isEmpty()) {
                continue;
            }
            // A piece that fails to parse is logged and skipped, and the remaining pieces are
            // still read.
            try {
                Gson gson = new Gson();
                HomeMediaEntry entity = gson.fromJson(jsonString, HomeMediaEntry.class);
                if (entity != null) {
                    mediaList.add(entity);
                } else {
                    Log.i("ListConverter", "HomeMediaListConverter-----------entry is empty：\n\t" + jsonString);
                }
            } catch (Exception e) {
                Log.e("ListConverter", "HomeMediaListConverter parse failed: " + e.getMessage() + ", data: " + jsonString);
            }
        }
        return mediaList;

    }

    @Override
    public String convertToDatabaseValue(List<HomeMediaEntry> entityProperty) {
        // A null list is stored as null, while an empty list becomes the empty string, which reads
        // back as an empty list.
        if (entityProperty == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<HomeMediaEntry> iterator = entityProperty.iterator();
        while (iterator.hasNext()) {
            sb.append(new Gson().toJson(iterator.next()));
            sb.append("&&V");
        }
        return sb.toString();
    }

}
