/*
 * Holds one app-specific permission name as a compile-time string constant.
 */
package com.lx.qm;

public final class Manifest { 
	public static final class permission { 
		public static final String JPUSH_MESSAGE="com.lx.qm.permission.JPUSH_MESSAGE";
	} 
}
