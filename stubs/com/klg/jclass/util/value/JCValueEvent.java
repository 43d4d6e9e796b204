/*
 * Stand-in for the JClass value event, which cannot be had: the old and new value of a change,
 * and whether a listener still allows it.
 */
package com.klg.jclass.util.value;

public class JCValueEvent extends java.util.EventObject {
	Object oldValue;
	Object newValue;
	boolean allowChange = true;

	public JCValueEvent(Object source, Object oldValue, Object newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public void setAllowChange(boolean allowChange) {
		this.allowChange = allowChange;
	}

	public boolean isAllowChange() {
		return allowChange;
	}
}
