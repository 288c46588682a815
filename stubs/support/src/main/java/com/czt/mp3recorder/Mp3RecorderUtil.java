// Stand-in for czt AndroidMP3Recorder (com.czt.mp3recorder): library set-up.
package com.czt.mp3recorder;

import android.content.Context;

public class Mp3RecorderUtil {
    /** The LAME engine it would load is not rebuilt, so there is nothing to set up. */
    public static void init(Context context, boolean isDebug) {
    }
}
