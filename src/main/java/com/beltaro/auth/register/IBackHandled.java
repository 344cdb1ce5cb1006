/*
 * Lets a fragment register itself with its host activity as the current back-press handler.
 */
package com.beltaro.auth.register;

import com.beltaro.framework.AppBaseFragment;

public interface IBackHandled {
	
	public void setSelectedFragment(AppBaseFragment appBaseFragment);
}
