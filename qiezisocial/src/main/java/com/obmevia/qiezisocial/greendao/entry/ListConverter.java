/*
 * greenDAO converter that stores a list of strings in one text column by joining the items with a
 * && separator, and splits that text back into a list on reading.
 */
package com.obmevia.qiezisocial.greendao.entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ListConverter implements PropertyConverter<ArrayList<String>,String> {
    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        // Null is kept as null in both directions, so a missing column and a missing list stay
        // distinct from an empty one.
        if (databaseValue == null) {
            return null;
        }
        if (databaseValue.isEmpty()) {
            return new ArrayList<>();
        }
        // split drops trailing empty strings, so the trailing && written below adds no empty item.
        // For example, ["a","b"] is stored as "a&&b&&" and read back as ["a","b"]. Items must not
        // contain && themselves, or they come back split.
        List<String> list = Arrays.asList(databaseValue.split("&&"));
        return new ArrayList<>(list);
    }

    @Override
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // An empty list is written as an empty string, because the loop appends nothing, and it
        // reads back as an empty list.
        StringBuilder sb = new StringBuilder();
        for (String link : entityProperty) {
            sb.append(link);
            sb.append("&&");
        }
        return sb.toString();
    }
}
