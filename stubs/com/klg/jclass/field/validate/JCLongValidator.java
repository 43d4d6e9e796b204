/*
 * Stand-in for the JClass field library's whole-number validator, which cannot be had: it keeps
 * the range, step, display pattern, null policy and default that the admin client's frames give.
 */
package com.klg.jclass.field.validate;

import java.text.DecimalFormat;
import java.text.ParsePosition;

public class JCLongValidator {
	Long min;
	Long max;
	boolean allowNull;
	Long step;
	String pattern;
	Long defaultValue;

	public JCLongValidator(Object locale, Long min, Long max, Object matchPicture, boolean allowNull, Object invalidChars,
			Long step, String pattern, boolean b1, boolean b2, boolean b3, Object valueList, Long defaultValue) {
		this.min = min;
		this.max = max;
		this.allowNull = allowNull;
		this.step = step;
		this.pattern = pattern;
		this.defaultValue = defaultValue;
	}

	public Long getDefault() {
		return defaultValue;
	}

	/** The value after (or before, with a negative direction) the given one, or null past the range. */
	public Long step(Object value, int direction) {
		long current = value == null ? (defaultValue == null ? min.longValue() : defaultValue.longValue()) : ((Long) value).longValue();
		long next = current + direction * (step == null ? 1 : step.longValue());
		if ((direction > 0 && next < current) || next < min.longValue() || next > max.longValue())
			return null;
		return new Long(next);
	}

	public String format(Object value) {
		if (value == null)
			return "";
		return pattern == null ? value.toString() : new DecimalFormat(pattern).format(value);
	}

	/**
	 * Reads typed text: empty text is null where nulls are allowed; a whole number within the range is
	 * that number; anything else is invalid and gives the invalid value passed in.
	 */
	public Object parse(String text, Object invalid) {
		text = text.trim();
		if (text.length() == 0)
			return allowNull ? null : invalid;
		DecimalFormat format = new DecimalFormat(pattern == null ? "0" : pattern);
		format.setParseBigDecimal(true);
		ParsePosition position = new ParsePosition(0);
		Number number = format.parse(text, position);
		if (number == null || position.getIndex() != text.length())
			return invalid;
		try {
			long value = ((java.math.BigDecimal) number).longValueExact();
			if (value < min.longValue() || value > max.longValue())
				return invalid;
			return new Long(value);
		}
		catch (ArithmeticException e) {
			return invalid;
		}
	}
}
