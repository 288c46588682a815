// Stand-in for jianxiexpression (com.mabeijianxi, not served): the expression pages. Each expression is
// a Unicode emoji, so any text view shows it as it is and messages carry it as plain text.
package com.mabeijianxi.jianxiexpression.core;

public final class ExpressionCache {
    private ExpressionCache() {
    }

    public static final String[] page_6 = range(0x1F600, 20);  // faces
    public static final String[] page_7 = range(0x1F614, 20);
    public static final String[] page_8 = range(0x1F628, 16);
    public static final String[] page_9 = range(0x1F641, 4);
    public static final String[] page_10 = range(0x1F466, 20); // people
    public static final String[] page_11 = range(0x1F431, 20); // animals
    public static final String[] page_12 = range(0x1F345, 20); // food

    private static final String[] PAGE_TITLE = {"最近", "表情", "其他"};

    /** Titles of the panel's tabs: the recents, then each page group. */
    public static String[] getPageTitle() {
        return PAGE_TITLE;
    }

    /** Whether the code point is one of the expressions. */
    static boolean isExpression(int codePoint) {
        return codePoint >= 0x1F300 && codePoint <= 0x1F6FF;
    }

    private static String[] range(int first, int count) {
        String[] page = new String[count];
        for (int i = 0; i < count; i++) page[i] = new String(Character.toChars(first + i));
        return page;
    }
}
