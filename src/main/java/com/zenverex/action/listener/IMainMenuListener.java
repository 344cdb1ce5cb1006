/*
 * Declares one query that returns a boolean network status.
 */
package com.zenverex.action.listener;

public interface IMainMenuListener {
	public boolean getNetWorkStatu();
}
