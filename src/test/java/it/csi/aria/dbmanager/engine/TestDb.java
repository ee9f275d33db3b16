/*
 * Shared helpers that build PostgreSQL test banks: connection settings come from PG* environment
 * variables with defaults, freshBank drops and recreates a database and runs the classpath
 * schema.sql in it, and standardBank fills such a bank with reference rows. Tests call
 * standardBank(suffix) for parameters, open a direct connection with open(), and add rows with
 * insert() or datum(). Values go through PreparedStatement parameters, while table and column
 * names are joined into the SQL text.
 */
package it.csi.aria.dbmanager.engine;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

/**
 * Data bank di test sul PostgreSQL indicato dalle variabili PG* (default
 * come setup-db.sh): ogni bank e' ricreato con lo schema distribuito.
 */
public class TestDb {

  /**
   * These are read once when the class loads; env treats an empty variable the same as a missing
   * one.
   */
  public static final String HOST = env("PGHOST", "localhost");
  public static final String PORT = env("PGPORT", "5432");
  public static final String DATABASE = env("PGDATABASE", "dbman");
  public static final String USER = env("PGUSER", "dbman");
  public static final String PASSWORD = env("PGPASSWORD", "dbman");

  private static String env(String name, String def) {
    String value = System.getenv(name);
    return value == null || value.length() == 0 ? def : value;
  }

  public static DbConnParams params(String dbName) {
    // A PGPORT value that is not numeric makes every call throw NumberFormatException.
    return new DbConnParams(HOST, Integer.valueOf(PORT), 0, dbName, USER, PASSWORD);
  }

  public static Connection open(DbConnParams params) throws Exception {
    return DbToolkit.getDbToolkit().openConnection(params);
  }

  /** Ricrea il data bank DATABASE_suffix con lo schema e ne restituisce i parametri. */
  public static DbConnParams freshBank(String suffix) throws Exception {
    // With the default database and suffix "write", this gives "dbman_write".
    String name = DATABASE + "_" + suffix;
    // The bank is dropped and created from a connection to the base database, since PostgreSQL
    // cannot drop the database a session is connected to.
    Connection admin = open(params(DATABASE));
    // WITH (FORCE) ends other sessions still open on the bank, for example connections a previous
    // test left open.
    exec(admin, "drop database if exists " + name + " with (force)");
    exec(admin, "create database " + name);
    admin.close();
    Connection conn = open(params(name));
    InputStream in = TestDb.class.getResourceAsStream("/schema.sql");
    // The "\\A" delimiter makes Scanner return the whole resource as one token, which is run as a
    // single multi-statement string.
    exec(conn, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    conn.close();
    return params(name);
  }

  public static void exec(Connection conn, String sql) throws Exception {
    Statement stmt = conn.createStatement();
    stmt.execute(sql);
    stmt.close();
  }

  /** insert into table (col1, col2, ...) values (?, ?, ...) con coppie colonna, valore. */
  public static void insert(Connection conn, String table, Object... colValues) throws Exception {
    StringBuilder cols = new StringBuilder();
    StringBuilder marks = new StringBuilder();
    // colValues must alternate column name and value; for ("a", 1, "b", 2) the statement becomes
    // "(a, b) values (?, ?)".
    for (int i = 0; i < colValues.length; i += 2) {
      cols.append(i > 0 ? ", " : "").append(colValues[i]);
      marks.append(i > 0 ? ", ?" : "?");
    }
    PreparedStatement ps = conn.prepareStatement(
      "insert into " + table + " (" + cols + ") values (" + marks + ")");
    for (int i = 1; i < colValues.length; i += 2) {
      Object v = colValues[i];
      // Any java.util.Date, including java.sql.Date, is bound as a Timestamp.
      if (v instanceof Date) v = new java.sql.Timestamp(((Date) v).getTime());
      // Value index i maps to parameter i/2+1: i=1 gives 1 and i=3 gives 2.
      ps.setObject(i / 2 + 1, v);
    }
    ps.executeUpdate();
    ps.close();
  }

  public static void createMonth(Connection conn, String table) throws Exception {
    // LIKE ... INCLUDING ALL copies tmp_misura's columns, defaults, constraints and indexes, so
    // monthly tables reject duplicate keys the same way.
    exec(conn, "create table " + table + " (like tmp_misura including all)");
  }

  /** Un dato della stazione 001272/1 nella tabella mensile indicata. */
  public static void datum(Connection conn, String table, String idParametro, String day,
                           String ora, Double value, Date dataAgg) throws Exception {
    // The network R1, progr_punto_com 1 and tipologia VAL are fixed; only the parameter, time,
    // value and data_agg vary.
    insert(conn, table, "id_rete_monit", "R1", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "id_parametro", idParametro, "data", java.sql.Date.valueOf(day), "ora", ora,
      "valore_originale", value, "valore_validato", value, "tipologia_validaz", "VAL",
      "data_agg", dataAgg);
  }

  public static Date date(String text) throws Exception {
    // Text longer than 10 characters is parsed with hours and minutes in the local time zone;
    // "2026-01-10" is exactly 10 and gives midnight.
    return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text);
  }

