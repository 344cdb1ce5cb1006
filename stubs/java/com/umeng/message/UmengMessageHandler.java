// Stand-in (stubs/): part of the Umeng push service stand-in (see PushAgent).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the push SDK's message handler (see PushAgent for why). PushAgent hands each
 * delivered message to the handler the app set, or to this default, which puts it in the status
 * bar as a notification.
 */
public class UmengMessageHandler {

    private static int sNotificationId;

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(++sNotificationId, notification);
    }
}
