// Stand-in (stubs/): Umeng analytics, which needs Umeng's servers; reports nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which needs Umeng's servers: a plain stand-in that lets
 * the screens report their resume and pause and sends nothing anywhere.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
