/*
 * DatumRecord extended with four boolean status flags, each false when created. As plain fields,
 * they are serialized with the record.
 */
package it.csi.aria.dbmanager.engine;

public class Datum extends DatumRecord
{
  private static final long serialVersionUID = 5041804752761134963L;

  public static final String VERSION =
    "$Revision: 1.3 $";

  public boolean selected = false;
  public boolean modified = false;
  public boolean completed = false;
  public boolean extra = false;
}
