/*
 * Lets a file chooser show every directory, and each file whose name ends in .pdf in any letter
 * case; getExtension returns that suffix.
 */
package GUI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FileFilterPdf extends FileFilter {

	@Override
	public boolean accept(File file) {
		String filename = file.getName();
		if (file.isDirectory())
			return true;
		return filename.toLowerCase().endsWith(".pdf");
	}

	@Override
	public String getDescription() {
		return "*.pdf files";
	}
	public String getExtension() {
		return ".pdf";
	}
}
