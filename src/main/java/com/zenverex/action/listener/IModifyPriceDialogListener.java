/*
 * A callback that receives a price value as text.
 */
package com.zenverex.action.listener;

public interface IModifyPriceDialogListener {
	public void confirmModify(String price);
}
