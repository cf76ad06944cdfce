/*
 * Shows each list entry as word-wrapped text, reusing one panel that holds one text area for every
 * cell and resetting its text and background on each call.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer that shows each entry in a word-wrapping text area.
 *
 * Usage:
 *
 * 		final JList list = new JList(listModel);
 * 		list.setCellRenderer(new MultilineListCellRenderer());
 */
public class MultilineListCellRenderer implements ListCellRenderer {

    private JPanel p = new JPanel();
    private JTextArea ta;

    public MultilineListCellRenderer() {
    	p.setLayout(new BorderLayout());
        ta = new JTextArea();
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);

        ta.setFont(new Font("Arial", 0, 12));
        p.add(ta, BorderLayout.CENTER);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The cast assumes every list value is a String; any other type throws ClassCastException.
        ta.setText((String) value);

        // Both branches set the background because the shared text area would otherwise keep the
        // previous cell's colour.
        if (isSelected) {
        	ta.setBackground(list.getSelectionBackground());
        } else {
        	ta.setBackground(list.getBackground());
        }

        return p;
    }
}
