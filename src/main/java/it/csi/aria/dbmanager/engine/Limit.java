/*
 * Plain holder for one limit row: a parameter id, an aggregation id, numeric limit values and
 * validity and update dates, all public.
 */
package it.csi.aria.dbmanager.engine;

import java.util.Date;

public class Limit {

  public static final String REVISION = "$Revision: 1.1 $";
  
  public String id_parametro;
  public Integer id_aggregazione;
  public Date data_inizio;
  public String desc_limite;
  public Double limite;
  public Double mot;
  public Double svs;
  public Double svi;
  public Date data_fine;
  public Date data_agg;
  public String autore_agg;
}
