/*
 * Turns a DbConnParams into a JDBC driver class name and URL, loads that driver and opens a
 * connection through DriverManager; one shared instance is handed out by getDbToolkit.
 */
package it.csi.aria.dbmanager.engine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Apre le connessioni ai data base a partire dai parametri di connessione.
 */
public class DbToolkit
{
  private static DbToolkit dbToolkit = new DbToolkit();

  public static DbToolkit getDbToolkit()
  {
    return dbToolkit;
  }

  public Connection openConnection(DbConnParams params)
    throws UnsupportedDataBaseException, UnregisteredDriverException, SQLException
  {
    String port = "";
    // The port is added only when set and non-zero, so port 5432 with host db gives db:5432, while
    // 0 or null leaves the port out of the URL.
    if (params.port != null && params.port.intValue() != 0)
      port = ":" + params.port;
    String driver;
    String url;
    if (params.engine == 0)
    {
      driver = "org.postgresql.Driver";
      url = "jdbc:postgresql://" + params.host + port + "/" + params.dbName;
    }
    else if (params.engine == 1)
    {
      driver = "oracle.jdbc.OracleDriver";
      url = "jdbc:oracle:thin:@//" + params.host + port + "/" + params.dbName;
    }
    else
      throw new UnsupportedDataBaseException("Data base engine non supportato: " + params.engine);
    try
    {
      Class.forName(driver);
    }
    catch (ClassNotFoundException ex)
    {
      throw new UnregisteredDriverException("Driver non registrato: " + driver);
    }
    return DriverManager.getConnection(url, params.user, params.password);
  }
}
