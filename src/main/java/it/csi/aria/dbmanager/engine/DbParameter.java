/*
 * Parameter extended with one public dbId string field.
 */
package it.csi.aria.dbmanager.engine;

public class DbParameter extends Parameter
{
  private static final long serialVersionUID = -5058798546386892296L;
  public String dbId;
}
