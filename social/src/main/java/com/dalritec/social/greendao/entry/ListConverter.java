package com.dalritec.social.greendao.entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

//处理类型转换Converter,sql是不可以保存list<e>类型的，需要进行封装

public class ListConverter implements PropertyConverter<List<String>, String> {
    /**
     * Splits on &&&; trailing empty pieces are dropped, so "a&&&b&&&" gives [a, b]. Null, empty
     * text or the text "null" give an empty list.
     */
    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null || databaseValue.isEmpty() || databaseValue.equals("null")){
            return new ArrayList<String>();
        }
        List<String> entityProperty = Arrays.asList(databaseValue.split("&&&"));
        return new ArrayList<String>(entityProperty);
    }

    /**
     * Items must not contain &&&, or they read back as several separate items.
     */
    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = entityProperty.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            sb.append("&&&");
        }
        return sb.toString();
    }
}
