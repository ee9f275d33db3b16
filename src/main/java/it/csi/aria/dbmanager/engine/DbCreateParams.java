/*
 * Bundles the settings for creating a database handle, with two ways of reaching the database:
 * connection parameters, or a data source name with a DataSource. The first two constructors take
 * DbConnParams and copy its engine, leaving dataSourceName and dataSource null. The third takes
 * the data-source pair and the engine directly and leaves connParams null. Code that reads this
 * object must check which of the two sets of fields the constructor filled.
 */
package it.csi.aria.dbmanager.engine;

import javax.sql.DataSource;

public class DbCreateParams
{
  public static final String REVISION =
    "$Revision: 1.6 $";

  public String name;
  public String id;
  public DbConnParams connParams = null;
  public String dataSourceName = null;
  public DataSource dataSource = null;
  public int dataBankType;
  public int engine;
  public boolean writeEnabled;
  public boolean roundOn; 
  public boolean useMiniData;
  public boolean singleSelect;
  public boolean cropToZero;

  //----------------
  public DbCreateParams(
    String name,
    String id,
    DbConnParams connParams,
    int dataBankType,
    boolean writeEnabled,
    boolean roundOn,
    boolean useMiniData,
    boolean singleSelect,
    boolean cropToZero)
  {
    this.name = name;
    this.id = id;
    this.connParams = connParams;
    // engine is read from connParams, so a null connParams throws NullPointerException here.
    this.engine = connParams.engine;
    this.dataBankType = dataBankType;
    this.writeEnabled = writeEnabled;
    this.roundOn = roundOn;
    this.useMiniData = useMiniData;
    this.singleSelect = singleSelect;
    this.cropToZero = cropToZero;
  }
  //----------------
  public DbCreateParams(
    String name,
    String id,
    DbConnParams connParams,
    int dataBankType,
    boolean writeEnabled,
    boolean roundOn,
    boolean useMiniData,
    boolean singleSelect)
  {
    // Shorter form in which cropToZero defaults to false.
    this(name, id, connParams, dataBankType, writeEnabled, roundOn, useMiniData, singleSelect, false);
  }
  //----------------
  public DbCreateParams(
    String name,
    String id,
    String dataSourceName,
    DataSource dataSource,
    int dataBankType,
    int engine,
    boolean writeEnabled,
    boolean roundOn,
    boolean useMiniData,
    boolean singleSelect,
    boolean cropToZero)
  {
    this.name = name;
    this.id = id;
    this.dataSourceName = dataSourceName;
    this.dataSource = dataSource;
    this.dataBankType = dataBankType;
    this.engine = engine;
    this.writeEnabled = writeEnabled;
    this.roundOn = roundOn;
    this.useMiniData = useMiniData;
    this.singleSelect = singleSelect;
    this.cropToZero = cropToZero;
  }
  //----------------
}
