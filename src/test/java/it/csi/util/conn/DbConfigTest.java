/*
 * Tests DbConfig.readConfig, which parses a text file into a list of DB objects and logs problems
 * to the Logger passed to its constructor. The file holds items separated by blank lines, each
 * made of "label = value" lines, with # lines as comments. An unknown label, a missing required
 * value, a bad number or an unreadable file makes the whole call return null. An item with an
 * unsupported tables type is only dropped, with a log message. Two tests connect the resulting DB
 * to a real bank: one through host and port, one through a DataSource bound in JNDI.
 */
package it.csi.util.conn;

import static org.junit.Assert.*;

import it.csi.aria.dbmanager.engine.DB;
import it.csi.aria.dbmanager.engine.DbConnParams;
import it.csi.aria.dbmanager.engine.TestDb;
import it.csi.util.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

public class DbConfigTest {

  private static DbConnParams params;
  /**
   * Collects everything the logger writes, so tests can search it for messages.
   */
  private StringWriter log = new StringWriter();
  private DbConfig config = new DbConfig(new Logger(new PrintWriter(log)));

  @BeforeClass
  public static void createBank() throws Exception {
    // The "cfg" suffix matches the database name in MAIN_ITEM, DATABASE + "_cfg".
    params = TestDb.standardBank("cfg");
  }

  /**
   * Writes the text to a temporary file removed when the JVM exits, and returns its path.
   */
  private String file(String text) throws Exception {
    File f = File.createTempFile("dbman", ".cfg");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f.getPath();
  }

  /**
   * The extra spaces around " nome simbolico =  main " check trimming, since the id reads back as
   * "main".
   */
  private static final String MAIN_ITEM =
    "# bank principale\n" +
    "descrizione = Bank principale\n" +
    " nome simbolico =  main \n" +
    "indirizzo host = " + TestDb.HOST + "\n" +
    "porta host = " + TestDb.PORT + "\n" +
    "data base = " + TestDb.DATABASE + "_cfg\n" +
    "utente = " + TestDb.USER + "\n" +
    "password = " + TestDb.PASSWORD + "\n" +
    "negativi a zero = true\n" +
    "lettura dati per sensore = false\n";

  @Test
  public void fileOfTwoItemsYieldsTwoConfiguredBanks() throws Exception {
    List dbs = config.readConfig(file(MAIN_ITEM + "\n\n# secondo\n" +
      "descrizione = Meteo\nnome simbolico = meteo\ntipologia tabelle = meteo\n"));
    assertEquals(2, dbs.size());
    DB main = (DB) dbs.get(0);
    assertEquals("main", main.getId());
    assertEquals("Bank principale", main.getName());
    assertEquals(DB.ARIA_COP, main.getType());
    // "negativi a zero = true" shows up as cropToZero. "lettura dati per sensore = false" shows up
    // as getSingleSelect true. The meteo item sets neither and gets false for both.
    assertTrue(main.getCropToZero());
    assertTrue(main.getSingleSelect());
    assertTrue(main.getUseVirtualParams());
    DB meteo = (DB) dbs.get(1);
    assertEquals("meteo", meteo.getId());
    assertEquals(DB.METEO, meteo.getType());
    assertFalse(meteo.getCropToZero());
    assertFalse(meteo.getSingleSelect());

    main.connect();
    main.readTree();
    // The standard bank holds two stations, which confirms the host, port and database values
    // reached the connection.
    assertEquals(2, main.getDbTree().listStations.size());
    main.disconnect();
  }

  @Test
  public void unknownNameMissingRequiredValueOrBadTypeYieldNull() throws Exception {
    assertNull(config.readConfig(file(MAIN_ITEM + "colore = rosso\n")));
    assertNull(config.readConfig(file("descrizione = senza nome\n")));
    assertNull(config.readConfig(file(MAIN_ITEM + "porta host = alta\n")));
    // Each of these cases returns null for the whole file, even though MAIN_ITEM on its own is
    // valid.
    assertNull(config.readConfig(file(MAIN_ITEM + "riservato = forse\n")));
    assertNull(config.readConfig("/nonexistent/dbman.cfg"));
    assertTrue(log.toString().contains("colore"));
  }

  @Test
  public void itemWithUnsupportedTablesTypeIsSkipped() throws Exception {
    // The unsupported tables type "Aria" discards item number 1, and the following item still
    // loads.
    List dbs = config.readConfig(file("descrizione = x\nnome simbolico = x\ntipologia tabelle = Aria\n\n"
      + MAIN_ITEM));
    assertEquals(1, dbs.size());
    assertEquals("main", ((DB) dbs.get(0)).getId());
    assertTrue(log.toString().contains("Item di configurazione n.1 scartato"));
  }

  @Test
  public void itemWithDataSourceNameTakesItsDataSourceFromJndi() throws Exception {
    // Uses the in-memory JNDI of the Apache naming classes. Each subcontext is created in turn
    // before binding, and the DB refers to the DataSource by the name relative to java:comp/env.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
    System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
    PGSimpleDataSource ds = new PGSimpleDataSource();
    ds.setServerNames(new String[] { TestDb.HOST });
    ds.setPortNumbers(new int[] { Integer.parseInt(TestDb.PORT) });
    ds.setDatabaseName(params.dbName);
    ds.setUser(TestDb.USER);
    ds.setPassword(TestDb.PASSWORD);
    InitialContext ic = new InitialContext();
    ic.createSubcontext("java:");
    ic.createSubcontext("java:comp");
    ic.createSubcontext("java:comp/env");
    ic.createSubcontext("java:comp/env/jdbc");
    ic.bind("java:comp/env/jdbc/dbman", ds);

    // The second item names jdbc/assente, which is never bound. It is dropped with a log message,
    // and only the pool item comes back.
    List dbs = config.readConfig(file("descrizione = Pool\nnome simbolico = pool\n"
      + "data source name = jdbc/dbman\n\ndescrizione = Assente\nnome simbolico = assente\n"
      + "data source name = jdbc/assente\n"));
    assertEquals(1, dbs.size());
    DB db = (DB) dbs.get(0);
    assertTrue(db.getDataSourceMode());
    assertEquals("jdbc/dbman", db.getDsName());
    db.connect();
    db.readTree();
    assertEquals(2, db.getDbTree().listStations.size());
    db.disconnect();
    assertTrue(log.toString().contains("specificare un DataSource esistente"));
  }
}
