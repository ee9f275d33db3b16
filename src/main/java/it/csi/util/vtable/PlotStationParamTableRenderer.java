/*
 * Writes a complete gnuplot script and its data on every call, drawing each table row (one day) as
 * a series over a single day's time axis. Header lines form the title, row 0 supplies the hour
 * labels, and column 0 of each later row labels its series. No state is kept between calls.
 */
package it.csi.util.vtable;

import it.csi.util.logger.Logger;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;


public class PlotStationParamTableRenderer extends PlotTableRenderer {

	private Logger lg;

	private PrintStream cmdPs;

	private PrintStream dataPs;

	private String fileOutputName;

	private String fileInputName;

	private String timeFormat;

	private boolean blackBackground;

	private boolean plotLines;

	private boolean startZeroYAxis;

	private boolean allScreenSize;


	public PlotStationParamTableRenderer(Logger lg, PrintStream cmdPs,
			PrintStream dataPs, String fileOutputName, String fileInputName,
			String timeFormat, boolean blackBackground, boolean plotLines,
			boolean startZeroYAxis, boolean allScreenSize) {
		this.lg = lg;
		this.cmdPs = cmdPs;
		this.dataPs = dataPs;
		this.fileOutputName = fileOutputName;
		this.fileInputName = fileInputName;
		this.timeFormat = timeFormat;
		this.blackBackground = blackBackground;
		this.plotLines = plotLines;
		this.startZeroYAxis = startZeroYAxis;
		this.allScreenSize = allScreenSize;
	}

	public void renderTable(Table table) {
		StringBuffer tmpStrBuf = new StringBuffer();


		tmpStrBuf.append("set terminal png");

		if (blackBackground == true)
			tmpStrBuf.append(" x000000 xffffff xffffff");

		cmdPs.println(tmpStrBuf.toString());

		cmdPs.println("set output \"" + fileOutputName + "\"");

		if (allScreenSize == true)
			cmdPs.println("set size 1.53,1.18");

		tmpStrBuf.delete(0, tmpStrBuf.length());

		int i = 0;
		for (i = 0; i < table.countHeaderLines() - 2; i++)
			tmpStrBuf.append(table.getHeaderLine(i) + "\\n");
		tmpStrBuf.append(table.getHeaderLine(i));
		cmdPs.println("set title \"" + tmpStrBuf + "\"");

		cmdPs.println("set xlabel \"Ora\"");

		if (startZeroYAxis == false)
			cmdPs.println("set autoscale");
		else
			cmdPs.println("set yrange [0:*]");

		String timeStr = convertDateTimeFormat(timeFormat);
		if (timeStr == null) {
			lg.logInternal("Formato ora errato");
			throw new TableRendererRuntimeException();
		}
		cmdPs.println("set timefmt \"" + timeStr + "\"");
		cmdPs.println("set xdata time");
		SimpleDateFormat df = new SimpleDateFormat(timeFormat);

		// The x range spans today from 00:00:00 to 23:59, formatted with the time pattern only.
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
		cal.set(GregorianCalendar.MINUTE, 0);
		cal.set(GregorianCalendar.SECOND, 0);
		Date date1 = cal.getTime();
		cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
		cal.set(GregorianCalendar.MINUTE, 59);
		Date date2 = cal.getTime();
		cmdPs.println("set xrange [\"" + df.format(date1) + "\":\"" + df.format(date2) + "\"]");

		cmdPs.println("set format x \"" + timeStr + "\"");


		// Row 0 holds the hour labels, so each later row is one day and one series.
		int daysNumber = table.countRows() - 1;

		if (plotLines == false) {
			for (i = 0; i < daysNumber; i++) {
				tmpStrBuf.delete(0, tmpStrBuf.length());

				if (i == 0)
					tmpStrBuf.append("plot ");
				else
					tmpStrBuf.append(", ");
				// Each data line starts with the day label, then the hour, then the value, hence
				// 'using 2:3'. Index i selects the i-th day block.
				tmpStrBuf.append("'" + fileInputName + "' index " + i + " using 2:3 t \"" +
						table.getField(i + 1, 0) + "\" with points ");
				if (i != daysNumber - 1)
					tmpStrBuf.append("\\");

				cmdPs.println(tmpStrBuf.toString());
			}
		} else {
			for (i = 0; i < daysNumber; i++) {
				tmpStrBuf.delete(0, tmpStrBuf.length());

				if (i == 0)
					tmpStrBuf.append("plot ");
				else
					tmpStrBuf.append(", ");
				tmpStrBuf.append("'" + fileInputName + "' index " + i + " using 2:3 t \"" +
						table.getField(i + 1, 0) + "\" with linespoints ");
				if (i != daysNumber - 1)
					tmpStrBuf.append("\\");

				cmdPs.println(tmpStrBuf.toString());
			}
		}

		int hoursNumber = table.countColumns() - 1;

		// One block per day made of 'day hour value' lines, ended by two blank lines so that index
		// i in the plot command reaches it.
		for (i = 0; i < daysNumber; i++) {
			for (int j = 1; j <= hoursNumber; j++) {
				dataPs.println(table.getField(i + 1, 0) + " " + table.getField(0, j) + " " +
						table.getField(i + 1, j));
			}

			dataPs.println("");
			dataPs.println("");
		}
	}
}
