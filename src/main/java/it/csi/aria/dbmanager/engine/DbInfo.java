/*
 * Read-only description of a database: an id, a name and two flags, all set once in the
 * constructor and only read afterwards. The constructor takes historyValid before reserved, the
 * reverse of the field order, so callers must pass them in that order.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

public class DbInfo implements Serializable
{
  static final long serialVersionUID = 1936161619961747457L;
  //-------------
  private String id;
  private String name;
  private boolean reserved;
  private boolean historyValid;
  //-------------
  public DbInfo(String id, String name, boolean historyValid, boolean reserved)
  {
    this.id = id;
    this.name = name;
    this.historyValid = historyValid;
    this.reserved = reserved;
  }
  //-------------
  public String getId()
  {
    return id;
  }
  //-------------
  public String getName()
  {
    return name;
  }
  //-------------
  public boolean isReserved()
  {
    return reserved;
  }
  //-------------
  public boolean isHistoryValid()
  {
    return historyValid;
  }
  //-------------
}
