/*
 * Serializable holder for a unit of measure: its id, description, plain and HTML symbols, a second
 * integer id and update details.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.Date;

public class MeasureUnit implements Serializable {
  
  static final long serialVersionUID = 681985576053433481L;
	
  public static final String REVISION = "$Revision: 1.6 $";
	
	public String id_unita_misura;
	public String descrizione;
	public Date data_agg;
	public String autore_agg;
	public String simbolo;
	public String simbolo_html;
	public Integer id_unita_misura_apat;
  
}
