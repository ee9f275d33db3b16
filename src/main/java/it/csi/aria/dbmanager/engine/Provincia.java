package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * questa classe rappresenta un oggetto Provincia con tutti i suoi attributi.
 * I dati salvati sono quelli della tabella provincia in dbman
 * Ogni oggetto provincia ha una relazione many to one con l'oggetto regione a cui appartiene
 * e one to many con l'oggetto comune che gli appartiene
 */
public class Provincia implements Comparable, Serializable {

	private static final long serialVersionUID = -7968356432220287663L;
    
    /**
     * il codice istat della provincia
     */
    public String codice_istat_prov;
    
    public String denominazione;
    
    /**
     * la sigla automobilistica
     */
    public String sigla_auto;
    
    /**
     * il vecchio codice (dal 1981 in poi)
     */
    public String codice_istat_1981;
    
    public Date data_agg;
    
    /**
     * l'oggetto Regione a cui la provincia appartiene
     */
    public Regione regione;

    /**
     * list of related comuni
     */
    public List comuniList;

    /**
     * compare sigla_auto to comparable
     */
    public int compareTo(Object other) {
        // Sorting uses sigla_auto, while equals and hashCode use codice_istat_prov. A null
        // sigla_auto on this object throws NullPointerException.
        return this.sigla_auto.compareTo(((Provincia)other).sigla_auto);
    }

    /**
     * controlla l'uguaglianza tra due oggetti di tipo Provincia facendo il confronto tra
     * il codice istat della provincia
     */
    public boolean equals(Object prov){
     
    	// Provincia is a key of ReteProv.provinciaStazMap, so equals and hashCode must keep using
    	// the same field.
    	String cod_istat_p = ((Provincia) prov).codice_istat_prov;
    	return this.codice_istat_prov.equals(cod_istat_p);
    }
    
    /**
     * Restituisce un hashcode che fornisce un accesso rapido
     * per la ricerca di una HashMap.
     * Implementa l'hashcode con un numero primo.
     */
    public int hashCode()
    {
    // Start with a non-zero constant.
      int hash = 7;
      
      // the hash value should change if any of the
      // persistent fields are modified.
      hash = 31*hash + (null == this.codice_istat_prov ? 0 : this.codice_istat_prov.hashCode());
      
      // Null code gives 31*7 + 0 = 217.
      return hash;
    }
    
}
