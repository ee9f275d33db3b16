/*
 * Unit tests on an in-memory DbTree with no database: DbTreeUtil selection, copying, linking,
 * lookup, bit clearing and data clearing, expected-data counts, the comparators, DataUtils time
 * conversions and the MiniDatum round trip. setUp builds Torino with PM10 every 60 minutes and NO2
 * every 15, and Aosta with PM10 every 1440, plus the parameters PM10, NO2 and T, where T has no
 * sensor. Tests change fields on these objects and check the result of the static helpers; some
 * call setUp again to start from the same tree.
 */
package it.csi.aria.dbmanager.engine;

import static it.csi.aria.dbmanager.engine.TestDb.date;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TreeUtilTest {

  private DbTree tree;
  private Parameter pm10, no2, temp;
  private Station torino, aosta;
  private Sensor torinoPm10, torinoNo2, aostaPm10;

  private static Parameter param(String id, String name, String tipologia) {
    Parameter p = new Parameter();
    p.id_parametro = id;
    p.denominazione = name;
    p.tipologia = tipologia;
    return p;
  }

  private static Sensor sensor(Parameter p, int regTime) {
    Sensor se = new Sensor();
    se.id_parametro = p.id_parametro;
    se.parameter = p;
    se.tempo_registrazione = regTime;
    return se;
  }

  private static Station station(String comune, String name, Sensor... sensors) {
    Station st = new Station();
    st.codice_istat_comune = comune;
    st.progr_punto_com = 1;
    st.denominazione = name;
    // Wrapped in an ArrayList so that tests can clear a station's sensors.
    st.listSensors = new ArrayList(Arrays.asList(sensors));
    return st;
  }

  @Before
  public void setUp() {
    pm10 = param("PM10", "PM10", "c");
    no2 = param("NO2", "Biossido di azoto", "c");
    temp = param("T", "Temperatura", "m");
    torinoPm10 = sensor(pm10, 60);
    torinoNo2 = sensor(no2, 15);
    aostaPm10 = sensor(pm10, 1440);
    torino = station("001272", "Torino", torinoPm10, torinoNo2);
    aosta = station("007003", "Aosta", aostaPm10);
    tree = new DbTree();
    tree.listParameters = new ArrayList(Arrays.asList(pm10, no2, temp));
    tree.listStations = new ArrayList(Arrays.asList(torino, aosta));
  }

  @Test
  public void selectionIsFilteredCopiedAndCleared() throws Exception {
    torinoNo2.selected = true;
    torino.selected = true;
    pm10.selected = true;
    // Only the selected station comes back, as a new Station holding its key but no name, and with
    // only its selected NO2 sensor; selecting PM10 does not bring in Torino's PM10 sensor.
    DbTree sel = DbTreeUtil.makeTreeFromSelection(tree);
    assertEquals(1, sel.listStations.size());
    Station st = (Station) sel.listStations.get(0);
    assertNotSame(torino, st);
    assertEquals("001272", st.codice_istat_comune);
    assertNull(st.denominazione);
    assertEquals("NO2", ((Sensor) st.listSensors.get(0)).id_parametro);

    DbTree copy = (DbTree) DbTreeUtil.copy(tree);
    // The filtered copy loses its parameter list and keeps one station with one sensor, while the
    // original tree still has both stations.
    DbTreeUtil.filterSelection(copy);
    assertNull(copy.listParameters);
    assertEquals(1, copy.listStations.size());
    assertEquals(1, ((Station) copy.listStations.get(0)).listSensors.size());
    assertEquals(2, tree.listStations.size());

    DbTreeUtil.clearSelection(tree);
    assertFalse(torinoNo2.selected || torino.selected || pm10.selected);
    // A null tree is accepted without an exception.
    DbTreeUtil.clearSelection(null);
  }

  @Test
  public void sensorsAreLinkedToTheirParameters() {
    // The parameters are replaced by ParameterWS entries that list their sensors: PM10 gets
    // Torino's and Aosta's, and T stays in the list.
    DbTreeUtil.linkSensorsToParams(tree, false);
    ParameterWS pws = (ParameterWS) tree.listParameters.get(0);
    assertEquals("PM10", pws.id_parametro);
    assertEquals(Arrays.asList(torinoPm10, aostaPm10), pws.listSensors);
    assertEquals(3, tree.listParameters.size());

    setUp();
    aosta.listSensors.clear();
    // With true, the sensorless T and the now empty Aosta are dropped, leaving PM10 and NO2 and
    // only Torino.
    DbTreeUtil.linkSensorsToParams(tree, true);
    assertEquals(2, tree.listParameters.size());
    assertEquals(Arrays.asList(torino), tree.listStations);
  }

  @Test
  public void findSensorUserParamBitsAndClearData() {
    // Matching uses comune, progr_punto_com and parameter; an unknown parameter or progr 2 gives
    // null.
    assertSame(torinoNo2, DbTreeUtil.findSensor(tree, new StationSensor("001272", 1, "NO2")));
    assertNull(DbTreeUtil.findSensor(tree, new StationSensor("001272", 1, "T")));
    assertNull(DbTreeUtil.findSensor(tree, new StationSensor("007003", 2, "PM10")));

    torino.userParam = 0xB;
    torinoPm10.userParam = 0x3;
    pm10.userParam = 0x2;
    // Mask 0x3 is cleared on stations, sensors and parameters: 0xB (1011) becomes 0x8, 0x3 becomes
    // 0 and 0x2 becomes 0.
    DbTreeUtil.clearUserParamBits(tree, 0x3);
    assertEquals(0x8, torino.userParam);
    assertEquals(0, torinoPm10.userParam);
    assertEquals(0, pm10.userParam);

    torinoPm10.data = new ArrayList();
    HstSensorRecord hst = new HstSensorRecord();
    hst.data = new ArrayList();
    aostaPm10.listHstInstances = Arrays.asList(hst);
    DbTreeUtil.linkSensorsToParams(tree, false);
    tree.listStations = null;
    // With listStations null, the sensors are still reached through the linked ParameterWS lists,
    // and both the sensor's data and its history record's data are cleared.
    DbTreeUtil.clearData(tree);
    assertNull(torinoPm10.data);
    assertNull(hst.data);
  }

  @Test
  public void countsExpectedDataForAPeriod() throws Exception {
    // Per day: 1440/60 = 24 for Torino PM10, 1440/15 = 96 for NO2, and 1440/1440 = 1 for Aosta, so
    // 121 in all.
    assertEquals(24 + 96 + 1, tree.countDataForDay());
    tree.startDate = date("2026-01-10");
    tree.endDate = date("2026-01-11 23:59");
    assertEquals(2 * 121, tree.countDataForPeriod());
    tree.endDate = date("2026-01-10 12:00");
    // Half a day under integer arithmetic: 121*12 = 1452, and 1452/24 = 60.
    assertEquals(121 * 12 / 24, tree.countDataForPeriod());
  }

  @Test
  public void comparatorsOrderByTypeThenName() {
    List params = new ArrayList(Arrays.asList(temp, null, pm10, no2, param("X", null, "c")));
    Collections.sort(params, new ParamComparator());
    // Parameters sort by tipologia and then by name: NO2 ("Biossido...") before PM10, the unnamed
    // X after them, then T of type "m", and null last.
    assertEquals(Arrays.asList(no2, pm10, params.get(2), temp, null), params);
    assertNull(((Parameter) params.get(2)).denominazione);

    Sensor noParam = new Sensor();
    List sensors = new ArrayList(Arrays.asList(noParam, torinoPm10, torinoNo2));
    Collections.sort(sensors, new SensorComparator());
    assertEquals(Arrays.asList(torinoNo2, torinoPm10, noParam), sensors);

    List stations = new ArrayList(Arrays.asList(torino, aosta));
    Collections.sort(stations, new StationComparatorForName());
    assertEquals(Arrays.asList(aosta, torino), stations);
    // The natural order of Station follows the comune code, so 001272 comes before 007003.
    Collections.sort(stations);
    assertEquals(Arrays.asList(torino, aosta), stations);
  }

  @Test
  public void dataUtilsConvertTimesAndDates() throws Exception {
    // 7*60+30 gives 450; "24:00" and a dot separator both give -1, and 1440 is out of range for
    // the reverse conversion.
    assertEquals(450, DataUtils.dbora2minutes("07:30"));
    assertEquals(-1, DataUtils.dbora2minutes("24:00"));
    assertEquals(-1, DataUtils.dbora2minutes("7.30"));
    assertEquals("07:30", DataUtils.minutes2dbora(450));
    try {
      DataUtils.minutes2dbora(1440);
      fail();
    } catch (IllegalArgumentException expected) {
    }
    assertEquals(date("2026-01-10 07:30"), DataUtils.makeDate(date("2026-01-10"), "07:30"));
    assertEquals(date("2026-01-10 23:59"), DataUtils.makeDate(date("2026-01-10"), "23:59"));
    // makeTrueDate turns 23:59 into the next midnight, while makeDate keeps 23:59; a base date
    // with a time part is refused.
    assertEquals(date("2026-01-11"), DataUtils.makeTrueDate(date("2026-01-10"), "23:59"));
    try {
      DataUtils.makeTrueDate(date("2026-01-10 01:00"), "02:00");
      fail();
    } catch (DbmanEngineException expected) {
    }
    try {
      DataUtils.makeDate(date("2026-01-10"), "2:0x");
      fail();
    } catch (DbmanEngineException expected) {
    }
    // previousDay drops the time and the milliseconds, and nearestDay rounds at noon: 12:00 rounds
    // up and 11:59 rounds down.
    assertEquals(date("2026-02-28"), DataUtils.previousDay(new java.util.Date(date("2026-03-01 10:00").getTime() + 500)));
    assertEquals(date("2026-03-01"), DataUtils.nextDay(date("2026-02-28 10:00")));
    assertEquals(date("2026-01-11"), DataUtils.nearestDay(date("2026-01-10 12:00")));
    assertEquals(date("2026-01-10"), DataUtils.nearestDay(date("2026-01-10 11:59")));
    assertEquals("07:30", DataUtils.thisTime(date("2026-01-10 07:30")));
    assertTrue(DataUtils.areEqual(null, null));
    assertFalse(DataUtils.areEqual("a", null));
  }

  @Test
  public void miniDatumKeepsWhatADatumHolds() throws Exception {
    Datum datum = new Datum();
    datum.data = date("2026-01-10");
    datum.ora = "07:30";
    datum.id_aggregazione = 3;
    datum.valore_originale = 1.5;
    datum.tipologia_validaz = "VALX";
    datum.flag_validaz_autom = "";
    datum.flag_regione = "R";
    datum.data_agg = date("2026-01-11 08:00");
    MiniDatum mini = new MiniDatum();
    mini.setDatum(datum);
    Datum back = mini.getDatum();
    assertEquals(datum.data, back.data);
    assertEquals("07:30", back.ora);
    assertEquals(Integer.valueOf(3), back.id_aggregazione);
    assertEquals(Double.valueOf(1.5), back.valore_originale);
    assertNull(back.valore_validato);
    // Only the first three characters of tipologia survive ("VALX" becomes "VAL"); fields never
    // set come back null, and an empty flag stays empty.
    assertEquals("VAL", back.tipologia_validaz);
    assertEquals("", back.flag_validaz_autom);
    assertNull(back.flag_gestore_sistema);
    assertEquals("R", back.flag_regione);
    assertEquals(datum.data_agg, back.data_agg);
    // setOra stores the string as given, with no format check, and accepts null.
    mini.setOra("9");
    assertEquals("9", mini.getOra());
    mini.setOra(null);
    assertNull(mini.getOra());
  }
}
