/*
 * Filters the edits of a text field's document so that it holds only decimal digits and at most
 * limit characters. An edit that would break either rule is dropped whole, never cut short.
 */
package GUI_component;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter for numeric fields: digits only, at most limit characters.
 */
public class JTextFieldLimitInt extends DocumentFilter {
	private int limit;

	public JTextFieldLimitInt(int limit) {
		this.limit = limit;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
		// An insert is treated as a replace of length zero, so both paths go through one check.
		replace(fb, offset, 0, str, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attr) throws BadLocationException {
		// Checks the length after the edit: the current length, minus the span replaced, plus the
		// new text. With 4 characters, replacing 1 with "56" gives 5. A null text passes the
		// check.
		if (str == null || (str.matches("[0-9]*") && fb.getDocument().getLength() - length + str.length() <= limit))
			fb.replace(offset, length, str, attr);
	}
}
