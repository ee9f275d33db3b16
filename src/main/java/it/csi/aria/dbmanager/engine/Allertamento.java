/*
 * Plain record pairing an alert-table identifier with its description.
 */
package it.csi.aria.dbmanager.engine;

public class Allertamento
{
  public String idtab_allertamento;
  public String descrizione;
}
