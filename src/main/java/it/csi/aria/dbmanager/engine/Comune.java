/*
 * Serializable record of one row of the comune table, as DbGeoReader fills it.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.Date;

public class Comune implements Serializable
{
  private static final long serialVersionUID = 3710600209122942615L;
  public String codice_istat_comune;
  public String denominazione;
  public String codice_istat_81;
  public String codice_istat_92;
  public Integer cap;
  public Integer superficie;
  public Integer equiv_industr;
  public Integer equiv_zootec;
  public String ussl;
  public String id_comunita_montana;
  public Date data_agg;
  public String zona_ue;
  /**
   * Back-reference set by DbGeoReader, through which a municipality reaches its province and, from
   * there, its region.
   */
  public Provincia provincia;
}
