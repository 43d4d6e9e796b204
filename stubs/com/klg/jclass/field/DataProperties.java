/*
 * Stand-in for the JClass field library's data properties, which cannot be had: it joins a
 * validator, a value model and the policy for invalid text.
 */
package com.klg.jclass.field;

import com.klg.jclass.field.validate.JCLongValidator;
import com.klg.jclass.util.value.MutableValueModel;

public class DataProperties {
	JCLongValidator validator;
	MutableValueModel valueModel;
	JCInvalidInfo invalidInfo;

	public DataProperties(JCLongValidator validator, MutableValueModel valueModel, JCInvalidInfo invalidInfo) {
		this.validator = validator;
		this.valueModel = valueModel;
		this.invalidInfo = invalidInfo;
	}
}
