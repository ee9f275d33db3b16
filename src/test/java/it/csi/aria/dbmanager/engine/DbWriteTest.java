/*
 * Tests DB.writeData against a freshly rebuilt PostgreSQL bank, checking which PM10 rows end up in
 * the monthly table aria_01_2026 and in tmp_misura for each overwrite mode and write method. setUp
 * seeds one real value at 01:00 and an MMM row with no value at 02:00, connects a DB, reads its
 * tree and keeps the PM10 sensor of station 001272. Each test replaces that sensor's data list and
 * then calls writeData. Results are checked through rows(), the write and fail counters, and the
 * RejectedDatum entries left in the sensor's invalidData. Some tests call setUp again to restart
 * from the same seeded rows.
 */
package it.csi.aria.dbmanager.engine;

import static it.csi.aria.dbmanager.engine.DbReadTest.sensor;
import static it.csi.aria.dbmanager.engine.TestDb.*;
import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DbWriteTest {

  private DbConnParams params;
  private Connection conn;
  private DB db;
  private Sensor pm10;

  @Before
  public void setUp() throws Exception {
    // standardBank drops and recreates the bank, so every test starts from the same rows whatever
    // earlier runs left behind.
    params = standardBank("write");
    conn = open(params);
    // A real value of 1.0 with a data_agg; every mode that refuses to overwrite real data is
    // expected to leave 01:00 at 1.0.
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "01:00", 1.0, date("2026-01-10 05:00"));
    // This row sets only tipologia_validaz MMM and no value, so rows() shows it as
    // "02:00=null/MMM", the row that OVERWRITE_MMM is allowed to replace.
    insert(conn, "aria_01_2026", "id_rete_monit", "R1", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_parametro", "PM10", "data", java.sql.Date.valueOf("2026-01-10"), "ora", "02:00",
      "tipologia_validaz", "MMM");
    db = new DB("scrittura", params, DB.ARIA_COP, true);
    // Set before readTree, so the tree is read with virtual parameters included; the VIRT sensor
    // looked up in a later test comes from that read.
    db.setUseVirtualParams(true);
    db.connect();
    db.readTree();
    // Tests assign this sensor's data field directly, and writeData reports rejections back into
    // the same object's invalidData.
    pm10 = sensor(db.getDbTree(), "001272", "PM10");
  }

  @After
  public void tearDown() throws Exception {
    db.disconnect();
    conn.close();
  }

  /**
   * The original and validated values are the same; passing a null dataAgg leaves data_agg unset
   * on the datum.
   */
  private static Datum d(String day, String ora, Double value, String tipologia, Date dataAgg) throws Exception {
    Datum datum = new Datum();
    datum.data = date(day);
    datum.ora = ora;
    datum.valore_originale = value;
    datum.valore_validato = value;
    datum.tipologia_validaz = tipologia;
    datum.data_agg = dataAgg;
    return datum;
  }

  /** Le righe di PM10 nella tabella: "ora=valore/tipologia". */
  static String rows(Connection conn, String table) throws Exception {
    Statement st = conn.createStatement();
    ResultSet rs = st.executeQuery("select ora, valore_originale, tipologia_validaz from " + table
      + " where id_parametro = 'PM10' order by data, ora");
    List rows = new ArrayList();
    while (rs.next())
      rows.add(rs.getString(1) + "=" + rs.getObject(2) + "/" + rs.getString(3));
    st.close();
    return rows.toString();
  }

  /** 01:00 e 02:00 esistono gia', 03:00 no. */
  private void setData(String tipologia) throws Exception {
    // The three hours hit the real row, the MMM row and an absent slot, so each mode's choice
    // shows up in a single rows() string.
    pm10.data = new ArrayList(Arrays.asList(d("2026-01-10", "01:00", 5.0, tipologia, null),
      d("2026-01-10", "02:00", 6.0, tipologia, null), d("2026-01-10", "03:00", 7.0, tipologia, null)));
  }

  @Test
  public void deleteInsertOverwritesAllOnlyMmmOrNothing() throws Exception {
    setData("VAL");
    // OVERWRITE_ALL with the default write method replaces both existing rows and inserts 03:00,
    // so three writes are counted; with false, nothing is copied to tmp_misura.
    assertTrue(db.writeData(DbWriter.OVERWRITE_ALL, false));
    assertEquals("[01:00=5.0/VAL, 02:00=6.0/VAL, 03:00=7.0/VAL]", rows(conn, "aria_01_2026"));
    assertEquals(3, db.getWriteCount());
    assertEquals("[]", rows(conn, "tmp_misura"));

    // Recreates the bank and the DB, so this case again starts from 1.0/VAL and null/MMM.
    setUp();
    setData("VAL");
    // OVERWRITE_MMM replaces only the MMM row, and the 01:00 datum fails with an SQL exception, so
    // the result is false. With true, the two written rows are also put into tmp_misura.
    assertFalse(db.writeData(DbWriter.OVERWRITE_MMM, true));
    assertEquals("[01:00=1.0/VAL, 02:00=6.0/VAL, 03:00=7.0/VAL]", rows(conn, "aria_01_2026"));
    // Il dato rifiutato non arriva a tmp_misura
    assertEquals("[02:00=6.0/VAL, 03:00=7.0/VAL]", rows(conn, "tmp_misura"));
    assertEquals(2, db.getWriteCount());
    assertEquals(1, db.getWriteFailCount());
    RejectedDatum rejected = (RejectedDatum) pm10.invalidData.get(0);
    assertEquals("01:00", rejected.datum.ora);
    assertNotNull(rejected.sqlEx);

    setUp();
    setData("VAL");
    // OVERWRITE_NONE keeps both existing rows, so only 03:00 is written and two data fail.
    assertFalse(db.writeData(DbWriter.OVERWRITE_NONE, false));
    assertEquals("[01:00=1.0/VAL, 02:00=null/MMM, 03:00=7.0/VAL]", rows(conn, "aria_01_2026"));
    assertEquals(2, db.getWriteFailCount());
  }

  @Test
  public void rejectsVirtualParameterAndMissingMonthlyTable() throws Exception {
    Sensor virt = sensor(db.getDbTree(), "001272", "VIRT");
    virt.data = new ArrayList(Arrays.asList(d("2026-01-10", "01:00", 1.0, "VAL", null)));
    // The March datum targets aria_03_2026, which standardBank never creates. Together with the
    // VIRT datum this gives two failures, and the single success is 04:00.
    pm10.data = new ArrayList(Arrays.asList(d("2026-03-10", "01:00", 1.0, "VAL", null),
      d("2026-01-10", "04:00", 2.0, "VAL", null)));
    assertFalse(db.writeData(DbWriter.OVERWRITE_ALL, false));
    assertEquals(1, db.getWriteCount());
    assertEquals(2, db.getWriteFailCount());
    // The virtual parameter is rejected with an engine exception rather than with a database
    // error.
    assertTrue(((RejectedDatum) virt.invalidData.get(0)).sqlEx instanceof DbmanEngineRuntimeException);
    assertTrue(((RejectedDatum) pm10.invalidData.get(0)).sqlCmd.contains("aria_03_2026"));

    // Con select/update-insert l'errore di data base interrompe la scrittura
    db.getDbWriter().setWriteMethod(DbWriter.WM_SEL_UPD_INS);
    try {
      // With this method the same missing table makes writeData throw SQLException instead of
      // recording a RejectedDatum.
      db.writeData(DbWriter.OVERWRITE_ALL, false);
      fail();
    } catch (java.sql.SQLException expected) {
      assertTrue(expected.getMessage().contains("aria_03_2026"));
    }
  }

  @Test
  public void selectUpdateInsertUpdatesOrRejectsExistingRows() throws Exception {
    db.getDbWriter().setWriteMethod(DbWriter.WM_SEL_UPD_INS);
    setData("VAL");
    // With select/update/insert, OVERWRITE_NONE rejects the existing rows without any
    // SQLException; the rejection keeps the update command that was not run.
    assertFalse(db.writeData(DbWriter.OVERWRITE_NONE, true));
    assertEquals("[01:00=1.0/VAL, 02:00=null/MMM, 03:00=7.0/VAL]", rows(conn, "aria_01_2026"));
    assertEquals("[03:00=7.0/VAL]", rows(conn, "tmp_misura"));
    assertNull(((RejectedDatum) pm10.invalidData.get(0)).sqlEx);
    assertTrue(((RejectedDatum) pm10.invalidData.get(0)).sqlCmd.startsWith("update"));

    // This second write on the same bank changes tipologia to V2. It updates the 03:00 row already
    // in tmp_misura instead of adding a second one.
    setData("V2");
    assertTrue(db.writeData(DbWriter.OVERWRITE_ALL, true));
    assertEquals("[01:00=5.0/V2, 02:00=6.0/V2, 03:00=7.0/V2]", rows(conn, "aria_01_2026"));
    assertEquals("[01:00=5.0/V2, 02:00=6.0/V2, 03:00=7.0/V2]", rows(conn, "tmp_misura"));
    assertTrue(conn.getAutoCommit());
  }

  @Test
  public void failedSelectUpdateInsertIsRolledBack() throws Exception {
    db.getDbWriter().setWriteMethod(DbWriter.WM_SEL_UPD_INS);
    // Both modes run on the same bank with no setUp in between; that only works because the first
    // failure leaves the table unchanged.
    int[] modes = { DbWriter.OVERWRITE_ALL, DbWriter.OVERWRITE_CHK_AGG_MMM };
    for (int i = 0; i < modes.length; i++) {
      // Due dati assenti con la stessa ora: il secondo insert viola la chiave
      pm10.data = new ArrayList(Arrays.asList(d("2026-01-10", "03:00", 7.0, "VAL", null),
        d("2026-01-10", "04:00", 8.0, "VAL", null), d("2026-01-10", "04:00", 9.0, "VAL", null)));
      try {
        db.writeData(modes[i], false);
        fail();
      } catch (java.sql.SQLException expected) {
      }
      // The 03:00 insert that came before the duplicate key is gone and auto-commit is back on, so
      // the whole write was rolled back as one transaction.
      assertTrue(db.getConnection().getAutoCommit());
      assertEquals("[01:00=1.0/VAL, 02:00=null/MMM]", rows(db.getConnection(), "aria_01_2026"));
    }
  }

  @Test
  public void checkedOverwriteKeepsRealRowsAndNewerUpdates() throws Exception {
    DbWriter writer = db.getDbWriter();
    writer.setWriteMethod(DbWriter.WM_SEL_UPD_INS);
    // Makes the datum's own data_agg go into the table; the 08:30 check below depends on it.
    writer.setCopyDataAgg(true);
    pm10.data = new ArrayList(Arrays.asList(
      d("2026-01-10", "01:00", null, "MMM", date("2026-01-11")),     // MMM su un dato reale
      d("2026-01-10", "02:00", 6.0, "VAL", date("2026-01-11")),      // sostituisce MMM
      d("2026-01-10", "03:00", 7.0, "VAL", date("2026-01-11 08:30"))));
    // The false result comes from rejecting the MMM datum over the real 01:00 value; 02:00
    // replaces the MMM row and 03:00 is inserted.
    assertFalse(db.writeData(DbWriter.OVERWRITE_CHK_AGG_MMM, false));
    assertEquals("[01:00=1.0/VAL, 02:00=6.0/VAL, 03:00=7.0/VAL]", rows(conn, "aria_01_2026"));
    assertEquals(1, db.getWriteFailCount());
    assertEquals("01:00", ((RejectedDatum) pm10.invalidData.get(0)).datum.ora);
    ResultSet rs = conn.createStatement().executeQuery(
      "select data_agg from aria_01_2026 where ora = '03:00'");
    rs.next();
    // The comparison uses getTime because Timestamp.equals never matches a plain java.util.Date.
    assertEquals(date("2026-01-11 08:30").getTime(), rs.getTimestamp(1).getTime());

    // Un dato con data_agg precedente a quella registrata non sovrascrive
    pm10.data = new ArrayList(Arrays.asList(d("2026-01-10", "03:00", 9.0, "VAL", date("2026-01-11"))));
    // The new datum's data_agg (2026-01-11 00:00) is earlier than the stored 2026-01-11 08:30, so
    // 03:00 stays at 7.0 and the write reports a failure.
    assertFalse(db.writeData(DbWriter.OVERWRITE_CHK_AGG_MMM, false));
    assertEquals("[01:00=1.0/VAL, 02:00=6.0/VAL, 03:00=7.0/VAL]", rows(conn, "aria_01_2026"));
  }

  @Test
  public void unsupportedModeAndMethodPairsAreRefused() throws Exception {
    setData("VAL");
    try {
      // The default write method refuses OVERWRITE_CHK_AGG_MMM outright.
      db.writeData(DbWriter.OVERWRITE_CHK_AGG_MMM, false);
      fail();
    } catch (UnsupportedOperationException expected) {
    }
    db.getDbWriter().setWriteMethod(DbWriter.WM_SEL_UPD_INS);
    try {
      // With select/update/insert, OVERWRITE_MMM is refused, and OVERWRITE_CHK_AGG_MMM is refused
      // when the tmp_misura copy is requested.
      db.writeData(DbWriter.OVERWRITE_MMM, false);
      fail();
    } catch (UnsupportedOperationException expected) {
    }
    try {
      db.writeData(DbWriter.OVERWRITE_CHK_AGG_MMM, true);
      fail();
    } catch (UnsupportedOperationException expected) {
    }
    // None of the refused calls touched the table.
    assertEquals("[01:00=1.0/VAL, 02:00=null/MMM]", rows(conn, "aria_01_2026"));
  }

  @Test
  public void dataReadFromOneBankAreCopiedIntoAnother() throws Exception {
    DbConnParams copyParams = standardBank("copy");
    DB source = new DB("origine", params, DB.ARIA_COP);
    source.connect();
    source.readTree();
    // Loads the data of 2026-01-10 through 2026-01-11 into source's tree, which target then takes
    // over in place of reading its own tree.
    source.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, true, false, false);
    source.disconnect();

    DB target = new DB("copia", copyParams, DB.ARIA_COP, true);
    target.connect();
    target.setDbTree(source.getDbTree());
    target.updateTree();
    target.getDbWriter().setCopyDataAgg(true);
    assertTrue(target.writeData(DbWriter.OVERWRITE_ALL, false));
    target.disconnect();
    Connection copy = open(copyParams);
    // The copy must match row for row, including the MMM row with no value.
    assertEquals(rows(conn, "aria_01_2026"), rows(copy, "aria_01_2026"));
    ResultSet rs = copy.createStatement().executeQuery("select data_agg from aria_01_2026 where ora = '01:00'");
    rs.next();
    // With copyDataAgg set, the 01:00 row keeps the source's data_agg of 05:00 instead of getting
    // a new one.
    assertEquals(date("2026-01-10 05:00").getTime(), rs.getTimestamp(1).getTime());
    copy.close();
  }
}
