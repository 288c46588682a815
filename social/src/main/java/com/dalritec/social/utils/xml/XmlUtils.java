package com.dalritec.social.utils.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the message content tags the app sends: {@code <txt>text</txt>},
 * {@code <pic src="" width="" height=""></pic>}, {@code <sound src="" dura=""></sound>} and
 * {@code <movie src="" dura="" poster=""></movie>}. Attributes may follow each other with no space.
 * Content without the tag gives null.
 */
public class XmlUtils {
    private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    public static TxtXb getTxtByXmlStr(String content) {
        if (content == null) return null;
        Matcher m = Pattern.compile("<txt>(.*)</txt>", Pattern.DOTALL).matcher(content);
        if (!m.find()) return null;
        TxtXb txt = new TxtXb();
        txt.txt = m.group(1);
        return txt;
    }

    public static PicXb getPicByXmlStr(String content) {
        String[] a = attrs(content, "pic", "src", "width", "height");
        if (a == null) return null;
        PicXb pic = new PicXb();
        pic.src = a[0];
        pic.width = a[1];
        pic.height = a[2];
        return pic;
    }

    public static SoundXb getSoundByXmlStr(String content) {
        String[] a = attrs(content, "sound", "src", "dura");
        if (a == null) return null;
        SoundXb sound = new SoundXb();
        sound.src = a[0];
        sound.dura = a[1];
        return sound;
    }

    public static MovieXb getMovieByXmlstr(String content) {
        String[] a = attrs(content, "movie", "src", "width", "height", "poster", "dura");
        if (a == null) return null;
        MovieXb movie = new MovieXb();
        movie.src = a[0];
        movie.width = a[1];
        movie.height = a[2];
        movie.poster = a[3];
        movie.dura = a[4];
        return movie;
    }

    /** The named attributes of the first tag, "" for an absent one; null when there is no such tag. */
    private static String[] attrs(String content, String tag, String... names) {
        if (content == null) return null;
        Matcher t = Pattern.compile("<" + tag + "\\b([^>]*)>").matcher(content);
        if (!t.find()) return null;
        String[] values = new String[names.length];
        java.util.Arrays.fill(values, "");
        Matcher m = ATTR.matcher(t.group(1));
        while (m.find()) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(m.group(1))) values[i] = m.group(2);
            }
        }
        return values;
    }
}
