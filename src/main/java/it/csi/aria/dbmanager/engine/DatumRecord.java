/*
 * Serializable record of one data point: a day date with an "HH:mm" time string, the original and
 * validated values, validation flags and an update date. DataUtils.makeDate joins data and ora
 * into one timestamp and requires data to be at midnight.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.Date;

public class DatumRecord implements Serializable
{
  private static final long serialVersionUID = -1355934466596042942L;

  public static final String VERSION =
    "$Revision: 1.4 $";

  public Date data;
  public String ora;
  public Integer id_aggregazione;
	public Double valore_originale;
	public Double valore_validato;
  public String tipologia_validaz;
  public String flag_validaz_autom;
  public String flag_gestore_sistema;
  public String flag_regione;
  public Date data_agg;
  
	public String toString()
	{
		// Prints every field in declaration order, and a null field prints as "null".
		return (
		  "[" + 
		  "data=" + data +
		  ", ora=" + ora +
		  ", id_aggregazione=" + id_aggregazione +
      ", valore_originale=" + valore_originale +
      ", valore_validato=" + valore_validato +
      ", tipologia_validaz=" + tipologia_validaz +
      ", flag_validaz_autom=" + flag_validaz_autom +
      ", flag_gestore_sistema=" + flag_gestore_sistema +
      ", flag_regione=" + flag_regione +
		  ", data_agg=" + data_agg +
		  "]");
	}
}
