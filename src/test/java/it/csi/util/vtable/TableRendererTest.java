/*
 * Tests the renderers that print a Table as CSV, as one CSV file per table, or as HTML through
 * WriterHtml, and then WriterHtml on its own. table() builds a fixed 3x3 grid mixing strings and
 * numbers with VtDouble and PrintableObject cells, including a flagged value and a null one, so
 * every renderer's formatting of decimals, marks and empty cells can be compared. Header lines
 * print before the grid and tail lines after it unless turned off.
 */
package it.csi.util.vtable;

import static org.junit.Assert.*;

import it.csi.util.html.WriterHtml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class TableRendererTest {

  private ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private PrintStream ps = new PrintStream(buf, true);

  private String output() {
    return buf.toString().replace("\r", "");
  }

  /** Intestazione, due righe di dati e una riga di coda. */
  static Table table() {
    Table t = new Table(3, 3);
    t.setField(0, 0, "stazione");
    t.setField(0, 1, "PM10");
    t.setField(0, 2, "NO2");
    t.setField(1, 0, "Torino");
    t.setField(1, 1, 1.5);
    // Prints as 2.3 with one decimal. The HTML renderer puts this cell in italics, and in the
    // styled layout also on a coloured background.
    t.setField(1, 2, new VtDouble(2.26, true, 1));
    t.setField(2, 0, new PrintableObject("Aosta", 0));
    // Shows as 1234,5 or 1234.5 in CSV but as 1234.50 in HTML.
    t.setField(2, 1, new PrintableObject(1234.5, 2));
    // The null value becomes an empty CSV field and &nbsp; in HTML.
    t.setField(2, 2, new VtDouble(null, false));
    t.addHeaderLine("Dati orari");
    t.addTailLine("fine");
    return t;
  }

  @Test
  public void csvRendererFollowsTheChosenLocaleOrSeparators() {
    // "csv-it" gives ";" with a decimal comma and "csv-en" gives "," with a point. The two-string
    // constructor sets separator and decimal mark directly.
    new CsvTableRenderer(ps, "csv-it").renderTable(table());
    assertEquals("Dati orari\nstazione;PM10;NO2\nTorino;1,5;2,3\nAosta;1234,5;\nfine\n", output());

    buf.reset();
    CsvTableRenderer en = new CsvTableRenderer(ps, "csv-en");
    en.setPrintTailLines(false);
    en.renderTable(table());
    assertEquals("Dati orari\nstazione,PM10,NO2\nTorino,1.5,2.3\nAosta,1234.5,\n", output());

    buf.reset();
    new CsvTableRenderer(ps, "|", ".").renderTable(table());
    assertEquals("Dati orari\nstazione|PM10|NO2\nTorino|1.5|2.3\nAosta|1234.5|\nfine\n", output());
  }

  @Test
  public void multiFileCsvWritesOneFilePerTitleMakingItsFolders() throws Exception {
    File dir = Files.createTempDirectory("csv").toFile();
    Table t = table();
    // The title is used as the output path, and the missing folders a/b are created.
    t.setTitle(new File(dir, "a/b/torino.csv").getPath());
    Table t2 = new Table(1, 1);
    t2.setField(0, 0, 7.5);
    t2.setTitle(new File(dir, "aosta.csv").getPath());
    // Takes the same separator and decimal mark as the two-string CsvTableRenderer constructor.
    MultiFileCsvTableRenderer renderer = new MultiFileCsvTableRenderer(";", ",");
    renderer.renderTable(t);
    renderer.renderTable(t2);
    assertEquals("Dati orari\nstazione;PM10;NO2\nTorino;1,5;2,3\nAosta;1234,5;\nfine\n",
      new String(Files.readAllBytes(new File(dir, "a/b/torino.csv").toPath())));
    assertEquals("7,5\n", new String(Files.readAllBytes(new File(dir, "aosta.csv").toPath())));
  }

  @Test
  public void htmlRendererMarksHeadersAndFlaggedValues() {
    WriterHtml writer = new WriterHtml(ps);
    Table t = table();
    // Marked first row and column cells are bolded in the Arial font.
    t.setMarkFirstRow(true);
    t.setMarkFirstColumn(true);
    t.setTitle("Misure");
    new HtmlTableRenderer(writer).renderTable(t);
    String simple = output();
    assertTrue(simple, simple.startsWith("Dati orari\n<BR><BR>\n<TABLE ALIGN=\"center\" VALIGN=\"center\" BORDER=\"1\">\n"
      + "<CAPTION><FONT SIZE=5 ><B>Misure</B></FONT></CAPTION>\n"));
    assertTrue(simple.contains("<TD ALIGN=\"CENTER\"><FONT SIZE=3 FACE=\"Arial\"><B>PM10</B></FONT></TD>"));
    assertTrue(simple.contains("<TD ALIGN=\"CENTER\"><I>2.3</I></TD>"));
    assertTrue(simple.contains("<TD ALIGN=\"CENTER\"><FONT SIZE=3 FACE=\"Arial\"><B>Aosta</B></FONT></TD>"));
    assertTrue(simple.contains("<TD ALIGN=\"CENTER\">1234.50</TD>"));
    assertTrue(simple.contains("<TD ALIGN=\"CENTER\">&nbsp;</TD>"));
    assertTrue(simple.contains("</TABLE>\n<BR>fine\n<BR><BR><BR><BR><BR>"));

    buf.reset();
    // Passing false switches to the styled layout: a coloured border, TH header cells with a width
    // of 33.0% for three columns, and a background colour on the flagged cell.
    new HtmlTableRenderer(writer, false).renderTable(t);
    String styled = output();
    assertTrue(styled, styled.contains("BORDER=\"0\" BORDERCOLOR=\"#66CDAA\" CELLSPACING=\"3\""));
    assertTrue(styled.contains("<TH ALIGN=\"CENTER\" WIDTH=\"33.0%\"><FONT FACE=\"Arial\">PM10</FONT></TH>"));
    assertTrue(styled.contains("<TD ALIGN=\"CENTER\" BGCOLOR=\"#eeafb5\"><I>2.3</I></TD>"));

    buf.reset();
    HtmlTableRenderer plain = new HtmlTableRenderer(writer, false);
    // The style modificator removes the background colour again, while the italics stay.
    plain.setStyleModificator(true);
    plain.renderTable(t);
    assertTrue(output().contains("<TD ALIGN=\"CENTER\"><I>2.3</I></TD>"));

    // Il numero di caratteri tronca il testo; oltre la sua lunghezza lo lascia intero
    buf.reset();
    Table cut = new Table(1, 2);
    cut.setField(0, 0, cut("Torino", 3));
    cut.setField(0, 1, cut("Aosta", 10));
    cut.addHeaderLine(cut("Dati", 10));
    cut.addTailLine(cut("fine", 10));
    new HtmlTableRenderer(writer).renderTable(cut);
    String text = output();
    assertTrue(text, text.contains(">Tor<") && text.contains(">Aosta<") && text.contains("Dati") && text.contains("fine"));
  }

  /**
   * Only the text, zero decimals and the character limit are given. Every other constructor
   * argument is null or false.
   */
  private static PrintableObject cut(String text, int chars) {
    return new PrintableObject(text, 0, chars, null, null, null, false, false, false, false, false, null, null,
      false, null);
  }

  @Test
  public void writerHtmlWritesAPage() {
    WriterHtml writer = new WriterHtml(ps);
    writer.writeHead("Report");
    writer.startBody(false);
    // The expected page shows the text centred, bold inside H1 and in a red font. startBody(false)
    // still writes the bgcolor attribute.
    writer.writeLine("Titolo", "H1", "red", null, null, true, false, false, false, true);
    writer.endBody();
    assertEquals("<HTML>\n<HEAD>\n<TITLE>Report</TITLE>\n</HEAD>\n<BODY bgcolor=\"#E0FFFF\">\n"
      + "<CENTER><FONT COLOR=\"red\" ><H1><B>Titolo</B></H1></FONT></CENTER>\n</BODY>\n</HTML>\n", output());
  }
}
