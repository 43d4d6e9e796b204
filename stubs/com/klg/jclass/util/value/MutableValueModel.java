/*
 * Stand-in for the JClass value model, which cannot be had: the type of a field's value and the
 * value it starts with.
 */
package com.klg.jclass.util.value;

public class MutableValueModel {
	Class valueClass;
	Object value;

	public MutableValueModel(Class valueClass, Object value) {
		this.valueClass = valueClass;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
