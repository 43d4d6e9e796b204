/*
 * Stand-in for the JClass spin field, which cannot be had: a JSpinner over a whole-number value
 * (a Long, or null) with an editable text field. Typed text is read through the validator; value
 * listeners hear of each change before (and may veto it) and after. A value set from code is kept
 * as given. Nothing is fired when the new value equals the old one.
 */
package com.klg.jclass.field;

import java.awt.Component;
import java.util.Vector;
import javax.swing.AbstractSpinnerModel;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;

public class JCSpinField extends JSpinner {
	DataProperties dataProperties;
	Object value;
	Vector listeners = new Vector();
	JFormattedTextField textField;
	SpinModel spinModel = new SpinModel();

	class SpinModel extends AbstractSpinnerModel {
		public Object getValue() {
			return value;
		}

		public void setValue(Object newValue) {
			changeValue(newValue);
		}

		public Object getNextValue() {
			return dataProperties == null ? null : dataProperties.validator.step(value, 1);
		}

		public Object getPreviousValue() {
			return dataProperties == null ? null : dataProperties.validator.step(value, -1);
		}

		void changed() {
			fireStateChanged();
		}
	}

	public JCSpinField() {
		setModel(spinModel);
		textField = ((JSpinner.DefaultEditor) getEditor()).getTextField();
		textField.setEditable(true);
		textField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		textField.setFormatterFactory(new DefaultFormatterFactory(new DefaultFormatter() {
			public Object stringToValue(String text) {
				if (dataProperties == null)
					return value;
				boolean restore = dataProperties.invalidInfo.policy == JCInvalidInfo.RESTORE_DEFAULT;
				return dataProperties.validator.parse(text, restore ? dataProperties.validator.getDefault() : value);
			}

			public String valueToString(Object shown) {
				return dataProperties == null ? (shown == null ? "" : shown.toString()) : dataProperties.validator.format(shown);
			}
		}));
	}

	public void setDataProperties(DataProperties dataProperties) {
		this.dataProperties = dataProperties;
		value = dataProperties.valueModel.getValue();
		spinModel.changed();
	}

	public void addValueListener(JCValueListener listener) {
		listeners.addElement(listener);
	}

	void changeValue(Object newValue) {
		Object oldValue = value;
		if (newValue == null ? oldValue != null : !newValue.equals(oldValue)) {
			JCValueEvent event = new JCValueEvent(this, oldValue, newValue);
			for (int i = 0; i < listeners.size(); i++)
				((JCValueListener) listeners.elementAt(i)).valueChanging(event);
			if (event.isAllowChange()) {
				value = newValue;
				spinModel.changed();
				for (int i = 0; i < listeners.size(); i++)
					((JCValueListener) listeners.elementAt(i)).valueChanged(event);
				return;
			}
			spinModel.changed();
		}
		else if (newValue != null && textField != null)
			textField.setValue(newValue);
	}

	public void enable() {
		super.enable();
		enableParts(true);
	}

	public void disable() {
		super.disable();
		enableParts(false);
	}

	void enableParts(boolean enabled) {
		for (Component part : getComponents())
			part.setEnabled(enabled);
		if (textField != null)
			textField.setEnabled(enabled);
	}

	public void requestFocus() {
		textField.requestFocus();
	}
}
