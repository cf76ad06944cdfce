package GUI;

import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * List cell renderer for combo boxes.
 */
public class ComboBoxRenderer extends BasicComboBoxRenderer {
	private static final long serialVersionUID = 1L;
}
