/*
 * Converts a list of MediaEntry to one text column and back with Gson. Each element is written as
 * its JSON text followed by &&V, with nothing written between elements. On reading, a value
 * beginning with [ after trimming is treated as a JSON array and parsed in one call; otherwise the
 * value is cut at each &&V and every piece is parsed on its own. Missing, null-text or blank
 * values give an empty list, and errors are logged instead of propagating.
 */
package com.dalritec.social.greendao.entry;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalritec.social.entry.MediaEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

//处理类型转换Converter,sql是不可以保存list<e>类型的，需要进行封装

public class MediaListConverter implements PropertyConverter<List<MediaEntry>, String> {

    @Override
    public List<MediaEntry> convertToEntityProperty(String databaseValue) {
        // Comparing with the literal text null covers a column that holds that word rather than a
        // real null.
        if (databaseValue == null || databaseValue.equals("null")){
            return new ArrayList<>();
        }
        String rawMediaList = databaseValue.trim();
        if (rawMediaList.isEmpty()) {
            return new ArrayList<>();
        }
        List<MediaEntry> mediaList = new ArrayList<>();
        // The array branch is all or nothing: any parse error leaves mediaList empty when it
        // returns.
        if (rawMediaList.startsWith("[")) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<MediaEntry>>(){}.getType();
                List<MediaEntry> parsedMedia = gson.fromJson(rawMediaList, listType);
                if (parsedMedia != null) {
                    mediaList.addAll(parsedMedia);
                }
            } catch (Exception e) {
                Log.e("ListConverter", "MediaListConverter parse array failed: " + e.getMessage());
            }
            return mediaList;
        }
        // For a stored value X&&VY&&V the split gives X and Y, since the final separator produces
        // no trailing piece; a value with no separator at all is parsed as a single piece.
        String[] entityStrings = databaseValue.split("&&V");
        for (String jsonString : Arrays.asList(entityStrings)) {
            if (jsonString == null || jsonString.trim().isEmpty()) {
                continue;
            }
            // A new Gson is made for each piece; if one piece throws, the others before and after
            // it are still kept.
            try {
                Gson gson = new Gson();
                MediaEntry entity = gson.fromJson(jsonString, MediaEntry.class);
                if (entity != null) {
                    mediaList.add(entity);
                } else {
                    Log.i("ListConverter", "MediaListConverter-----------media is empty：\n\t" + jsonString);
                }
            } catch (Exception e) {
                Log.e("ListConverter", "MediaListConverter parse failed: " + e.getMessage() + ", data: " + jsonString);
            }
        }
        return mediaList;

    }

    @Override
    public String convertToDatabaseValue(List<MediaEntry> entityProperty) {
        // Null in gives null out; two media entries give two JSON texts, each followed by &&V.
        if (entityProperty == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<MediaEntry> iterator = entityProperty.iterator();
        while (iterator.hasNext()) {
            sb.append(new Gson().toJson(iterator.next()));
            sb.append("&&V");
        }
        return sb.toString();
    }

}