  /**
   * Bank con due reti, tre parametri (VIRT virtuale), due stazioni della rete
   * R1 e i loro sensori: 001272/1 ha PM10 (60', 1 decimale), NO2 (60') e
   * VIRT; 001156/1 ha PM10 (1440'). Ha la tabella aria_01_2026, vuota.
   */
  public static DbConnParams standardBank(String suffix) throws Exception {
    DbConnParams params = freshBank(suffix);
    Connection c = open(params);
    insert(c, "rete_monitoraggio", "id_rete_monit", "R1", "denominazione", "Rete uno");
    insert(c, "rete_monitoraggio", "id_rete_monit", "R2", "denominazione", "Rete due");
    insert(c, "unita_misura", "id_unita_misura", "ugm3", "descrizione", "microgrammi/m3");
    insert(c, "unita_misura_traduzione", "id_unita_misura", "ugm3", "locale", "en",
      "descrizione", "micrograms/m3");
    insert(c, "tp_parametro", "id_tp_parametro", "c", "des_tp_parametro", "costituenti");
    insert(c, "tp_stazione", "id_tp_stazione", 1, "des_tp_stazione", "traffico");
    insert(c, "tipo_zona", "id_tipo_zona", "U", "desc_tipo_zona", "urbana");
    insert(c, "caratt_zona", "id_caratt_zona", 1, "des_caratt_zona", "residenziale");
    insert(c, "parametro", "id_parametro", "PM10", "denominazione", "PM10", "id_unita_misura", "ugm3",
      "tipologia", "c");
    insert(c, "parametro", "id_parametro", "NO2", "denominazione", "Biossido di azoto",
      "id_unita_misura", "ugm3", "tipologia", "c");
    // VIRT has no unit of measure and is the only parameter flagged virtual.
    insert(c, "parametro", "id_parametro", "VIRT", "denominazione", "Virtuale", "tipologia", "c",
      "flag_virtuale", "1");
    insert(c, "parametro_traduzione", "id_parametro", "NO2", "locale", "en",
      "denominazione", "Nitrogen dioxide");
    insert(c, "stazione", "codice_istat_comune", "001272", "progr_punto_com", 1,
      "denominazione", "Torino", "id_rete_monit", "R1", "id_tp_stazione", 1);
    insert(c, "stazione", "codice_istat_comune", "001156", "progr_punto_com", 1,
      "denominazione", "Moncalieri", "id_rete_monit", "R1");
    insert(c, "sensore", "codice_istat_comune", "001272", "progr_punto_com", 1, "id_parametro", "PM10",
      "tempo_registrazione", 60, "num_decimale_mce", 1);
    insert(c, "sensore", "codice_istat_comune", "001272", "progr_punto_com", 1, "id_parametro", "NO2",
      "tempo_registrazione", 60);
    insert(c, "sensore", "codice_istat_comune", "001272", "progr_punto_com", 1, "id_parametro", "VIRT",
      "tempo_registrazione", 60);
    insert(c, "sensore", "codice_istat_comune", "001156", "progr_punto_com", 1, "id_parametro", "PM10",
      "tempo_registrazione", 1440);
    // aria_01_2026 is the only monthly table, so writes for any other month find no table.
    createMonth(c, "aria_01_2026");
    c.close();
    return params;
  }
}
