// Stand-in for jianxiexpression (com.mabeijianxi, not served): a panel page showing the expressions of the
// given ExpressionCache pages.
package com.mabeijianxi.jianxiexpression;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionInerFragment extends BaseInsideFragment {
    private static final String PAGES = "expression_pages";

    public static ExpressionInerFragment newInstance(String[]... pages) {
        ArrayList<String> all = new ArrayList<>();
        for (String[] page : pages) all.addAll(Arrays.asList(page));
        Bundle args = new Bundle();
        args.putStringArrayList(PAGES, all);
        ExpressionInerFragment f = new ExpressionInerFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected List<String> expressions() {
        List<String> list = getArguments() == null ? null : getArguments().getStringArrayList(PAGES);
        return list == null ? new ArrayList<>() : list;
    }
}
