/*
 * Lets the chooser browse directories and show names ending in ".upg" in any letter case, such as
 * "P.UPG", and gives ".upg" as the extension to add.
 */
package GUI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FileFilterUserprogram extends FileFilter {

	@Override
	public boolean accept(File file) {
		String filename = file.getName();
		if (file.isDirectory())
			return true;
		if (filename.toLowerCase().endsWith(".upg"))
			return true;
		return filename.endsWith(".upg");
	}

	@Override
	public String getDescription() {
		return "*.upg user program files";
	}
	public String getExtension() {
		return ".upg";
	}
}
