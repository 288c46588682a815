// Stand-in for jianxiexpression (com.mabeijianxi, not served): the panel page of recently used expressions,
// newest first, kept in the app's SharedPreferences.
package com.mabeijianxi.jianxiexpression;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionRecentsFragment extends BaseInsideFragment {
    private static final int MAX = 21;
    private final List<String> recents = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String saved = prefs(context).getString("recents", "");
        recents.clear();
        if (!saved.isEmpty()) recents.addAll(Arrays.asList(saved.split("\n")));
    }

    @Override
    protected List<String> expressions() {
        return recents;
    }

    /** Puts the expression first (once) and saves the list. */
    public void expressionaddRecent(String key) {
        recents.remove(key);
        recents.add(0, key);
        while (recents.size() > MAX) recents.remove(recents.size() - 1);
        if (getContext() != null) prefs(getContext()).edit().putString("recents", TextUtils.join("\n", recents)).apply();
        refresh();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("jianxi_expression", Context.MODE_PRIVATE);
    }
}
