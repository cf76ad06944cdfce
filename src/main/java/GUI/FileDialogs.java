/*
 * Asks the user for a file to read or write through one shared JFileChooser, with a filter picked
 * by an int constant. Reading loops until an existing file is chosen or the user cancels. Saving
 * loops until a file that does not exist yet is chosen, the user agrees to replace one, or the
 * user cancels. The chooser keeps its state between calls. Each public call resets the filter and
 * starts in the working directory.
 */
package GUI;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileDialogs {
	/**
	 * Passed as fileFilter; any other value keeps the chooser's previous filter.
	 */
	public static final int FILTER_DATA = 0;
	public static final int FILTER_PDF = 1;
	public static final int FILTER_USERPROGRAM = 2;

	private JFileChooser fileDialog;
	private FileFilterData dataFilter;
	private FileFilterPdf pdfFilter;
	private FileFilterUserprogram userpgmFilter;

	public FileDialogs() {
		fileDialog = new JFileChooser();
		dataFilter = new FileFilterData();
		pdfFilter = new FileFilterPdf();
		userpgmFilter = new FileFilterUserprogram();
	}

	/**
	 * Returns null when the user cancels or the dialog fails.
	 */
	private File openFileDialog(Component parent) {
		int openChoice = fileDialog.showOpenDialog(parent);
		if (openChoice == JFileChooser.APPROVE_OPTION) {
			return (fileDialog.getSelectedFile());
		} else {
			return (null);
		}
	}

	/**
	 * A name the active filter rejects gets that filter's extension added, so "report" under the
	 * data filter becomes "<absolute path>report.dat". If the active filter is none of the three,
	 * f stays null and callers treat it as a cancel.
	 */
	private File saveFileDialog(Component parent) {
		int openChoice = fileDialog.showSaveDialog(parent);
		if (openChoice == JFileChooser.APPROVE_OPTION) {
			if (!fileDialog.getFileFilter().accept(fileDialog.getSelectedFile())) {
				File f = null;
				if (fileDialog.getFileFilter().equals(dataFilter))
					f = new File(fileDialog.getSelectedFile().getAbsolutePath()
							+ ((FileFilterData) fileDialog.getFileFilter())
									.getExtension());
				if (fileDialog.getFileFilter().equals(pdfFilter))
					f = new File(fileDialog.getSelectedFile().getAbsolutePath()
							+ ((FileFilterPdf) fileDialog.getFileFilter())
									.getExtension());
				if (fileDialog.getFileFilter().equals(userpgmFilter))
					f = new File(fileDialog.getSelectedFile().getAbsolutePath()
							+ ((FileFilterUserprogram) fileDialog
									.getFileFilter()).getExtension());
				return (f);
			} else
				return (fileDialog.getSelectedFile());
		} else {
			return (null);
		}
	}

	private void setFileFilter(int filter) {
		switch (filter) {
		case FILTER_DATA:
			fileDialog.setFileFilter(dataFilter);
			break;
		case FILTER_PDF:
			fileDialog.setFileFilter(pdfFilter);
			break;
		case FILTER_USERPROGRAM:
			fileDialog.setFileFilter(userpgmFilter);
			break;
		default:
			System.err.println("FileDialogs: bad filefilter.");
			break;
		}
	}

	/**
	 * The option dialogs return an index into these arrays, so their order fixes the meaning of n
	 * below.
	 */
	private Object[] optionsSave = { "Cancel", "Replace", "Select another" };
	private Object[] optionsRead = { "Cancel", "Select another" };

	public File readFile(Component parent, int fileFilter) {
		File f;
		int n;
		setFileFilter(fileFilter);
		// A relative "." resolves to the process working directory.
		fileDialog.setCurrentDirectory(new File("."));
		do {
			f = openFileDialog(parent);
			if (f == null)
				return (null);
			if (f.exists())
				return (f);
			// A missing file offers Cancel (null) or Select another, which reopens the chooser.
			// Closing the question cancels too.
			n = JOptionPane.showOptionDialog(parent, "FILE NOT FOUND\n"
					+ f.getName() + "\n", "Question",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, optionsRead, optionsRead[0]);
			// n is the index into optionsRead
			if (n == 0 || n == JOptionPane.CLOSED_OPTION)
				return (null);
		} while (n == 1);
		return (f);
	}

	public File saveFile(Component parent, int fileFilter, String name) {
		File f;
		int n;
		setFileFilter(fileFilter);
		fileDialog.setCurrentDirectory(new File("."));
		// Pre-fills the suggested name; null leaves the previous selection.
		if (name != null)
			fileDialog.setSelectedFile(new File(name));
		do {
			f = saveFileDialog(parent);
			if (f == null)
				return (null);
			if (!f.exists())
				return (f);
			// An existing file offers Cancel (null), Replace (returns it) or Select another
			// (reopens the chooser). Closing the question cancels too.
			n = JOptionPane.showOptionDialog(parent, "FILE EXISTS\n"
					+ f.getName() + "\n", "Question",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, optionsSave, optionsSave[0]);
			// n is the index into optionsSave
			if (n == 0 || n == JOptionPane.CLOSED_OPTION)
				return (null);
		} while (n == 2);
		// Reached when the user picks Replace (index 1).
		return (f);
	}
}
