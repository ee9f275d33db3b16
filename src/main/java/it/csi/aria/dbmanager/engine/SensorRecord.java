/*
 * Extends a parameter key with one sensor's configuration: recording and sampling times, height,
 * decimals, instrument details, start-of-validity date, component number and the flg_ministero
 * flag. The fields are public and set directly by callers, and the three string methods only read
 * them. toString gives a short label, toDetailedString a raw field=value dump, and
 * toExtendedString a readable summary with units.
 */
package it.csi.aria.dbmanager.engine;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SensorRecord extends ParameterKey {	
	private static final long serialVersionUID = 3089807247727268190L;
	public static final String VERSION = "$Revision: 1.10 $";
	
	public Integer codice_sensore; 		
	/**
	 * Shown in minutes by toExtendedString.
	 */
	public Integer tempo_registrazione;    	
	/**
	 * Shown in seconds by toExtendedString.
	 */
	public Integer tempo_campionamento;   	
	/**
	 * Shown in centimetres by toExtendedString.
	 */
	public Double  altezza_sensore; 	
	public Integer	num_decimale_mce;			
	public Date data_inizio_validita; 	
	public String marca_strumento;  	
	public String campo_funzionamento;
	public String precisione;
	public String sensibilita;
	public Integer component_number; 
	public Boolean flg_ministero; 

    public String toString() {
		// Uses the inherited id_parametro as the label and falls back to the parent's rendering
		// only when it is null.
		if(id_parametro!=null)
		    return id_parametro;		
		return super.toString();	
	}
    
    public String toDetailedString() {
    	StringBuffer strBuff = new StringBuffer();
    	
    	// Covers only the key id and the fields up to data_inizio_validita; the Date prints
    	// through its own toString, and null fields print as the text null.
    	strBuff.append("id_parametro=" + id_parametro + "\n");
    	strBuff.append("codice_sensore=" + codice_sensore + "\n");
    	strBuff.append("tempo_registrazione=" + tempo_registrazione + "\n");
    	strBuff.append("tempo_campionamento="+ tempo_campionamento + "\n");
    	strBuff.append("altezza_sensore=" + altezza_sensore + "\n");
    	strBuff.append("num_decimale_mce=" + num_decimale_mce + "\n");
    	strBuff.append("data_inizio_validita=" + data_inizio_validita + "\n");
    	
    	return strBuff.toString();
    }
    
    public String toExtendedString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    	StringBuffer strBuff = new StringBuffer();
    	
    	strBuff.append("Tempo registrazione = ");
    	// Checked so a missing value prints as a bare null rather than null followed by the unit;
    	// for example, 15 gives Tempo registrazione = 15 minuti.
    	if(tempo_registrazione!=null)
    	    strBuff.append(tempo_registrazione + " minuti");
    	else
    	    strBuff.append("null");    	    
    	strBuff.append("\n");
    	
    	strBuff.append("Tempo campionamento = ");
    	if(tempo_campionamento!=null)
    	    strBuff.append(tempo_campionamento + " secondi");
    	else
    	    strBuff.append("null");    	    
    	strBuff.append("\n");
    	
    	strBuff.append("Altezza sensore = ");
    	if(altezza_sensore!=null)
    	    strBuff.append(altezza_sensore + " cm");
    	else
    	    strBuff.append("null");	    	    
    	strBuff.append("\n");
    	
    	strBuff.append("Marca strumento = " + marca_strumento + "\n");
    	strBuff.append("Campo funzionamento = " + campo_funzionamento + "\n");
    	strBuff.append("Precisione = " + precisione + "\n");
    	strBuff.append("Sensibilita' = " + sensibilita + "\n");

    	strBuff.append("Data inizio funzionamento = ");
    	// The null check keeps a missing date away from the formatter; a set date prints as
    	// two-digit day, two-digit month and four-digit year, separated by slashes.
    	if(data_inizio_validita!=null)
	    strBuff.append(sdf.format(data_inizio_validita));
    	else
    	    strBuff.append("null");

    	strBuff.append("\n");
    	
    	strBuff.append("Component number = ");
    	if(component_number!=null)
	    strBuff.append(component_number);
    	else
    	    strBuff.append("null");

    	strBuff.append("\n");

    	strBuff.append("Flag Ministero = ");
    	strBuff.append(flg_ministero!=null ? flg_ministero.toString() : "null");
    	strBuff.append("\n");
    	
    	return strBuff.toString();    	
    }
    
}
