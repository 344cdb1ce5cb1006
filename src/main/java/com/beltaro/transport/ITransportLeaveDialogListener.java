/*
 * Two callbacks, one for each of the dialog's two choices.
 */
package com.beltaro.transport;

/**
 * 请假/辞职对话框的按钮监听
 */
public interface ITransportLeaveDialogListener {
    void clickLeave();

    void clickQuit();
}
