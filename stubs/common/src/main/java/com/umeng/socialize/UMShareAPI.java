// Stand-in for Umeng share (com.umeng.share-core, not served), plain: the share services are not rebuilt;
// the results that share flows return through an Activity are not looked at.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
