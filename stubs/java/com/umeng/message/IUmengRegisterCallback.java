// Stand-in (stubs/): part of the Umeng push service stand-in (see PushAgent).
package com.umeng.message;

/**
 * Stand-in for the push SDK's registration callback (see PushAgent for why): gives the device
 * token once the device is registered.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
