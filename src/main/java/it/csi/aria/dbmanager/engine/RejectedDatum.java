package it.csi.aria.dbmanager.engine;

/**
 * questa classe serve per tenere traccia dei datum rigettati
 */
public class RejectedDatum {
  
  /**
   * datum rigettato
   */
  public DatumRecord datum;
  
  /**
   * SQL command attivo durante il fallimento di inserimento
   */
  public String sqlCmd;
  
  /**
   * Exception per cui e' fallito l'insert
   */
  public Exception sqlEx;

  /**
   * costruttore di default
   */
  public RejectedDatum() {
    // All constructors delegate to the three-argument one. Fields may be null and are stored as
    // given.
    this(null, null, null);
  }

  /**
   * costruttore con due parametri
   * @param datum e' il record da inserire
   * @param sqlCmd e' l'SQL statement che ha dato l'errore
   */
  public RejectedDatum(DatumRecord datum, String sqlCmd) {
    // sqlEx stays null when only the failing command is known.
    this(datum, sqlCmd, null);
  }
  
  /**
   * costruttore di tipo completo (con i 3 parametri)
   * @param datum e' il record da inserire
   * @param sqlCmd e' l'SQL statement che ha dato l'errore
   * @param sqlEx e' l'Exception sollevata dal database
   */
  public RejectedDatum(DatumRecord datum, String sqlCmd, Exception sqlEx) {
    this.datum = datum;
    this.sqlCmd = sqlCmd;
    this.sqlEx = sqlEx;
  }
  
}
