/*
 * Checks that DbGeoReader builds a GeoTree of regions, provinces and municipalities, and that
 * GeoTree groups the stations of monitoring networks by province. createBank seeds two regions,
 * three provinces and four municipalities once for the whole class on top of a standardBank. Tests
 * read the tree for selected region codes, then hand network lists from DbTreeNet to
 * prepareRetiProvStazList before reading getRetiProvStazList. The bank is shared by every test, so
 * they only read it.
 */
package it.csi.aria.dbmanager.engine;

import static it.csi.aria.dbmanager.engine.DbReadTest.station;
import static it.csi.aria.dbmanager.engine.TestDb.*;
import static org.junit.Assert.*;

import it.csi.util.logger.Logger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GeoTreeTest {

  private static DbConnParams params;
  private static Connection conn;

  @BeforeClass
  public static void createBank() throws Exception {
    params = standardBank("geo");
    conn = open(params);
    insert(conn, "regione", "codice_istat_reg", "01", "denominazione", "Piemonte");
    insert(conn, "regione", "codice_istat_reg", "02", "denominazione", "Valle d'Aosta");
    insert(conn, "provincia", "codice_istat_prov", "001", "codice_istat_reg", "01",
      "denominazione", "Torino", "sigla_auto", "TO");
    insert(conn, "provincia", "codice_istat_prov", "002", "codice_istat_reg", "01",
      "denominazione", "Vercelli", "sigla_auto", "VC");
    insert(conn, "provincia", "codice_istat_prov", "007", "codice_istat_reg", "02",
      "denominazione", "Aosta", "sigla_auto", "AO");
    // Only Torino has a cap; the other municipalities have none, and the reader gives them 0.
    insert(conn, "comune", "codice_istat_comune", "001272", "codice_istat_prov", "001",
      "denominazione", "Torino", "cap", 10100);
    insert(conn, "comune", "codice_istat_comune", "001156", "codice_istat_prov", "001",
      "denominazione", "Moncalieri");
    insert(conn, "comune", "codice_istat_comune", "002158", "codice_istat_prov", "002",
      "denominazione", "Vercelli");
    insert(conn, "comune", "codice_istat_comune", "007003", "codice_istat_prov", "007",
      "denominazione", "Aosta");
  }

  @AfterClass
  public static void close() throws Exception {
    conn.close();
  }

  @Test
  public void readGeoTreeOfSelectedRegions() throws Exception {
    DbGeoReader reader = new DbGeoReader(conn, new Logger());
    // Region 01 alone gives Piemonte with Torino (001) and Vercelli (002) and three
    // municipalities; Aosta's 007003 is left out, so getComune returns null for it.
    GeoTree geo = reader.readGeoTree(Arrays.asList("01"));
    assertEquals(1, geo.regioniList.size());
    Regione piemonte = (Regione) geo.regioniList.get(0);
    assertEquals(2, piemonte.provinceList.size());
    assertEquals("Torino", ((Provincia) piemonte.provinceList.get(0)).denominazione);
    assertEquals(3, geo.comuniMap.size());
    assertEquals("TO", geo.getProvincia("001156").sigla_auto);
    assertEquals(Integer.valueOf(10100), geo.getComune("001272").cap);
    assertEquals(Integer.valueOf(0), geo.getComune("001156").cap);
    // A province points back to the same Regione object held in regioniList.
    assertSame(piemonte, geo.getProvincia("002158").regione);
    assertNull(geo.getComune("007003"));

    // An empty code list yields no regions, while null yields every region.
    assertEquals(0, reader.readGeoTree(new ArrayList()).regioniList.size());
    GeoTree all = reader.readGeoTree(null);
    assertEquals(2, all.regioniList.size());
    assertEquals("AO", all.getProvincia("007003").sigla_auto);
    assertEquals("Valle d'Aosta", ((Regione) reader.getRegioniList(Arrays.asList("02")).get(0)).denominazione);
  }

  @Test
  public void networksGroupedByProvince() throws Exception {
    DB db = new DB("geo", params, DB.ARIA_COP);
    db.connect();
    db.readTree();
    db.readNetworkList();
    db.readMeasureUnits();
    db.readStationTypes();
    db.readParameterTypes();
    // The lists read before disconnect are still used afterwards by DbTreeNet.
    db.disconnect();
    DbTreeNet net = new DbTreeNet(db.getDbTree());
    net.addNetworkList(db.getNetworkList());
    GeoTree geo = new DbGeoReader(conn, new Logger()).readGeoTree(null);
    geo.prepareRetiProvStazList(net.listNetworks);
    List reti = geo.getRetiProvStazList();
    // In standardBank only R1 has stations, so there is one group; both of its stations are in
    // province 001, so Torino's list holds two.
    assertEquals(1, reti.size());
    ReteProv r1 = (ReteProv) reti.get(0);
    assertEquals("R1", r1.rete.id_rete_monit);
    List torino = (List) r1.provinciaStazMap.get(geo.getProvincia("001272"));
    assertEquals(2, torino.size());

    // Con lo storico una stazione sta in ogni rete a cui e' appartenuta
    Station moncalieri = station(db.getDbTree(), "001156");
    HstStationRecord inR1 = new HstStationRecord();
    inR1.id_rete_monit = "R1";
    HstStationRecord inR2 = new HstStationRecord();
    inR2.id_rete_monit = "R2";
    // The history records place Moncalieri in both R1 and R2.
    moncalieri.listHstInstances = Arrays.asList(inR1, inR2);
    List networks = new ArrayList();
    // New Network objects that carry only id_rete_monit are handed to a second DbTreeNet, so the
    // grouping based on history is built on objects separate from those in net.
    for (Object o : db.getNetworkList()) {
      Network copy = new Network();
      copy.id_rete_monit = ((Network) o).id_rete_monit;
      networks.add(copy);
    }
    DbTreeNet hst = new DbTreeNet(db.getDbTree());
    hst.addNetworkList(networks);
    geo.prepareRetiProvStazList(networks);
    // R2 now appears, holding only Moncalieri under province 001.
    assertEquals(2, geo.getRetiProvStazList().size());
    ReteProv r2 = (ReteProv) geo.getRetiProvStazList().get(1);
    assertEquals(Arrays.asList(moncalieri), r2.provinciaStazMap.get(geo.getProvincia("001156")));

    // Le ricerche dell'albero con le reti
    net.setMeasureUnits(db.getMeasureUnits());
    net.setStationTypes(db.getStationTypes());
    net.setParameterTypes(db.getParameterTypes());
    Station torinoSt = station(db.getDbTree(), "001272");
    // The test relies on PM10 sitting at index 1 of the parameter list that was read.
    Parameter pm10 = (Parameter) db.getDbTree().listParameters.get(1);
    assertEquals("Rete uno", net.getNetwork(torinoSt).denominazione);
    assertEquals("traffico", net.getStationType(torinoSt).des_tp_stazione);
    // Moncalieri was inserted without id_tp_stazione, so its station type lookup gives null.
    assertNull(net.getStationType(moncalieri));
    assertEquals("microgrammi/m3", net.getMeasureUnit(pm10).descrizione);
    assertEquals("costituenti", net.getParameterType(pm10).des_tp_parametro);
    // No zone types were ever set on net, so both zone lookups give null.
    assertNull(net.getZoneType(torinoSt));
    assertNull(net.getZoneTypes());
  }

  @Test
  public void stationOutsideTheGeoTreeOrNullListFailsThePreparation() throws Exception {
    // The tree covers only region 02 and lacks municipality 001272, so the Torino station cannot
    // be placed and preparation throws; a null list also throws.
    GeoTree geo = new DbGeoReader(conn, new Logger()).readGeoTree(Arrays.asList("02"));
    Network net = new Network();
    net.id_rete_monit = "R1";
    Station torino = new Station();
    torino.codice_istat_comune = "001272";
    net.listStations = Arrays.asList(torino);
    try {
      geo.prepareRetiProvStazList(Arrays.asList(net));
      fail();
    } catch (DbmanEngineException expected) {
    }
    try {
      geo.prepareRetiProvStazList(null);
      fail();
    } catch (DbmanEngineException expected) {
    }
  }
}
