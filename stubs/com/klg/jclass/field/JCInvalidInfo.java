/*
 * Stand-in for the JClass field library's invalid-input policy, which cannot be had. Policy 1
 * (RESTORE_DEFAULT) puts the validator's default back in place of invalid text; any other policy
 * keeps the previous value.
 */
package com.klg.jclass.field;

import java.awt.Color;

public class JCInvalidInfo {
	public static final int RESTORE_DEFAULT = 1;

	boolean beep;
	int policy;
	Color invalidForeground;
	Color invalidBackground;

	public JCInvalidInfo(boolean beep, int policy, Color invalidForeground, Color invalidBackground) {
		this.beep = beep;
		this.policy = policy;
		this.invalidForeground = invalidForeground;
		this.invalidBackground = invalidBackground;
	}
}
