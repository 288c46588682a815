package com.obmevia.qiezisocial.utils.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the small XML snippets that messages and answers carry: {@code <txt>text</txt>} and
 * {@code <sound src="a.mp3" dura="12"></sound>} (attributes may follow each other without a space).
 */
public class XmlUtils {
    private static final Pattern TXT = Pattern.compile("<txt>(.*?)</txt>", Pattern.DOTALL);
    private static final Pattern SOUND = Pattern.compile("<sound([^>]*)>");

    /**
     * The text of the first txt element, or null when there is none.
     */
    public static TxtXb getTxtByXmlStr(String xml) {
        Matcher m = TXT.matcher(xml == null ? "" : xml);
        if (!m.find()) return null;
        TxtXb txt = new TxtXb();
        txt.txt = m.group(1);
        return txt;
    }

    /**
     * src and dura of the first sound element, or null when there is none.
     */
    public static SoundXb getSoundByXmlStr(String xml) {
        Matcher m = SOUND.matcher(xml == null ? "" : xml);
        if (!m.find()) return null;
        SoundXb sound = new SoundXb();
        sound.src = attr(m.group(1), "src");
        sound.dura = attr(m.group(1), "dura");
        return sound;
    }

    /**
     * The value of name="value" in the attribute text, or "" when absent.
     */
    public static String attr(String attrs, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attrs);
        return m.find() ? m.group(1) : "";
    }
}
