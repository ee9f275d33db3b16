/*
 * Tests the gnuplot renderers, which turn a Table into a command script on one stream and a data
 * file on another. Each renderTable call appends one data block per series, closed by two blank
 * lines, and adds one "index n" term to a single plot command. Successive calls therefore extend
 * the same plot, while the header section is written only once. The title comes from the first two
 * header lines. Java time patterns given to the constructors are translated into gnuplot timefmt
 * strings, and an unmapped pattern throws TableRendererRuntimeException before any data is
 * written.
 */
package it.csi.util.vtable;

import static org.junit.Assert.*;

import it.csi.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class PlotRendererTest {

  /**
   * cmd receives the script and data the blocks. log collects the renderers' error messages, such
   * as "Formato data errato".
   */
  private ByteArrayOutputStream cmd = new ByteArrayOutputStream();
  private ByteArrayOutputStream data = new ByteArrayOutputStream();
  private PrintStream cmdPs = new PrintStream(cmd, true);
  private PrintStream dataPs = new PrintStream(data, true);
  private StringWriter log = new StringWriter();
  private Logger lg = new Logger(new PrintWriter(log));

  private static String text(ByteArrayOutputStream out) {
    return out.toString().replace("\r", "");
  }

  /** Riga 0: le ore; dalla riga 1 una serie per riga, col nome in colonna 0. */
  private static Table hours(String[] names, Object[][] values) {
    // Cell 0,0 stays empty. Columns 1 and 2 hold 01:00 and 02:00.
    Table t = new Table(names.length + 1, 3);
    t.setField(0, 1, "01:00");
    t.setField(0, 2, "02:00");
    for (int i = 0; i < names.length; i++) {
      t.setField(i + 1, 0, names[i]);
      t.setField(i + 1, 1, values[i][0]);
      t.setField(i + 1, 2, values[i][1]);
    }
    t.addHeaderLine("Torino");
    t.addHeaderLine("10/01/2026");
    return t;
  }

  /**
   * Script start produced when the four trailing constructor flags are false.
   */
  private static final String HEAD = "set terminal png\nset output \"out.png\"\n"
    + "set title \"Torino\\n10/01/2026\"\nset xlabel \"Ora\"\nset autoscale\n";

  @Test
  public void dayRendererAddsTheSeriesOfEachCallToOnePlot() {
    // All four flags false give a plain png terminal, autoscale and "with points". The days test
    // below, with all four true, adds colours, size, yrange [0:*] and linespoints.
    PlotDayTableRenderer r = new PlotDayTableRenderer(lg, cmdPs, dataPs, "out.png", "in.dat", "HH:mm",
      false, false, false, false);
    r.renderTable(hours(new String[] { "PM10", "NO2" }, new Object[][] { { 10, 20 }, { 30, 40 } }));
    r.renderTable(hours(new String[] { "O3" }, new Object[][] { { 50, 60 } }));
    assertEquals(HEAD + "set timefmt \"%H:%M\"\nset xdata time\nset xrange [\"00:00\":\"23:59\"]\n"
      + "set format x \"%H:%M\"\n"
      + "plot 'in.dat' index 0 using 1:2 t \"PM10\" with points \\\n"
      + ", 'in.dat' index 1 using 1:2 t \"NO2\" with points \\\n"
      + ", 'in.dat' index 2 using 1:2 t \"O3\" with points ", text(cmd));
    // Each block pairs hour and value. Index numbers carry on across calls, so O3 from the second
    // call becomes index 2.
    assertEquals("01:00 10\n02:00 20\n\n\n01:00 30\n02:00 40\n\n\n01:00 50\n02:00 60\n\n\n", text(data));
  }

  @Test
  public void daysStationsParamsRendererPlotsOneSeriesPerParameterColumn() {
    PlotDaysStsParamsTableRenderer r = new PlotDaysStsParamsTableRenderer(lg, cmdPs, dataPs, "out.png",
      "in.dat", "dd/MM/yyyy", "HH:mm", true, true, true, true);
    Table t = new Table(3, 4);
    t.setField(1, 0, "10/01/2026");
    t.setField(1, 1, "01:00");
    t.setField(1, 2, 1.5);
    t.setField(1, 3, 7);
    t.setField(2, 0, "11/01/2026");
    t.setField(2, 1, "02:00");
    t.setField(2, 2, 2.5);
    t.setField(2, 3, 8);
    t.addHeaderLine("Torino");
    t.addHeaderLine("10/01/2026");
    t.addHeaderLine("");
    // Header lines after the first three name the value columns. The series titles come out as
    // just "PM10" and "NO2".
    t.addHeaderLine("parametro = PM10");
    t.addHeaderLine("parametro = NO2");
    r.renderTable(t);
    r.renderTable(t);
    // The range runs from the first row's date at 00:00 to the last row's date at 23:59. "using
    // 1:3" because date and time fill two data columns.
    assertEquals("set terminal png x000000 xffffff xffffff\nset output \"out.png\"\nset size 1.53,1.18\n"
      + "set title \"Torino\\n10/01/2026\"\nset xlabel \"Ora\"\nset yrange [0:*]\n"
      + "set timefmt \"%d/%m/%Y %H:%M\"\nset xdata time\n"
      + "set xrange [\"10/01/2026 00:00\":\"11/01/2026 23:59\"]\nset format x \"%d/%m\\n%H:%M\"\n"
      + "plot 'in.dat' index 0 using 1:3 t \"PM10\" with linespoints \\\n"
      + ", 'in.dat' index 1 using 1:3 t \"NO2\" with linespoints \\\n"
      + ", 'in.dat' index 2 using 1:3 t \"PM10\" with linespoints \\\n"
      + ", 'in.dat' index 3 using 1:3 t \"NO2\" with linespoints ", text(cmd));
    String block = "10/01/2026 01:00 1.5\n11/01/2026 02:00 2.5\n\n\n10/01/2026 01:00 7\n11/01/2026 02:00 8\n\n\n";
    // Rendering the same table twice repeats both blocks and adds indexes 2 and 3.
    assertEquals(block + block, text(data));
  }

  @Test
  public void stationParamRendererWritesOneBlockPerDay() {
    PlotStationParamTableRenderer r = new PlotStationParamTableRenderer(lg, cmdPs, dataPs, "out.png",
      "in.dat", "HH:mm", false, false, false, false);
    Table t = hours(new String[] { "10/01", "11/01" }, new Object[][] { { 1, 2 }, { 3, 4 } });
    t.addHeaderLine("non nel titolo");
    r.renderTable(t);
    // Each row is one day. Its name prefixes every data line, hence "using 2:3". This script ends
    // with a newline after the last term, while the day renderer's does not.
    assertEquals(HEAD + "set timefmt \"%H:%M\"\nset xdata time\nset xrange [\"00:00\":\"23:59\"]\n"
      + "set format x \"%H:%M\"\n"
      + "plot 'in.dat' index 0 using 2:3 t \"10/01\" with points \\\n"
      + ", 'in.dat' index 1 using 2:3 t \"11/01\" with points \n", text(cmd));
    assertEquals("10/01 01:00 1\n10/01 02:00 2\n\n\n11/01 01:00 3\n11/01 02:00 4\n\n\n", text(data));
  }

  @Test
  public void timeFormatWithSecondsStartsTheRangeAtMidnight() {
    Table t = hours(new String[] { "PM10" }, new Object[][] { { 1, 2 } });
    new PlotDayTableRenderer(lg, cmdPs, dataPs, "o", "i", "HH:mm:ss", false, false, false, false).renderTable(t);
    new PlotStationParamTableRenderer(lg, cmdPs, dataPs, "o", "i", "HH:mm:ss", false, false, false, false)
      .renderTable(t);
    String range = "set xrange [\"00:00:00\":\"23:59:00\"]\n";
    // Splitting with limit -1 keeps trailing pieces, so the count is exact. It expects one
    // "23:59:00" range from each renderer.
    assertEquals(text(cmd), 2, text(cmd).split(java.util.regex.Pattern.quote(range), -1).length - 1);
  }

  @Test
  public void unmappedTimePatternIsRefused() {
    Table t = hours(new String[] { "PM10" }, new Object[][] { { 1, 2 } });
    try {
      // "hh:mm", "H:m" and "d/M/yy" each have no gnuplot mapping. All three fail, and nothing
      // reaches the data stream.
      new PlotDayTableRenderer(lg, cmdPs, dataPs, "o", "i", "hh:mm", false, false, false, false).renderTable(t);
      fail();
    } catch (TableRendererRuntimeException expected) {
    }
    try {
      new PlotStationParamTableRenderer(lg, cmdPs, dataPs, "o", "i", "H:m", false, false, false, false)
        .renderTable(t);
      fail();
    } catch (TableRendererRuntimeException expected) {
    }
    try {
      new PlotDaysStsParamsTableRenderer(lg, cmdPs, dataPs, "o", "i", "d/M/yy", "HH:mm", false, false,
        false, false).renderTable(t);
      fail();
    } catch (TableRendererRuntimeException expected) {
    }
    assertEquals("", text(data));
    assertTrue(log.toString().contains("Formato data errato"));
  }
}
