/*
 * Extends the station key, made of a commune code and a progressive number, with a station's
 * registry data: name, address, coordinates, elevations, network and zone codes. Three text
 * renderings serve different uses: toString gives a short label, toDetailedString a raw
 * field=value dump, and toExtendedString a formatted summary with units. isMobile classifies a
 * station by its commune code alone.
 */
package it.csi.aria.dbmanager.engine;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/* 
 * Rappresenta i dati salvati su una stazione. 
 */
public class StationRecord extends StationKey {	
	private static final long serialVersionUID = 1748466302623838022L;
	public static final String VERSION = "$Revision: 1.12 $";
	
	public String codice_stazione; 
	public String denominazione;
	public String indirizzo_localita;
	public Integer utm_x;
	public Integer utm_y;
	public Double quota_stazione;	
	public Date data_validita;
	public String tipologia;		
	public String id_rete_monit;
	public String cod_interno_rete;
	public Boolean fl_prop_nazionale;
	
	public Integer id_stazione;    
	public String des_stazione;		  
	public String id_tp_zona;	
	public Integer id_tp_stazione;
	public Integer id_caratt_zona;
	public String zona_ue;
    public Integer idgeo_new;
    public String codice_eoi = null;     
    public String idtab_allertamento_2 = null; 
	public String latitudine;
	public String longitudine;
    public String latitudine_n;
    public String longitudine_e;
    public Double quota_sito;
    
    /**
     * Falls back in order: the name, then code and progressive joined by a space (code 001001 and
     * progressive 2 give "001001 2"), then the key's hyphenated form, which appears when either
     * part is null, such as "001001-null".
     */
    public String toString() {	
        if(denominazione!=null)
		    return denominazione;		
		if(codice_istat_comune!=null && progr_punto_com!=null) {			
		    return codice_istat_comune + " " + progr_punto_com;
		}
		return super.toString();	
	}
    
    /**
     * Lists the key, the registry fields and the zone fields, but not the latitude and longitude
     * strings, quota_sito, idgeo_new or codice_eoi.
     */
    public String toDetailedString() {
    	StringBuffer strBuff = new StringBuffer();
    	
    	strBuff.append("codice_istat_comune=" + codice_istat_comune + "\n");
    	strBuff.append("progr_punto_com=" + progr_punto_com + "\n");
    	strBuff.append("codice_stazione=" + codice_stazione + "\n");
    	strBuff.append("denominazione=" + denominazione + "\n");
    	strBuff.append("indirizzo_localita=" + indirizzo_localita + "\n");
    	strBuff.append("utm_x=" + utm_x + "\n");
    	strBuff.append("utm_y=" + utm_y + "\n");
    	strBuff.append("quota_stazione=" + quota_stazione + "\n");
    	strBuff.append("data_validita=" + data_validita + "\n");
    	strBuff.append("tipologia=" + tipologia + "\n");
    	strBuff.append("id_rete_monit=" + id_rete_monit + "\n");
      	strBuff.append("cod_interno_rete=" + cod_interno_rete + "\n");
      	strBuff.append("fl_prop_nazionale=" + fl_prop_nazionale + "\n");
       	strBuff.append("id_stazione=" + id_stazione + "\n");
    	strBuff.append("des_stazione=" + des_stazione + "\n");
    	strBuff.append("id_tp_zona=" + id_tp_zona + "\n");
    	strBuff.append("id_tp_stazione=" + id_tp_stazione + "\n");
    	strBuff.append("id_caratt_zona=" + id_caratt_zona + "\n");
    	strBuff.append("zona_ue=" + zona_ue + "\n");
    	strBuff.append("idtab_allertamento_2=" + idtab_allertamento_2 + "\n");
    	
    	return strBuff.toString();
    }
    
    public String toExtendedString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    	// With zero fraction digits the elevation is rounded to a whole number using the default
    	// half-even rule, and the default locale's grouping separator applies; for example, 1234.5
    	// becomes 1,234 under an English locale.
    	DecimalFormat df = new DecimalFormat();
    	df.setMaximumFractionDigits(0);
    	df.setMinimumFractionDigits(0);
    	
      	StringBuffer strBuff = new StringBuffer();
    	
      	strBuff.append("Codice stazione = " + codice_stazione + "\n");
      	strBuff.append("Denominazione stazione = " + denominazione + "\n");
      	strBuff.append("Localita' = " + indirizzo_localita + "\n");
      	// Uses the latitudine_n and longitudine_e fields, not latitudine and longitudine.
      	strBuff.append("Latitudine N = " + latitudine_n + "\n");
      	strBuff.append("Longitudine E = " + longitudine_e + "\n");
    	strBuff.append("Utm x = " + utm_x + "\n");
    	strBuff.append("Utm y = " + utm_y + "\n");
    	    	
    	// Reports quota_sito rather than quota_stazione.
    	strBuff.append("Quota sito = ");
    	if(quota_sito!=null)
    	    strBuff.append(df.format(quota_sito) + " m s.l.m.");
    	else
    	    strBuff.append("null");    	    
    	strBuff.append("\n");
    	
    	strBuff.append("Data inizio funzionamento = ");
    	// The null check keeps a missing date away from the dd/MM/yyyy formatter.
    	if(data_validita!=null)
	    strBuff.append(sdf.format(data_validita));
    	else
    	    strBuff.append("null");
      
    	strBuff.append("\n");
    	
    	return strBuff.toString();    	
    }

    public boolean isMobile(){    	
    	// True only when the commune code equals one of the two literal codes; the literal is on
    	// the left so that a null code gives false instead of throwing.
    	return "999999".equals(this.codice_istat_comune) || "999998".equals(this.codice_istat_comune);
    }
}
