/*
 * Confirm and cancel callbacks, each also offered with a boolean flag.
 */
package com.zenverex.action.listener;

public interface IDialogClickListener {
	public void onConfirm();
	public void onCancel();
	public void onConfirm(boolean isCheck);
	public void onCancel(boolean isCheck);
}
