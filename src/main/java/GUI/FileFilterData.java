/*
 * Lets the chooser browse directories and show names ending in ".dat" in any letter case, such as
 * "A.DAT", and gives ".dat" as the extension to add.
 */
package GUI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FileFilterData extends FileFilter {

	@Override
	public boolean accept(File file) {
		String filename = file.getName();
		if (file.isDirectory())
			return true;
		if (filename.toLowerCase().endsWith(".dat"))
			return true;
		return filename.endsWith(".dat");
	}

	@Override
	public String getDescription() {
		return "*.dat files";
	}
	public String getExtension() {
		return ".dat";
	}
}
