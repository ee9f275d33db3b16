/*
 * Describes one database connection entry as a ParametricConfigItem with fourteen parameters, each
 * carrying a name, a type code and in most cases a default. It turns the engine and table-type
 * strings into the integer codes used to build DbConnParams and DB objects.
 */
package it.csi.util.conn;

import it.csi.aria.dbmanager.engine.DbConnParams;
import it.csi.util.config.Parameter;
import it.csi.util.config.ParametricConfigItem;

public class DBConnCfgItem extends ParametricConfigItem {

  private static final long serialVersionUID = -3678151914742126599L;

  /**
   * Each constant is the index of its entry in the parameters array, so the two lists must keep
   * the same order.
   */
  public static final int descrizione               = 0;
  public static final int nome_simbolico            = 1;
  public static final int indirizzo_host            = 2;
  public static final int porta_host                = 3;
  public static final int data_base                 = 4;
  public static final int utente                    = 5;
  public static final int password                  = 6;
  public static final int data_base_engine          = 7;
  public static final int tipologia_tabelle         = 8;
  public static final int lettura_per_sensore       = 9;
  public static final int data_source_name          = 10;
  public static final int storico_valido            = 11;
  public static final int riservato                 = 12;
  public static final int negativi_a_zero           = 13;

  /**
   * The first two entries are built without a default value; the rest have defaults, for example
   * postgres for the engine and aria for the table type.
   */
  private static final Parameter[] parameters = {
    new Parameter("descrizione", 4),
    new Parameter("nome simbolico", 4),
    new Parameter("indirizzo host", 4, ""),
    new Parameter("porta host", 0, new Integer(0)),
    new Parameter("data base", 4, ""),
    new Parameter("utente", 4, ""),
    new Parameter("password", 4, ""),
    new Parameter("data base engine", 4, "postgres"),
    new Parameter("tipologia tabelle", 4, "aria"),
    new Parameter("lettura dati per sensore", 6, new Boolean(true)),
    new Parameter("data source name", 4, ""),
    new Parameter("storico valido", 6, new Boolean(true)),
    new Parameter("riservato", 6, new Boolean(false)),
    new Parameter("negativi a zero", 6, new Boolean(false)),
  };

  /**
   * Every instance shares this one static parameters array as its template.
   */
  public DBConnCfgItem() { super(parameters); }

  public DbConnParams getDbConnParams() {
    // The engine name matches case-insensitively: postgres gives 0, oracle gives 1, and any other
    // name gives 2. getEngine repeats this mapping.
    String tipo_db = (String)getValue(data_base_engine);
    int protocol;
    if (tipo_db.equalsIgnoreCase("postgres")) {
      protocol = 0;
    }
    else if (tipo_db.equalsIgnoreCase("oracle")) {
      protocol = 1;
    }
    else {
      protocol = 2;
    }
    return new DbConnParams((String)getValue(indirizzo_host),
                            (Integer)getValue(porta_host),
                            protocol,
                            (String)getValue(data_base),
                            (String)getValue(utente),
                            (String)getValue(password));
  }

  public int getDataBankType() {
    String strDbType = (String)getValue(tipologia_tabelle);
    int dbType;
    // Unlike the engine, the table type matches case-sensitively, so Aria falls to 5. The four
    // known names give 0 to 3, and 4 is never produced.
    if ("aria".equals(strDbType)) {
      dbType = 0;
    }
    else if ("aria_reg".equals(strDbType)) {
      dbType = 1;
    }
    else if ("meteo".equals(strDbType)) {
      dbType = 2;
    }
    else if ("meteo_rt".equals(strDbType)) {
      dbType = 3;
    }
    else {
      dbType = 5;
    }
    return dbType;

  }

  public int getEngine() {

    String tipo_db = (String)getValue(data_base_engine);
    int protocol;
    if (tipo_db.equalsIgnoreCase("postgres")) {
      protocol = 0;
    }
    else if (tipo_db.equalsIgnoreCase("oracle")) {
      protocol = 1;
    }
    else {
      protocol = 2;
    }
    return protocol;

  }

}
