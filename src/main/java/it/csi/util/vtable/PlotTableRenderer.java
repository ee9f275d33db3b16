/*
 * Base for the gnuplot renderers. It maps a fixed set of Java date and time patterns to gnuplot's
 * percent-style format strings. convertDateTimeFormat returns null for any pattern outside that
 * set, and the subclasses treat null as an error.
 */
package it.csi.util.vtable;

import java.util.HashMap;

public abstract class PlotTableRenderer extends TableRenderer {

	HashMap hm;


	public PlotTableRenderer() {
		hm = new HashMap();
		hm.put("dd-MM-yyyy", "%d-%m-%Y");
		hm.put("dd/MM/yyyy", "%d/%m/%Y");
		hm.put("MM-dd-yyyy", "%m-%d-%Y");
		hm.put("MM/dd/yyyy", "%m/%d/%Y");
		hm.put("yyyy-MM-dd", "%Y-%m-%d");
		hm.put("yyyy/MM/dd", "%Y/%m/%d");
		hm.put("yyyyMMdd", "%Y%m%d");
		hm.put("HH:mm", "%H:%M");
		hm.put("HH.mm", "%H.%M");
		hm.put("HH:mm:ss", "%H:%M:%S");
		hm.put("HH.mm.ss", "%H.%M.%S");
	}

	String convertDateTimeFormat(String dateTimeFormat) {
		return (String) hm.get(dateTimeFormat);
	}

}
