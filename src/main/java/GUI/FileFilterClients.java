/*
 * Accepts only names ending exactly in ".rec", case-sensitive, and adds ".rec" as extension.
 */
package GUI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FileFilterClients extends FileFilter {

	@Override
	public boolean accept(File file) {
		String filename = file.getName();
		return filename.endsWith(".rec");
	}

	@Override
	public String getDescription() {
		return "*.rec Clients";
	}
	public String getExtension() {
		return ".rec";
	}
}
