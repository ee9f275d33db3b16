/*
 * Integration tests for the reading side of DB. Before each test a bank is prepared by
 * standardBank, and a raw connection is opened for inserting extra rows. A DB is given a logger
 * that writes into a StringWriter, so log text can be asserted, and both connections are closed
 * after each test. Small helpers find stations and sensors and flatten records and data into
 * strings, which lets each test compare a whole tree or series in one assertion.
 */
package it.csi.aria.dbmanager.engine;

import static it.csi.aria.dbmanager.engine.TestDb.*;
import static org.junit.Assert.*;

import it.csi.util.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DbReadTest {

  private DbConnParams params;
  private Connection conn;
  private DB db;
  private StringWriter log;

  @Before
  public void setUp() throws Exception {
    params = standardBank("read");
    conn = open(params);
    db = new DB("lettura", params, DB.ARIA_COP);
    log = new StringWriter();
    Logger lg = new Logger(new PrintWriter(log));
    lg.setTimePrint(Logger.TIME_NONE);
    db.setLogger(lg);
  }

  @After
  public void tearDown() throws Exception {
    db.disconnect();
    conn.close();
  }

  /**
   * Returns null when no station has that municipality code; sensor() dereferences the result, so
   * an unknown code there ends in NullPointerException.
   */
  static Station station(DbTree tree, String comune) {
    for (Iterator it = tree.listStations.iterator(); it.hasNext();) {
      Station st = (Station) it.next();
      if (st.codice_istat_comune.equals(comune)) return st;
    }
    return null;
  }

  static Sensor sensor(DbTree tree, String comune, String idParametro) {
    for (Iterator it = station(tree, comune).listSensors.iterator(); it.hasNext();) {
      Sensor se = (Sensor) it.next();
      if (se.id_parametro.equals(idParametro)) return se;
    }
    return null;
  }

  /**
   * Maps ParameterKey records to id_parametro, NetworkRecord to id_rete_monit and anything else to
   * toString, so mixed lists compare against plain id lists.
   */
  static List ids(List records) {
    List ids = new ArrayList();
    for (Iterator it = records.iterator(); it.hasNext();) {
      Object o = it.next();
      ids.add(o instanceof ParameterKey ? ((ParameterKey) o).id_parametro
        : o instanceof NetworkRecord ? ((NetworkRecord) o).id_rete_monit : o.toString());
    }
    return ids;
  }

  /** "dd HH:MM=valore" per ogni dato, con "MMM" per i completati. */
  static String series(List data) {
    // Each datum becomes day of month, time and value, e.g. "10 01:00=2.0", with MMM for completed
    // data whatever their value. The month is not shown, so a series only compares data within one
    // month.
    StringBuilder sb = new StringBuilder();
    for (Iterator it = data.iterator(); it.hasNext();) {
      Datum d = (Datum) it.next();
      sb.append(sb.length() > 0 ? " " : "").append(new java.text.SimpleDateFormat("dd").format(d.data))
        .append(' ').append(d.ora).append('=').append(d.completed ? "MMM" : String.valueOf(d.valore_originale));
    }
    return sb.toString();
  }

  @Test
  public void readTreeLinksSensorsToParametersAndDropsVirtualOnes() throws Exception {
    db.connect();
    db.readTree();
    DbTree tree = db.getDbTree();
    assertEquals(Arrays.asList("NO2", "PM10"), ids(tree.listParameters));
    assertEquals("Torino", station(tree, "001272").denominazione);
    assertEquals("R1", station(tree, "001272").id_rete_monit);
    assertEquals(Arrays.asList("NO2", "PM10"), ids(station(tree, "001272").listSensors));
    Sensor pm10 = sensor(tree, "001272", "PM10");
    assertEquals(Integer.valueOf(60), pm10.tempo_registrazione);
    assertEquals("PM10", pm10.parameter.denominazione);
    assertTrue(tree.isAria());

    db.setUseVirtualParams(true);
    db.connect();
    db.readTree();
    assertEquals(Arrays.asList("NO2", "PM10", "VIRT"), ids(db.getDbTree().listParameters));
  }

  @Test
  public void unknownParameterOrBadRecordingTimeMakesSensorInvalid() throws Exception {
    // A sensor on an unknown parameter and one with recording time 0 both land in
    // listInvalidSensors, leaving PM10 as the only valid sensor of the station.
    insert(conn, "sensore", "codice_istat_comune", "001156", "progr_punto_com", 1, "id_parametro", "XX",
      "tempo_registrazione", 60);
    insert(conn, "sensore", "codice_istat_comune", "001156", "progr_punto_com", 1, "id_parametro", "NO2",
      "tempo_registrazione", 0);
    db.connect();
    db.readTree();
    Station st = station(db.getDbTree(), "001156");
    assertEquals(Arrays.asList("PM10"), ids(st.listSensors));
    assertEquals(Arrays.asList("NO2", "XX"), ids(st.listInvalidSensors));

    // Lo stesso vale per updateTree su un albero senza selezione
    db.setDbTree(new DbTree());
    assertFalse(db.updateTree());
    st = station(db.getDbTree(), "001156");
    assertEquals(Arrays.asList("PM10"), ids(st.listSensors));
    assertEquals(Arrays.asList("NO2", "XX"), ids(st.listInvalidSensors));

    // Sui bank meteo un tempo di registrazione nullo e' ammesso
    exec(conn, "update sensore set tempo_registrazione = null where id_parametro = 'NO2'");
    DB meteo = new DB("meteo", params, DB.METEO);
    meteo.connect();
    meteo.readTree();
    assertEquals(Arrays.asList("NO2", "PM10"), ids(station(meteo.getDbTree(), "001156").listSensors));
    assertFalse(meteo.getDbTree().isAria());
    meteo.disconnect();
  }

  @Test
  public void readTreeWithHistoryKeepsInstancesOverlappingThePeriod() throws Exception {
    // Torino belongs to R2 until 10 January 12:00 and to R1 from then on, with no end. Station
    // 001156 and the PM10 sensor also get dated instances, with PM10 switching from 60 to 30
    // minutes at noon.
    insert(conn, "stazione_storico", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_rete_monit", "R2", "data_inizio", date("2025-01-01"), "data_fine", date("2026-01-10 12:00"));
    insert(conn, "stazione_storico", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_rete_monit", "R1", "data_inizio", date("2026-01-10 12:00"));
    insert(conn, "stazione_storico", "codice_istat_comune", "001156", "progr_punto_com", 1,
      "id_rete_monit", "R1", "data_inizio", date("2025-01-01"), "data_fine", date("2026-01-10 06:00"));
    insert(conn, "sensore_storico", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_parametro", "PM10", "tempo_registrazione", 60, "data_inizio", date("2025-01-01"),
      "data_fine", date("2026-01-10 12:00"));
    insert(conn, "sensore_storico", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_parametro", "PM10", "tempo_registrazione", 30, "data_inizio", date("2026-01-10 12:00"));
    insert(conn, "sensore_storico", "codice_istat_comune", "001156", "progr_punto_com", 1,
      "id_parametro", "PM10", "tempo_registrazione", 1440, "data_inizio", date("2025-01-01"),
      "data_fine", date("2026-01-10 06:00"));

    db.connect();
    // Every inserted instance overlaps 10–11 January, including the one of 001156 that ends at
    // 06:00 that day. So both stations are kept, and Torino holds both its instances in date
    // order.
    db.readTree(date("2026-01-10"), date("2026-01-11"), true);
    DbTree tree = db.getDbTree();
    assertEquals(2, tree.listStations.size());
    Station torino = station(tree, "001272");
    assertEquals(2, torino.listHstInstances.size());
    assertEquals("R2", ((HstStationRecord) torino.listHstInstances.get(0)).id_rete_monit);
    assertNull(((HstStationRecord) torino.listHstInstances.get(1)).data_fine);
    Sensor pm10 = sensor(tree, "001272", "PM10");
    assertEquals(Arrays.asList("PM10"), ids(torino.listSensors));
    // The second PM10 instance carries the 30-minute recording time and links back to the same
    // Sensor object.
    HstSensorRecord second = (HstSensorRecord) pm10.listHstInstances.get(1);
    assertEquals(Integer.valueOf(30), second.tempo_registrazione);
    assertSame(pm10, second.sensor);

    // Fuori periodo non c'e' nulla; con useOnlyAliveStSens restano solo le istanze ancora valide
    db.readTree(date("2024-01-01"), date("2024-02-01"), true);
    assertEquals(0, db.getDbTree().listStations.size());
    // With useOnlyAliveStSens only Torino remains, the station whose latest instance has no end
    // date, while 001156 ended at 06:00.
    db.setUseOnlyAliveStSens(true);
    db.connect();
    db.readTree(date("2026-01-10"), date("2026-01-11"), true);
    assertEquals(Arrays.asList("001272"), Arrays.asList(((Station) db.getDbTree().listStations.get(0)).codice_istat_comune));
    assertEquals(1, db.getDbTree().listStations.size());
  }

  @Test
  public void updateTreeRefreshesSelectionAndListsWhatIsMissing() throws Exception {
    // The selection holds one known and one unknown parameter, and one known and one unknown
    // station. updateTree fills the given objects in place and moves the unknown ones to the
    // missing lists. It also restricts Torino's sensors to the selected PM10, linked to the very
    // Parameter object passed in.
    DbTree sel = new DbTree();
    Parameter pm10 = new Parameter();
    pm10.id_parametro = "PM10";
    Parameter unknown = new Parameter();
    unknown.id_parametro = "XX";
    sel.listParameters = new ArrayList(Arrays.asList(pm10, unknown));
    Station torino = new Station();
    torino.codice_istat_comune = "001272";
    torino.progr_punto_com = 1;
    Station ghost = new Station();
    ghost.codice_istat_comune = "999999";
    ghost.progr_punto_com = 9;
    sel.listStations = new ArrayList(Arrays.asList(torino, ghost));
    db.setDbTree(sel);
    db.connect();
    assertFalse(db.updateTree());
    assertEquals("PM10", pm10.denominazione);
    assertEquals(Arrays.asList("XX"), ids(db.getDbTree().listMissingParameters));
    assertEquals(Arrays.asList(ghost), db.getDbTree().listMissingStations);
    assertEquals("Torino", torino.denominazione);
    assertEquals(Arrays.asList("PM10"), ids(torino.listSensors));
    assertSame(pm10, ((Sensor) torino.listSensors.get(0)).parameter);

    // Sensori indicati: quello che non c'e' passa tra i mancanti
    Sensor co = new Sensor();
    co.id_parametro = "CO";
    Sensor no2 = new Sensor();
    no2.id_parametro = "NO2";
    torino.listSensors = new ArrayList(Arrays.asList(no2, co));
    DbTree sel2 = new DbTree();
    sel2.listStations = new ArrayList(Arrays.asList(torino));
    db.setDbTree(sel2);
    assertFalse(db.updateTree());
    assertEquals(Arrays.asList("NO2"), ids(torino.listSensors));
    assertEquals(Arrays.asList("CO"), ids(torino.listMissingSensors));
    assertEquals(Integer.valueOf(60), no2.tempo_registrazione);

    // Senza selezione legge tutto e trova tutte le strutture
    db.setDbTree(new DbTree());
    assertTrue(db.updateTree());
    assertEquals(2, db.getDbTree().listStations.size());
  }

  @Test
  public void readsLookUpListsAndTranslations() throws Exception {
    // Look-up maps are keyed by their id, e.g. ugm3 for measure units and 1 for station types.
    // Translations follow the locale: en finds English texts, while de on the regional bank finds
    // none.
    db.setLocale("en");
    db.connect();
    db.readMeasureUnits();
    db.readStationTypes();
    db.readParameterTypes();
    db.readZoneTypes();
    db.readZoneAttributes();
    db.readParameterTranslation();
    db.readMeasureUnitsTranslation();
    assertEquals("microgrammi/m3", ((MeasureUnit) db.getMeasureUnits().get("ugm3")).descrizione);
    assertEquals("traffico", ((StationType) db.getStationTypes().get(1)).des_tp_stazione);
    assertEquals("costituenti", ((ParameterType) db.getParameterTypes().get("c")).des_tp_parametro);
    assertTrue(db.getZoneTypes().isEmpty());
    assertTrue(db.getZoneAttributes().isEmpty());
    assertEquals("Nitrogen dioxide", ((ParameterTranslation) db.getParameterTranslation().get("NO2")).denominazione);
    assertEquals("micrograms/m3", ((MeasureUnitTranslation) db.getMeasureUnitsTranslation().get("ugm3")).descrizione);

    // The regional bank type has zone types and attributes, which the COP bank returned empty.
    DB reg = new DB("regionale", params, DB.ARIA_REG);
    reg.setLocale("de");
    reg.connect();
    reg.readZoneTypes();
    reg.readZoneAttributes();
    reg.readParameterTranslation();
    assertEquals("urbana", ((ZoneType) reg.getZoneTypes().get("U")).desc_tipo_zona);
    assertEquals("residenziale", ((ZoneAttribute) reg.getZoneAttributes().get(1)).des_caratt_zona);
    assertTrue(reg.getParameterTranslation().isEmpty());
    reg.disconnect();

    // Anche riusando una connessione il locale passa al gestore di lettura
    insert(conn, "parametro_traduzione", "id_parametro", "NO2", "locale", "de", "denominazione", "Stickstoffdioxid");
    DB reuse = new DB("riuso", params, DB.ARIA_COP);
    reuse.setLocale("de");
    reuse.connect(open(params));
    reuse.readParameterTranslation();
    assertEquals("Stickstoffdioxid", ((ParameterTranslation) reuse.getParameterTranslation().get("NO2")).denominazione);
    reuse.disconnect();

    // A METEORT bank returns empty station and parameter type maps.
    DB meteo = new DB("meteo", params, DB.METEORT);
    meteo.connect();
    meteo.readStationTypes();
    meteo.readParameterTypes();
    assertTrue(meteo.getStationTypes().isEmpty());
    assertTrue(meteo.getParameterTypes().isEmpty());
    meteo.disconnect();
  }

  @Test
  public void readsNetworksInAllFourForms() throws Exception {
    insert(conn, "stazione_storico", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_rete_monit", "R2", "data_inizio", date("2025-01-01"), "data_fine", date("2025-06-01"));
    db.connect();
    db.readNetworkList();
    assertEquals(Arrays.asList("R1", "R2"), ids(db.getNetworkList()));
    assertEquals("Rete due", ((Network) db.getNetworkMap().get("R2")).denominazione);
    db.readNetworkList(Arrays.asList("R2", "R9"));
    assertEquals(Arrays.asList("R2"), ids(db.getNetworkList()));
    db.readNetworkList(new ArrayList());
    assertEquals(0, db.getNetworkList().size());
    // The period form answers from station history: March 2025 falls in the R2 instance and
    // January 2026 in none, and R1 has no instance in March 2025. With null dates and false, R1 is
    // found again.
    db.readNetworkList(date("2025-03-01"), date("2025-04-01"), true);
    assertEquals(Arrays.asList("R2"), ids(db.getNetworkList()));
    db.readNetworkList(date("2026-01-01"), date("2026-02-01"), true);
    assertEquals(0, db.getNetworkList().size());
    db.readNetworkList(Arrays.asList("R1"), date("2025-03-01"), date("2025-04-01"), true);
    assertEquals(0, db.getNetworkList().size());
    db.readNetworkList(Arrays.asList("R1"), null, null, false);
    assertEquals(Arrays.asList("R1"), ids(db.getNetworkList()));
  }

  /**
   * Three PM10 values: 23:59 of 9 January, which stands for the midnight opening 10 January, plus
   * 01:00 and 23:59 of 10 January.
   */
  private void fillDay() throws Exception {
    datum(conn, "aria_01_2026", "PM10", "2026-01-09", "23:59", 1.0, null);
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "01:00", 2.0, null);
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "23:59", 3.0, null);
  }

  @Test
  public void readDataPerSensorPlacesTheMidnightDatumByItsInstant() throws Exception {
    fillDay();
    datum(conn, "aria_01_2026", "NO2", "2026-01-10", "02:00", 40.0, null);
    db.connect();
    db.readTree();
    DbTree tree = db.getDbTree();
    // With both ends included, the 9 January 23:59 row is the first instant of the period and the
    // 10 January 23:59 row its last. So PM10 has three values and, with NO2's one, four are read;
    // excluding both ends leaves only 01:00.
    db.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    assertEquals("09 23:59=1.0 10 01:00=2.0 10 23:59=3.0", series(sensor(tree, "001272", "PM10").data));
    assertEquals("10 02:00=40.0", series(sensor(tree, "001272", "NO2").data));
    assertEquals(4, db.getReadDataSize());
    db.readData(date("2026-01-10"), false, date("2026-01-11"), false, true, false, false, false);
    assertEquals("10 01:00=2.0", series(sensor(tree, "001272", "PM10").data));
  }

  @Test
  public void missingMonthlyTableIsReportedWithoutLosingTheOthers() throws Exception {
    fillDay();
    db.connect();
    db.readTree();
    Sensor pm10 = sensor(db.getDbTree(), "001272", "PM10");
    // The period reaches February, so the missing aria_02_2026 table is logged by name while the
    // three January values are still returned.
    db.readData(date("2026-01-10"), true, date("2026-02-02"), true, true, false, false, false);
    assertEquals(3, pm10.data.size());
    assertTrue(log.toString(), log.toString().contains("aria_02_2026"));

    // Se falliscono tutti i mesi la lettura del sensore fallisce
    db.readData(date("2026-03-01"), true, date("2026-03-02"), true, true, false, false, false);
    assertNull(pm10.data);
    assertTrue(log.toString().contains("lettura dati fallita"));
  }

  @Test
  public void completionAndRecordingTimePruning() throws Exception {
    // PM10 records hourly, so 03:30 is off its grid, and 02:00 holds a null value.
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "01:00", 2.0, null);
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "02:00", null, null);
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "03:30", 5.0, null);
    db.connect();
    db.readTree();
    Sensor pm10 = sensor(db.getDbTree(), "001272", "PM10");

    // The first read keeps all three rows and counts 03:30 as incoherent.
    db.readData(date("2026-01-10"), false, date("2026-01-10 04:00"), true, true, true, false, false);
    assertEquals("10 01:00=2.0 10 02:00=null 10 03:30=5.0", series(pm10.data));
    assertEquals(1, db.getIncoherentDataSize());

    // The second read drops 03:30, marks the null 02:00 as completed and adds 03:00 and 04:00;
    // completed data carry MMM as validation type and no validated value. The seven completed are
    // PM10's three plus NO2's four hourly slots from 01:00 to 04:00, since the start is excluded.
    db.readData(date("2026-01-10"), false, date("2026-01-10 04:00"), true, false, false, true, true);
    assertEquals("10 01:00=2.0 10 02:00=MMM 10 03:00=MMM 10 04:00=MMM", series(pm10.data));
    // I contatori sono totali sui sensori: NO2, senza dati, ha 4 completati
    assertEquals(7, db.getCompletedDataSize());
    assertEquals(1, db.getIncoherentDataSize());
    assertEquals("MMM", ((Datum) pm10.data.get(1)).tipologia_validaz);
    assertNull(((Datum) pm10.data.get(1)).valore_validato);

    // La mezzanotte completata si scrive "23:59" del giorno prima
    db.readData(date("2026-01-10 22:00"), false, date("2026-01-11"), true, false, false, false, true);
    assertEquals("10 23:00=MMM 10 23:59=MMM", series(pm10.data));
  }

  @Test
  public void roundingAndCroppingUseTheSensorDecimals() throws Exception {
    // As the results show, PM10 keeps one decimal: setRoundOn turns 10.25 into 10.3 and
    // setCropToZero turns -3.04 into 0.0, while without them both values pass unchanged.
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "01:00", 10.25, null);
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "02:00", -3.04, null);
    db.connect();
    db.readTree();
    Sensor pm10 = sensor(db.getDbTree(), "001272", "PM10");
    db.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    assertEquals("10 01:00=10.25 10 02:00=-3.04", series(pm10.data));
    db.setRoundOn(true);
    db.setCropToZero(true);
    db.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    assertEquals("10 01:00=10.3 10 02:00=0.0", series(pm10.data));
  }

  @Test
  public void minimumFieldsAndMiniData() throws Exception {
    // The row's last update time is read as data_agg. With setMinimumFields on the reader, the
    // validation type is left null but the validated value is still set. setUseMiniData, after a
    // new connect, yields MiniDatum objects exposing the same time and update instant.
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "01:00", 2.0, date("2026-01-10 02:00"));
    db.connect();
    db.readTree();
    Sensor pm10 = sensor(db.getDbTree(), "001272", "PM10");
    db.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    Datum full = (Datum) pm10.data.get(0);
    assertEquals("VAL", full.tipologia_validaz);
    assertEquals(date("2026-01-10 02:00"), full.data_agg);
    db.getDbReader().setMinimumFields(true);
    db.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    Datum min = (Datum) pm10.data.get(0);
    assertNull(min.tipologia_validaz);
    assertEquals(Double.valueOf(2.0), min.valore_validato);

    db.setUseMiniData(true);
    db.connect();
    db.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    MiniDatum mini = (MiniDatum) pm10.data.get(0);
    assertEquals("01:00", mini.getOra());
    assertEquals(full.data_agg, mini.getDataAgg());
  }

  @Test
  public void virtualParameterDataAreReadOnlyWhenAsked() throws Exception {
    // Through DB, the VIRT sensor's value is read once virtual parameters are on; the direct
    // reader call with its final flag false returns no data for it.
    datum(conn, "aria_01_2026", "VIRT", "2026-01-10", "01:00", 8.0, null);
    db.setUseVirtualParams(true);
    db.connect();
    db.readTree();
    Sensor virt = sensor(db.getDbTree(), "001272", "VIRT");
    db.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
    assertEquals("10 01:00=8.0", series(virt.data));
    assertEquals(0, db.getDbReader().readData(station(db.getDbTree(), "001272"), virt, date("2026-01-10"),
      true, date("2026-01-11"), true, true, false, false, false, false).size());
  }

  @Test
  public void singleSelectGivesTheSameDataAsThePerSensorRead() throws Exception {
    fillDay();
    datum(conn, "aria_01_2026", "NO2", "2026-01-10", "02:00", 40.0, null);
    datum(conn, "aria_01_2026", "NO2", "2026-01-10", "02:30", 41.0, null);
    datum(conn, "aria_01_2026", "NO2", "2026-01-10", "03:00", null, null);
    db.connect();
    db.readTree();
    DbTree tree = db.getDbTree();
    db.setSingleSelect(true);
    db.readData(date("2026-01-10"), true, date("2026-01-10 06:00"), true, true, false, true, true);
    String pm10 = series(sensor(tree, "001272", "PM10").data);
    String no2 = series(sensor(tree, "001272", "NO2").data);
    String counters = db.getReadDataSize() + "/" + db.getCompletedDataSize() + "/" + db.getIncoherentDataSize();
    db.setSingleSelect(false);
    db.readData(date("2026-01-10"), true, date("2026-01-10 06:00"), true, true, false, true, true);
    assertEquals(pm10, series(sensor(tree, "001272", "PM10").data));
    assertEquals(no2, series(sensor(tree, "001272", "NO2").data));
    assertEquals(counters, db.getReadDataSize() + "/" + db.getCompletedDataSize() + "/" + db.getIncoherentDataSize());
    // 4 letti (uno incoerente e scartato) e 12 completati
    assertTrue(log.toString(), log.toString().contains("letti 4 dati"));
    assertTrue(log.toString().contains("numero totale dati 15"));
  }

  @Test
  public void readNewDataReturnsTheNewMarkAndOnlyTheRowsInItsWindow() throws Exception {
    Date now = new Date();
    Date yesterday = new Date(now.getTime() - 24 * 3600 * 1000L);
    for (Date d : new Date[] { now, yesterday }) {
      String table = new java.text.SimpleDateFormat("'aria_'MM'_'yyyy").format(d);
      exec(conn, "create table if not exists " + table + " (like tmp_misura including all)");
    }
    String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(yesterday);
    String table = new java.text.SimpleDateFormat("'aria_'MM'_'yyyy").format(yesterday);
    datum(conn, table, "PM10", day, "10:00", 1.0, new Date(now.getTime() - 2 * 3600 * 1000L));
    datum(conn, table, "PM10", day, "11:00", 2.0, new Date(now.getTime() - 60 * 1000L));
    db.connect();
    db.readTree();
    Sensor pm10 = sensor(db.getDbTree(), "001272", "PM10");
    // Starting one hour back, only the 11:00 row falls in the window, and the returned mark is
    // close to now. Calling again from that mark finds nothing new, while a plain readData over
    // the same days still returns both rows.
    Date mark = db.readNewData(new Date(now.getTime() - 3600 * 1000L), 2, 0, 0, true, false, false, false);
    assertNotNull(mark);
    assertTrue(Math.abs(mark.getTime() - now.getTime()) < 60 * 1000L);
    assertEquals(1, pm10.data.size());
    assertEquals("11:00", ((Datum) pm10.data.get(0)).ora);
    assertNotNull(db.readNewData(mark, 2, 0, 0, true, false, false, false));
    assertEquals(0, pm10.data.size());
    // La finestra serve una sola lettura
    db.readData(DataUtils.thisDay(yesterday), false, now, true, true, false, false, false);
    assertEquals(2, pm10.data.size());
  }

  @Test
  public void historySensorIsReadInstanceByInstance() throws Exception {
    insert(conn, "stazione_storico", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_rete_monit", "R1", "data_inizio", date("2025-01-01"));
    insert(conn, "sensore_storico", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_parametro", "PM10", "tempo_registrazione", 60, "data_inizio", date("2025-01-01"),
      "data_fine", date("2026-01-10 12:00"));
    insert(conn, "sensore_storico", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_parametro", "PM10", "tempo_registrazione", 30, "data_inizio", date("2026-01-10 12:00"));
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "11:00", 1.0, null);
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "11:30", 2.0, null);
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "12:00", 3.0, null);
    datum(conn, "aria_01_2026", "PM10", "2026-01-10", "12:30", 4.0, null);
    db.connect();
    db.readTree(date("2026-01-10"), date("2026-01-11"), true);
    Sensor pm10 = sensor(db.getDbTree(), "001272", "PM10");
    db.readData(date("2026-01-10 10:00"), false, date("2026-01-10 13:00"), true, true, false, true, true);
    assertEquals("10 11:00=1.0 10 12:00=3.0 10 12:30=4.0 10 13:00=MMM", series(pm10.data));
    assertEquals("10 11:00=1.0", series(((HstSensorRecord) pm10.listHstInstances.get(0)).data));
    assertEquals(1, db.getIncoherentDataSize());
    assertEquals(1, db.getCompletedDataSize());
  }

  @Test
  public void stopActivityEndsReadDataAfterTheCountedData() throws Exception {
    fillDay();
    insert(conn, "aria_01_2026", "id_rete_monit", "R1", "codice_istat_comune", "001156", "progr_punto_com", 1,
      "id_parametro", "PM10", "data", java.sql.Date.valueOf("2026-01-10"), "ora", "23:59",
      "valore_originale", 9.0);
    final ActivityManager actMan = new ActivityManager();
    ReadCounter counter = new ReadCounter() {
      public void add(int value) {
        super.add(value);
        actMan.stopActivity();
      }
    };
    db.setActivityManager(actMan);
    db.setReadCounter(counter);
    db.connect();
    db.readTree();
    try {
      db.readData(date("2026-01-10"), true, date("2026-01-11"), true, true, false, false, false);
      fail();
    } catch (DbmanInterruptedException expected) {
    }
    assertEquals(1, counter.getValue());
    assertEquals("Lettura dati per la stazione Moncalieri", actMan.getActivity());
    assertNull(sensor(db.getDbTree(), "001272", "PM10").data);
  }
}
