/*
 * Writes each table to its own file, using the table's title as the path and creating any missing
 * parent directories. The CSV formatting is delegated to a CsvTableRenderer built with the stored
 * field and decimal separators.
 */
package it.csi.util.vtable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

public class MultiFileCsvTableRenderer extends TableRenderer {

	private String fieldSeparator;
	
	private String decimalSeparator;

	public MultiFileCsvTableRenderer(String fieldSeparator, String decimalSeparator) {
		this.fieldSeparator = fieldSeparator;
		this.decimalSeparator = decimalSeparator;
	}

	public void renderTable(Table table) {
		File file = new File(table.getTitle());
		File dir = file.getParentFile();
		if (dir != null) 
			dir.mkdirs();
		PrintStream ps;
		try {
			ps = new PrintStream(file);
		} catch (FileNotFoundException e) {
			// A path that cannot be opened becomes an unchecked exception whose message carries
			// the title.
			throw new RuntimeException("Impossibile aprire il file con nome " + table.getTitle(), e);
		}
		TableRenderer renderer = new CsvTableRenderer(ps, fieldSeparator, decimalSeparator);
		renderer.renderTable(table);
		ps.close();
	}
	
}
