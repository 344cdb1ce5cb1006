// Stand-in (stubs/): part of the Umeng push service stand-in (see PushAgent).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the push SDK's notification click handler (see PushAgent for why). A tap on a
 * pushed notification (PushAgent.clickNotification) comes here; by default it opens the app at its
 * launcher screen.
 */
public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
