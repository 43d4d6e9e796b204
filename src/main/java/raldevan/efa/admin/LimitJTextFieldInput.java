package raldevan.efa.admin;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that grows to at most a given number of characters; of a longer insert
 * only the part that fits is taken.
 */
public class LimitJTextFieldInput extends PlainDocument {
	public static final int DEFAULT_LIMIT = 64;

	int limit;

	public LimitJTextFieldInput() {
		this(DEFAULT_LIMIT);
	}

	public LimitJTextFieldInput(int limit) {
		this.limit = limit;
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null)
			return;
		int room = limit - getLength();
		if (room > 0)
			super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attr);
	}
}
