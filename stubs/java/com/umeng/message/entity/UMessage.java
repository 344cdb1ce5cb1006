// Stand-in (stubs/): part of the Umeng push service stand-in (see PushAgent).
package com.umeng.message.entity;

/**
 * Stand-in for the push SDK's message (see com.umeng.message.PushAgent for why): a pushed
 * message with the parts the app and the default notification read.
 */
public class UMessage {

    public String title;
    public String text;

    public UMessage() {
    }

    public UMessage(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
