package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.Date;

/**
 * questa classe e' la superclasse dell'oggetto Network
 * rappresenta i campi della rete (NETWORK)
 */
public class NetworkRecord implements Serializable {

	private static final long serialVersionUID = 1205675271862868984L;
	
  public static final String VERSION = "$Revision: 1.3 $";
	
  /**
   * Identificativo univoco della rete
   */
  public String id_rete_monit;
  
  /**
   * stringa descrittiva della rete
   */
  public String denominazione;
  
  public Integer fl_privata;
  public Date data_agg;
  public String autore_agg;
  
  /**
   * Due reti sono uguali se sono della stessa classe
   * e hanno lo stesso id_rete_monit.
   */
  public boolean equals(Object obj) {
    // Uses a getClass comparison rather than instanceof, so a Network never equals a plain
    // NetworkRecord with the same id.
    if(obj == this)
      return true;
    
    if((obj == null) || (obj.getClass() != this.getClass()))
      return false;
    
    // object is of the same class as this one at this point
    NetworkRecord net = (NetworkRecord)obj;
    // Two records whose id_rete_monit are both null are equal.
    return (this.id_rete_monit == net.id_rete_monit) || 
    (this.id_rete_monit != null && this.id_rete_monit.equals(net.id_rete_monit));
  }

  /**
   * Preferisce usare la denominazione se c'e',
   * altrimenti il proprio codice della rete
   * @return una stringa coi dati della rete
   */
  public String toString() {
    if ( denominazione != null )
      return denominazione;
    
    // Returns null when both denominazione and id_rete_monit are null.
    return id_rete_monit;
  }

  /**
   * Only the id is included.
   */
  public String toDetailedString() {
    StringBuffer strBuff = new StringBuffer();
    strBuff.append("id_rete_monit=" + id_rete_monit +"\n");
    return strBuff.toString();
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
    hash = 31*hash + (null == this.id_rete_monit ? 0 : this.id_rete_monit.hashCode());
    
    // Uses only id_rete_monit, the same field as equals. A null id gives 31*7 + 0 = 217.
    return hash;
  }

}
