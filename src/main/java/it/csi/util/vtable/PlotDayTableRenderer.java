/*
 * Turns tables into gnuplot commands on one stream and data blocks on another, so that several
 * tables can share one PNG over a single day's time axis. Only the first call writes the preamble:
 * terminal, output, title, y scale and time axis. Every call then adds one plot clause and one
 * data block per table row. graphsNumber carries over between calls, so later clauses continue the
 * same plot command and their indexes match the blocks already written.
 */
package it.csi.util.vtable;

import it.csi.util.logger.Logger;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class PlotDayTableRenderer extends PlotTableRenderer {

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

	/**
	 * Counts the data blocks written so far across all calls; zero means the preamble has not been
	 * written yet.
	 */
	private int graphsNumber;


	public PlotDayTableRenderer(Logger lg, PrintStream cmdPs,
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

		graphsNumber = 0;
	}

	public void renderTable(Table table) {
		StringBuffer tmpStrBuf = new StringBuffer();

		if (graphsNumber == 0) {

			tmpStrBuf.append("set terminal png");

			if (blackBackground == true)
				tmpStrBuf.append(" x000000 xffffff xffffff");

			cmdPs.println(tmpStrBuf.toString());

			cmdPs.println("set output \"" + fileOutputName + "\"");

			if (allScreenSize == true)
				cmdPs.println("set size 1.53,1.18");

			tmpStrBuf.delete(0, tmpStrBuf.length());
			// The title joins the first two header lines with a literal backslash-n, which gnuplot
			// shows as a line break inside a double-quoted string.
			tmpStrBuf.append(table.getHeaderLine(0) + "\\n");
			tmpStrBuf.append(table.getHeaderLine(1));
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

			// The x range runs from today at 00:00:00 to 23:59, but only the time part is
			// formatted, so the current date does not appear in the command.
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
		}

		int i = 0;

		// Row 0 holds the hour labels, so each later row is one series; a table with only that row
		// adds no clause.
		int linesNumber = table.countRows() - 1;

		if (plotLines == false) {
			for (i = 0; i < linesNumber; i++) {
				tmpStrBuf.delete(0, tmpStrBuf.length());

				if (graphsNumber == 0 && i == 0)
					tmpStrBuf.append("plot ");
				else {
					// On a later call the previous call's last clause had no trailing backslash,
					// so printing one here joins the new clause to the existing plot command;
					// within a call, the backslash is already appended and only the line is ended.
					if (graphsNumber != 0 && i == 0)
						cmdPs.println("\\");
					else
						cmdPs.println("");

					tmpStrBuf.append(", ");
				}
				// The index counts blocks from the first call; with 3 series already plotted, the
				// second row here uses index 1 + 3 = 4.
				tmpStrBuf.append("'" + fileInputName + "' index " + (i + graphsNumber) +
						" using 1:2 t \"" + table.getField(i + 1, 0) + "\" with points ");
				if (i != linesNumber - 1)
					tmpStrBuf.append("\\");

				cmdPs.print(tmpStrBuf.toString());
			}
		} else {
			for (i = 0; i < linesNumber; i++) {
				tmpStrBuf.delete(0, tmpStrBuf.length());

				if (graphsNumber == 0 && i == 0)
					tmpStrBuf.append("plot ");
				else {
					if (graphsNumber != 0 && i == 0)
						cmdPs.println("\\");
					else
						cmdPs.println("");

					tmpStrBuf.append(", ");
				}
				tmpStrBuf.append("'" + fileInputName + "' index " + (i + graphsNumber) +
						" using 1:2 t \"" + table.getField(i + 1, 0) + "\" with linespoints ");
				if (i != linesNumber - 1)
					tmpStrBuf.append("\\");

				cmdPs.print(tmpStrBuf.toString());
			}
		}

		int hoursNumber = table.countColumns() - 1;

		// Each series is written as 'hour value' lines, one per column after the first, and two
		// blank lines end the block so gnuplot can select it by index.
		for (i = 0; i < linesNumber; i++) {
			for (int j = 1; j <= hoursNumber; j++) {
				dataPs.println(table.getField(0, j) + " " + table.getField(i + 1, j));
			}

			dataPs.println("");
			dataPs.println("");
		}

		graphsNumber += linesNumber;
	}
}
