package com.beltaro.framework.action;

import android.content.Intent;

/**
 * An EventBus message: a tag that names the event and an optional intent with its extras.
 */
public class EventAction {

    private Intent mIntent;
    private String mMessageTag;

    public EventAction(Intent intent, String messageTag) {
        mIntent = intent;
        mMessageTag = messageTag;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getMessageTag() {
        return mMessageTag;
    }
}
