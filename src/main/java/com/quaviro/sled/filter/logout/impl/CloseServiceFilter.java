/*
 * Implements the logout filter contract with a doFilter that receives a LogoutContext and performs
 * no action.
 */
package com.quaviro.sled.filter.logout.impl;

import com.quaviro.sled.filter.logout.ILogoutFilter;
import com.quaviro.sled.filter.logout.LogoutContext;

public class CloseServiceFilter implements ILogoutFilter{

	@Override
	public void doFilter(LogoutContext logoutContext) {
	}

	
}
