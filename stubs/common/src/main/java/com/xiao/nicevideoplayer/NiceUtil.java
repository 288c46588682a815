// Stand-in for NiceVideoPlayer 2.x (in the form the app calls): time formatting and the saved play positions.
package com.xiao.nicevideoplayer;

import android.content.Context;

import java.util.Locale;

public class NiceUtil {
    private static final String POSITIONS = "nice_video_player_positions";

    /** "mm:ss", or "HH:mm:ss" from an hour on; "00:00" for no time. */
    public static String formatTime(long milliseconds) {
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) return "00:00";
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60, minutes = (totalSeconds / 60) % 60, hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    static void savePlayPosition(Context context, String url, long position) {
        context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE).edit().putLong(url, position).apply();
    }

    static long getSavedPlayPosition(Context context, String url) {
        return context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE).getLong(url, 0);
    }
}
