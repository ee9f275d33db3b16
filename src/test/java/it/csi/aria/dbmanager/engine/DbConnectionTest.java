/*
 * Checks how DB opens, reuses and releases connections on a bank prepared once by standardBank. It
 * covers construction from DbCreateParams, adopting a caller's connection and data-source mode. It
 * also covers the exceptions for an unknown engine, a missing Oracle driver and an unknown bank
 * type.
 */
package it.csi.aria.dbmanager.engine;

import static it.csi.aria.dbmanager.engine.TestDb.*;
import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

public class DbConnectionTest {

  private static DbConnParams params;

  @BeforeClass
  public static void createBank() throws Exception {
    params = standardBank("conn");
  }

  @Test
  public void dbBuiltFromParametersConnectsReadsAndDisconnects() throws Exception {
    DB db = new DB(new DbCreateParams("bank", "id1", params, DB.ARIA_COP, false, false, false, false));
    db.connect();
    assertFalse(db.getConnection().isClosed());
    db.readMeasureUnits();
    assertEquals(1, db.getMeasureUnits().size());
    assertEquals("id1", db.getId());
    Connection conn = db.getConnection();
    // The connection is captured before disconnect because DB drops its reference, and the
    // captured one must end up closed.
    db.disconnect();
    assertNull(db.getConnection());
    assertTrue(conn.isClosed());
  }

  @Test
  public void connectReusesALiveConnectionAndReplacesAClosedOne() throws Exception {
    DB db = new DB("bank", params, DB.ARIA_COP);
    Connection live = open(params);
    db.connect(live);
    assertSame(live, db.getConnection());
    db.readTree();
    assertEquals(2, db.getDbTree().listStations.size());
    live.close();
    // Passing a closed connection makes DB open its own, and connect(null) does the same.
    db.connect(live);
    assertNotSame(live, db.getConnection());
    db.readMeasureUnits();
    db.disconnect();
    db.connect(null);
    assertNotNull(db.getConnection());
    db.disconnect();
  }

  @Test
  public void dataSourceModeConnectsThroughThePool() throws Exception {
    PGSimpleDataSource ds = new PGSimpleDataSource();
    ds.setServerNames(new String[] { HOST });
    ds.setPortNumbers(new int[] { Integer.parseInt(PORT) });
    ds.setDatabaseName(params.dbName);
    ds.setUser(USER);
    ds.setPassword(PASSWORD);
    DB db = new DB("bank", "jdbc/bank", ds, DB.ARIA_COP, 0);
    assertTrue(db.getDataSourceMode());
    db.connect();
    db.readNetworkList();
    assertEquals(2, db.getNetworkList().size());
    // In data-source mode, handing over a connection throws UnsupportedOperationException.
    try {
      db.connect(db.getConnection());
      fail();
    } catch (UnsupportedOperationException expected) {
    }
    db.disconnect();
    try {
      // A DbCreateParams with null after the data-source name is rejected with
      // IllegalArgumentException.
      new DB(new DbCreateParams("x", "x", "jdbc/bank", null, DB.ARIA_COP, 0, false, false, false, false, false));
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test(expected = UnsupportedDataBaseException.class)
  public void unknownEngineIsUnsupported() throws Exception {
    // An engine code outside 0 and 1 reaches the final branch of DbToolkit.openConnection.
    new DB("bank", new DbConnParams(HOST, 0, 2, params.dbName, USER, PASSWORD), DB.ARIA_COP).connect();
  }

  @Test(expected = UnregisteredDriverException.class)
  public void oracleWithoutItsDriverIsUnregistered() throws Exception {
    // Passes only while the Oracle driver class is absent from the test classpath, so
    // Class.forName fails.
    new DB("bank", new DbConnParams(HOST, 0, 1, "XE", USER, PASSWORD), DB.ARIA_COP).connect();
  }

  @Test(expected = UnsupportedDataBankException.class)
  public void unknownBankTypeIsRejected() throws Exception {
    new DB("bank", params, DB.UNKNOWN);
  }
}
