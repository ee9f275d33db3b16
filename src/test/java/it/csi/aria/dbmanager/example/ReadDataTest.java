/*
 * Runs the ReadData example end to end. It writes a one-item configuration file pointing at a
 * fresh standard bank that holds one PM10 value, then calls main with the file path and a period
 * and captures what it prints. System.out is restored in the finally block even if main throws.
 */
package it.csi.aria.dbmanager.example;

import static org.junit.Assert.*;

import it.csi.aria.dbmanager.engine.DbConnParams;
import it.csi.aria.dbmanager.engine.TestDb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.Test;

public class ReadDataTest {

  @Test
  public void printsTheDataOfThePeriodAsCsv() throws Exception {
    DbConnParams params = TestDb.standardBank("example");
    Connection conn = TestDb.open(params);
    TestDb.datum(conn, "aria_01_2026", "PM10", "2026-01-10", "01:00", 21.5, null);
    conn.close();
    File cfg = File.createTempFile("example", ".cfg");
    cfg.deleteOnExit();
    FileWriter w = new FileWriter(cfg);
    // Italian "label = value" lines, one per setting, as the DbConfig format expects.
    w.write("descrizione = esempio\nnome simbolico = es\nindirizzo host = " + TestDb.HOST
      + "\nporta host = " + TestDb.PORT + "\ndata base = " + params.dbName + "\nutente = "
      + TestDb.USER + "\npassword = " + TestDb.PASSWORD + "\n");
    w.close();

    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      ReadData.main(new String[] { cfg.getPath(), "2026-01-10", "2026-01-11" });
    } finally {
      System.setOut(out);
    }
    // Carriage returns are stripped so the check also holds where println ends lines with \r\n.
    assertEquals("stazione,parametro,data,ora,valore originale,valore validato\n"
      + "Torino,PM10,2026-01-10,01:00,21.5,21.5\n", buf.toString().replace("\r", ""));
  }
}
