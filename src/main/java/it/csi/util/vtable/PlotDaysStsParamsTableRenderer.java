/*
 * Produces gnuplot commands and data for tables where each row is a date and time and each later
 * column is a parameter, drawn over a multi-day time axis. The first call writes the preamble,
 * taking the x range from the first and last data rows. Every call appends one plot clause and one
 * data block per parameter column. graphsNumber persists across calls, so clause indexes keep
 * matching the data blocks already written to dataPs.
 */
package it.csi.util.vtable;

import it.csi.util.logger.Logger;

import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class PlotDaysStsParamsTableRenderer extends PlotTableRenderer {

	private Logger lg;

	private PrintStream cmdPs;

	private PrintStream dataPs;

	private String fileOutputName;

	private String fileInputName;

	private String dateFormat;

	private String timeFormat;

	private boolean blackBackground;

	private boolean plotLines;

	private boolean startZeroYAxis;

	private boolean allScreenSize;

	private int graphsNumber;


	public PlotDaysStsParamsTableRenderer(Logger lg, PrintStream cmdPs,
			PrintStream dataPs, String fileOutputName, String fileInputName,
			String dateFormat, String timeFormat, boolean blackBackground,
			boolean plotLines, boolean startZeroYAxis, boolean allScreenSize) {
		this.lg = lg;
		this.cmdPs = cmdPs;
		this.dataPs = dataPs;
		this.fileOutputName = fileOutputName;
		this.fileInputName = fileInputName;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.blackBackground = blackBackground;
		this.plotLines = plotLines;
		this.startZeroYAxis = startZeroYAxis;
		this.allScreenSize = allScreenSize;

		graphsNumber = 0;
	}

	public void renderTable(Table table) {
		StringBuffer tmpStrBuf = new StringBuffer();
		SimpleDateFormat tf = new SimpleDateFormat(timeFormat);
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);

		if (graphsNumber == 0) {

			tmpStrBuf.append("set terminal png");

			if (blackBackground == true)
				tmpStrBuf.append(" x000000 xffffff xffffff");

			cmdPs.println(tmpStrBuf.toString());

			cmdPs.println("set output \"" + fileOutputName + "\"");

			if (allScreenSize == true)
				cmdPs.println("set size 1.53,1.18");

			tmpStrBuf.delete(0, tmpStrBuf.length());
			tmpStrBuf.append(table.getHeaderLine(0) + "\\n");
			tmpStrBuf.append(table.getHeaderLine(1));
			cmdPs.println("set title \"" + tmpStrBuf + "\"");

			cmdPs.println("set xlabel \"Ora\"");

			if (startZeroYAxis == false)
				cmdPs.println("set autoscale");
			else
				cmdPs.println("set yrange [0:*]");

			String dateFormatStr = convertDateTimeFormat(dateFormat);
			if (dateFormatStr == null) {
				lg.logInternal("Formato data errato");
				throw new TableRendererRuntimeException();
			}

			String timeFormatStr = convertDateTimeFormat(timeFormat);
			if (timeFormatStr == null) {
				lg.logInternal("Formato ora errato");
				throw new TableRendererRuntimeException();
			}
			// The time format joins the date and time patterns with a space, matching the 'date
			// time' pairs written to the data stream below.
			cmdPs.println("set timefmt \"" + dateFormatStr + " " + timeFormatStr + "\"");
			cmdPs.println("set xdata time");

			Date date;
			try {
				// The first data row's column 0 holds the start date and the last row's holds the
				// end date. A parse failure is logged and turned into the renderer's runtime
				// exception.
				String dateStr = (String) table.getField(1, 0);
				date = df.parse(dateStr);
			} catch (ParseException ex) {
				lg.logInternal("Eccezione nel parsing data inizio periodo");
				throw new TableRendererRuntimeException();
			}

			// The range runs from 00:00 of the first date to 23:59 of the last. A date-only parse
			// leaves the seconds at zero.
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
			cal.set(GregorianCalendar.MINUTE, 0);
			Date date1 = cal.getTime();

			try {
				String dateStr = (String) table.getField(table.countRows() - 1,
						0);
				date = df.parse(dateStr);
			} catch (ParseException ex) {
				lg.logInternal("Eccezione nel parsing data fine periodo");
				throw new TableRendererRuntimeException();
			}

			cal.setTime(date);
			cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
			cal.set(GregorianCalendar.MINUTE, 59);
			Date date2 = cal.getTime();
			cmdPs.println("set xrange [\"" + df.format(date1) + " " + tf.format(date1) + "\":\"" +
					df.format(date2) + " " + tf.format(date2) + "\"]");

			// Tick labels show day/month with the time on a second line, whatever date format was
			// configured.
			cmdPs.println("set format x \"%d/%m\\n" + timeFormatStr + "\"");
		}

		int i = 0;

		int index = 3;

		// Columns 0 and 1 hold the date and the time, so each column from 2 on is one series; for
		// example, 5 columns give 3 series.
		int paramsNumber = table.countColumns() - 2;

		if (plotLines == false) {
			for (i = 0; i < paramsNumber; i++) {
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

				String stParamHeader = (String) table.getHeaderLine(index);
				index++;
				String stParamName = getStParamName(stParamHeader);
				// The time spec contains a space, so gnuplot reads columns 1 and 2 together as the
				// time, and the value sits in column 3.
				tmpStrBuf.append("'" + fileInputName + "' index " + (i + graphsNumber) +
						" using 1:3 t \"" + stParamName + "\" with points ");
				if (i != paramsNumber - 1)
					tmpStrBuf.append("\\");

				cmdPs.print(tmpStrBuf.toString());
			}
		} else {
			for (i = 0; i < paramsNumber; i++) {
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

				String stParamHeader = (String) table.getHeaderLine(index);
				index++;
				String stParamName = getStParamName(stParamHeader);

				tmpStrBuf.append("'" + fileInputName + "' index " + (i + graphsNumber) +
						" using 1:3 t \"" + stParamName + "\" with linespoints ");
				if (i != paramsNumber - 1)
					tmpStrBuf.append("\\");

				cmdPs.print(tmpStrBuf.toString());
			}
		}

		// One block per parameter column, with a 'date time value' line for every data row,
		// followed by two blank lines so the block can be selected by index.
		for (int j = 2; j < table.countColumns(); j++) {
			for (i = 1; i < table.countRows(); i++) {
				dataPs.println(table.getField(i, 0) + " " + table.getField(i, 1) + " " +
						table.getField(i, j));
			}

			dataPs.println("");
			dataPs.println("");
		}

		// Adding the parameter count keeps the next call's indexes aligned with the blocks written
		// so far.
		graphsNumber += paramsNumber;
	}


	/**
	 * Drops everything up to the first '=' plus the character after it, so 'name = ABC' becomes
	 * 'ABC'. Without '=', indexOf returns -1 and only the first character is removed.
	 */
	private String getStParamName(String inputStr) {
		int index = inputStr.indexOf('=');
		StringBuffer strBuf = new StringBuffer(inputStr);
		strBuf = strBuf.delete(0, index + 2);
		return strBuf.toString();
	}
}
