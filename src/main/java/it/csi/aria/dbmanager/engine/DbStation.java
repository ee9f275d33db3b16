/*
 * Station extended with one public dbId string field.
 */
package it.csi.aria.dbmanager.engine;

public class DbStation extends Station
{
  private static final long serialVersionUID = 2478172277203160367L;
  public String dbId;
}
