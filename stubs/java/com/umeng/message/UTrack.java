// Stand-in (stubs/): part of the Umeng push service stand-in (see PushAgent).
package com.umeng.message;

/**
 * Stand-in for the push SDK's tracking class (see PushAgent for why); holds only the callback
 * that the alias calls answer through.
 */
public class UTrack {

    private UTrack() {
    }

    public interface ICallBack {
        /** isSuccess tells whether the call did what it asked; message says what happened. */
        void onMessage(boolean isSuccess, String message);
    }
}
