package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * questa classe rappresenta un oggetto Regione e tutti i dati ad essa associati.
 * ogni regione ha al suo interno una lista (List) di oggetti Provincia
 */
public class Regione implements Serializable {
	
  private static final long serialVersionUID = 322096990066625525L;
	
  /**
   * Plain holder. provinceList links down to Provincia, whose regione field links back up.
   */
  public String codice_istat_reg;
  public String denominazione;
  public Integer superficie;
  public Date data_agg;
  
  /**
   * List of related provincie 
   */
  public List provinceList;
}
