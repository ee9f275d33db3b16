/*
 * Exercises VirtualDb, which joins several DB banks, keyed by id, into one station tree.
 * createBanks builds two databases once per class. A is the standard bank plus one PM10 value. B
 * is emptied and given only one station on network R3 with its own value. setUp wraps fresh DB
 * objects for both in a new VirtualDb before each test. The tests cover reading the joined tree,
 * splitting a given tree back among the banks and reading its data, lookup tables, and what
 * happens when a bank cannot be reached or read.
 */
package it.csi.aria.dbmanager.engine;

import static it.csi.aria.dbmanager.engine.DbReadTest.series;
import static it.csi.aria.dbmanager.engine.DbReadTest.station;
import static it.csi.aria.dbmanager.engine.TestDb.*;
import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class VirtualDbTest {

  private static DbConnParams paramsA;
  private static DbConnParams paramsB;
  private DB dbA;
  private DB dbB;
  /**
   * Raw map from bank id to DB. Tests that add a bank "C" to it then build a new VirtualDb on the
   * updated map.
   */
  private HashMap banks;
  private VirtualDb vdb;

  /** A: il bank standard con un dato; B (ARIA_REG): la sola stazione 002158/1 di R3. */
  @BeforeClass
  public static void createBanks() throws Exception {
    paramsA = standardBank("va");
    Connection a = open(paramsA);
    // One PM10 value of 1.0 at 01:00 on 2026-01-10. It comes back later as "10 01:00=1.0" from A's
    // Torino station.
    datum(a, "aria_01_2026", "PM10", "2026-01-10", "01:00", 1.0, null);
    a.close();
    paramsB = standardBank("vb");
    Connection b = open(paramsB);
    // After these deletes and the inserts below, B's tree holds only Vercelli, so every B result
    // in the tests can be told apart from A's.
    exec(b, "delete from sensore");
    exec(b, "delete from stazione");
    insert(b, "rete_monitoraggio", "id_rete_monit", "R3", "denominazione", "Rete tre");
    insert(b, "stazione", "codice_istat_comune", "002158", "progr_punto_com", 1,
      "denominazione", "Vercelli", "id_rete_monit", "R3");
    insert(b, "sensore", "codice_istat_comune", "002158", "progr_punto_com", 1, "id_parametro", "PM10",
      "tempo_registrazione", 60);
    // Value 2.0 at 02:00 differs from A's 01:00 value, so the series read through Vercelli must
    // come from B.
    insert(b, "aria_01_2026", "id_rete_monit", "R3", "codice_istat_comune", "002158", "progr_punto_com", 1,
      "id_parametro", "PM10", "data", java.sql.Date.valueOf("2026-01-10"), "ora", "02:00",
      "valore_originale", 2.0);
    b.close();
  }

  @Before
  public void setUp() throws Exception {
    // The two banks are opened with different types, ARIA_COP for A and ARIA_REG for B, so the
    // join spans both kinds.
    dbA = new DB("A", paramsA, DB.ARIA_COP);
    dbB = new DB("B", paramsB, DB.ARIA_REG);
    banks = new HashMap();
    banks.put("A", dbA);
    banks.put("B", dbB);
    vdb = new VirtualDb(banks);
  }

  /**
   * Builds a bare DbStation carrying only the bank id and the station key. updateTree must resolve
   * it against its bank.
   */
  private static DbStation dbStation(String dbId, String comune, int progr) {
    DbStation st = new DbStation();
    st.dbId = dbId;
    st.codice_istat_comune = comune;
    st.progr_punto_com = progr;
    return st;
  }

  /**
   * Turns a station list into its denominazione values, so order and content can be compared in
   * one assertEquals.
   */
  private static List names(List stations) {
    List names = new ArrayList();
    for (Iterator it = stations.iterator(); it.hasNext();)
      names.add(((Station) it.next()).denominazione);
    return names;
  }

  /**
   * A brings Moncalieri and Torino and B brings Vercelli. No bank fails, so the failed list stays
   * empty.
   */
  @Test
  public void readTreeJoinsTheStationsOfAllBanks() throws Exception {
    vdb.readTree();
    assertTrue(vdb.getValidTree());
    assertEquals(Arrays.asList("Moncalieri", "Torino", "Vercelli"), names(vdb.getDbTree().listStations));
    assertEquals(0, vdb.getDbFailedList().size());
  }

  @Test
  public void updateTreeSplitsDbStationsAmongBanksAndReadsTheirData() throws Exception {
    DbStation torino = dbStation("A", "001272", 1);
    DbStation vercelli = dbStation("B", "002158", 1);
    DbStation missing = dbStation("A", "999999", 9);
    DbTree tree = new DbTree();
    // Four cases: two stations that exist, one naming bank Z, which is not in the map, and one key
    // absent from A. The expected results show the Z station dropped from both lists and the
    // absent one moved to listMissingStations, with updateTree returning false.
    tree.listStations = new ArrayList(Arrays.asList(torino, vercelli, dbStation("Z", "001156", 1), missing));
    vdb.setDbTree(tree);
    assertFalse(vdb.updateTree());
    assertEquals(Arrays.asList("Torino", "Vercelli"), names(vdb.getDbTree().listStations));
    assertEquals(Arrays.asList(missing), vdb.getDbTree().listMissingStations);
    assertEquals(1, vdb.getMeasureUnits().size());

    vdb.setMinimumFields(true);
    vdb.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    // A's Torino keeps PM10 as its second sensor. The Vercelli station is checked through the same
    // object placed in the tree, so updateTree fills the given DbStation in place.
    assertEquals("10 01:00=1.0", series(((Sensor) station(dbA.getDbTree(), "001272").listSensors.get(1)).data));
    Sensor vercelliPm10 = (Sensor) vercelli.listSensors.get(0);
    assertEquals("10 02:00=2.0", series(vercelliPm10.data));
    // With minimum fields set, the validation type is not read and stays null.
    assertNull(((Datum) vercelliPm10.data.get(0)).tipologia_validaz);

    // Clearing the data first makes the refill by readDbStationData visible as a size of 1.
    vercelliPm10.data = null;
    vdb.readDbStationData(vercelli, date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    assertEquals(1, vercelliPm10.data.size());

    // R1 and R2 come from A and R3 from B.
    assertEquals(Arrays.asList("R1", "R2", "R3"), DbReadTest.ids(vdb.readNetworkList()));

    // Una stazione tolta dall'albero generale si toglie anche dal bank locale
    vdb.getDbTree().listStations.remove(vercelli);
    // pruneLocalDbStations returns 1 for the Vercelli station removed from the joined tree, which
    // leaves B's own tree empty.
    assertEquals(1, vdb.pruneLocalDbStations());
    assertEquals(0, dbB.getDbTree().listStations.size());
  }

  @Test
  public void forceValidSkipsTheDataBases() throws Exception {
    // Bank C names a database with a "_nope" suffix that no test creates, so any connection
    // attempt fails.
    banks.put("C", new DB("C", params(DATABASE + "_nope"), DB.ARIA_COP));
    vdb = new VirtualDb(banks);
    DbTree tree = new DbTree();
    tree.listStations = new ArrayList(Arrays.asList(dbStation("C", "001272", 1)));
    vdb.setDbTree(tree);
    // With force set, updateTree reports a valid tree without opening any bank, so the station of
    // the unreachable bank C is kept.
    assertTrue(vdb.updateTree(true));
    assertTrue(vdb.getValidTree());
    assertEquals(1, vdb.getDbTree().listStations.size());

    // Senza lista generale i bank locali non hanno stazioni: le letture non fanno nulla
    vdb.setDbTree(new DbTree());
    assertTrue(vdb.updateTree(true));
    vdb.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    vdb.readDbStationData(dbStation("A", "001272", 1), date("2026-01-10"), true, date("2026-01-11"), true,
      true, false, false, false);
    // None of the reads opened A's connection, because the local trees had no stations.
    assertNull(dbA.getConnection());
  }

  @Test
  public void readsLookUpsFromTheBanks() throws Exception {
    vdb.readTree();
    vdb.readMeasureUnits();
    // Measure units and zone types are looked up by string code, station types by the integer 1.
    assertEquals("microgrammi/m3", ((MeasureUnit) vdb.getMeasureUnits().get("ugm3")).descrizione);
    vdb.readStationTypes();
    assertEquals("traffico", ((StationType) vdb.getStationTypes().get(1)).des_tp_stazione);
    vdb.readZoneTypes();
    assertEquals("urbana", ((ZoneType) vdb.getZoneTypes().get("U")).desc_tipo_zona);
    vdb.readZoneAttributes();
    assertEquals(1, vdb.getZoneAttributes().size());
  }

  @Test
  public void unreachableBankFailsTheReadUnlessToldToContinue() throws Exception {
    DB broken = new DB("C", params(DATABASE + "_nope"), DB.ARIA_COP);
    banks.put("C", broken);
    vdb = new VirtualDb(banks);
    try {
      // Without continueOnDbFailure, the SQLException from C reaches the caller and the tree stays
      // invalid.
      vdb.readTree();
      fail();
    } catch (SQLException expected) {
    }
    assertFalse(vdb.getValidTree());

    vdb.setContinueOnDbFailure(true);
    vdb.readTree();
    assertTrue(vdb.getValidTree());
    assertEquals(Arrays.asList(broken), vdb.getDbFailedList());
    // With continueOnDbFailure set, C goes to the failed list, and the tree and later reads use
    // only the three stations of A and B.
    assertEquals(3, vdb.getDbTree().listStations.size());
    vdb.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    assertEquals(3, vdb.readNetworkList().size());

    // Un bank connesso il cui albero non si legge viene comunque disconnesso
    DbConnParams paramsC = freshBank("vc");
    Connection c = open(paramsC);
    // Dropping parametro lets the connection succeed but makes readTree fail. The test then checks
    // that the bank is disconnected anyway.
    exec(c, "drop table parametro cascade");
    c.close();
    DB unreadable = new DB("C", paramsC, DB.ARIA_COP);
    banks.put("C", unreadable);
    vdb = new VirtualDb(banks);
    vdb.setContinueOnDbFailure(true);
    vdb.readTree();
    assertEquals(Arrays.asList(unreadable), vdb.getDbFailedList());
    assertNull(unreadable.getConnection());
  }
}
