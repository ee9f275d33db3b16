package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

/** 
 * Inglobata nell'oggetto Station, identifica in maniera univoca una Stazione.
 */ 
public class StationKey implements Serializable, Comparable {
	// dichiaro una serial version uid
	private static final long serialVersionUID = 6816494521630635312L;

	public static final String VERSION = "$Revision: 1.6 $";
        	
	public String codice_istat_comune; 
	public Integer progr_punto_com;
        
	/**
	 * Orders by comune code first, then by progressive; both fields must be non-null on either
	 * side.
	 */
	public int compareTo(Object o) {
		StationKey sk = (StationKey)o;
        int value = codice_istat_comune.compareTo(sk.codice_istat_comune);
        if (value != 0) {
            return value;
        }
        return progr_punto_com.compareTo(sk.progr_punto_com);
	}
	
    // Due chiavi sono uguali se hanno lo stesso comune e lo stesso progressivo
    public boolean equals(Object stationKey)
    {
		String cod_istat_comune = ((StationKey)stationKey).codice_istat_comune;
		Integer compare_progr_punto_com = ((StationKey)stationKey).progr_punto_com; 
		
		// Expects both fields of this key to be set and the argument to be a StationKey.
		if(this.codice_istat_comune.equals(cod_istat_comune))
		{
			return (this.progr_punto_com.equals(compare_progr_punto_com));
		}
		return false;
    }
    
	// I due oggetti uguali hanno lo stesso valore di hashcode
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys always hash alike; a null
		// field counts as 0.
		int hash = 7;
		hash = 31 * hash + (null == codice_istat_comune ? 0 : codice_istat_comune.hashCode());
		hash = 31 * hash + (null == progr_punto_com ? 0 : progr_punto_com.hashCode());
		return hash;
	}
	
	public String toString() {
		// E.g. comune "001272" with progressive 3 gives "001272-3".
		return codice_istat_comune + "-" + progr_punto_com;
	}
}
