/*
 * Fills the three fields from the semicolon-separated parts of the raw answer; a field whose part
 * is missing, or every field for a null answer, stays null.
 */
package com.dalritec.social.entry;

/** Reads Alipay's answer text "resultStatus={9000};result={...};memo={...}". */
public class AliPayResult {
    public String resultStatus;
    public String result;
    public String memo;

    public AliPayResult(String rawResult) {
        if (rawResult == null) return;
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result"; in the
            // other order its value would land in result.
            if (part.startsWith("resultStatus")) resultStatus = value(part, "resultStatus");
            else if (part.startsWith("result")) result = value(part, "result");
            else if (part.startsWith("memo")) memo = value(part, "memo");
        }
    }

    private static String value(String part, String key) {
        // Skips the key and one following character, the '=', then drops a surrounding pair of
        // braces, so "memo={ok}" gives "ok"; a value without braces comes back unchanged.
        String v = part.substring(key.length() + 1);
        return v.startsWith("{") && v.endsWith("}") ? v.substring(1, v.length() - 1) : v;
    }
}
