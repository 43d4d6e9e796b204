/*
 * Stand-in for the JClass value listener, which cannot be had: told before a field's value
 * changes (and may veto it) and after.
 */
package com.klg.jclass.util.value;

public interface JCValueListener extends java.util.EventListener {
	public void valueChanging(JCValueEvent event);

	public void valueChanged(JCValueEvent event);
}
