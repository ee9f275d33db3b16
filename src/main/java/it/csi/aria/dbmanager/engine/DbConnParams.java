package it.csi.aria.dbmanager.engine;

/**
 * Parametri di connessione a un data base.
 * engine: 0 = PostgreSQL, 1 = Oracle. Una porta 0 (o null) indica la
 * porta di default del motore.
 */
public class DbConnParams
{
  public String host;
  public Integer port;
  public int engine;
  public String dbName;
  public String user;
  public String password;

  public DbConnParams(String host, Integer port, int engine, String dbName,
                      String user, String password)
  {
    this.host = host;
    this.port = port;
    this.engine = engine;
    this.dbName = dbName;
    this.user = user;
    this.password = password;
  }
}
