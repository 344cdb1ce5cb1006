// Stand-in (stubs/): part of the Umeng push service stand-in (see PushAgent).
package com.umeng.message;

/**
 * Stand-in for the push SDK's result callback of enable and disable (see PushAgent for why).
 */
public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
