/*
 * Defines int flags named for moves between the HOME, SERVICE, STUCARD and WELCOME screens, plus
 * one static Stack of fragment indices shared by all code using the class.
 */
package com.lx.qm.utils;

import java.util.Stack;

public class UIConfig
{
	public static final int GOTO_HOME_TO_SERVIE_FLAG = 1;
	public static final int GOTO_SERVICE_TO_HOME_FLAG = 6;
	public static final int GOTO_SERVICE_TO_STUCARD_FLAG = 2;
	public static final int GOTO_STUCARD_TO_SERVICE_FLAG = 7;
	public static final int GOTO_STUCARD_TO_WELCOME_FLAG = 3;
	public static final int GOTO_WELCOME_TO_STUCARD_FLAG = 8;
	public static final int GOTO_WELCOME_TO_HOME_FLAG = 4;
	public static final int GOTO_HOME_TO_WELCOME_FLAG = 5;

	/**
	 * Static and mutable, so every push and pop acts on the same stack for the life of the
	 * process.
	 */
	public static Stack<Integer> FragmentIndexList = new Stack<Integer>();
}
