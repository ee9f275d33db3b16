package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

/**
 * <p>
 * This class is the class used to search a set of ParameterRecord.
 * Uses the id_parametro information ONLY as a search criteria.
 * <p>
 * Please note that ParameterKey compared with ParameterKey and ParameterRecord is OK.
 */
public class ParameterKey implements Serializable {

	private static final long serialVersionUID = 3561074345195088334L;

  public static final String VERSION = "$Revision: 1.4 $";
  
  
  /** 
   * Codice che indica la tipologia del parametro (chiave primaria)
   */
  public String id_parametro;
  
  /**
   * This method compares this ParameterKey with the specified object for order.
   * <p>
   * It makes a cast to ParameterKey so if you use this method
   * with objects different from ParameterKey it would fail
   * with a ClassCastException.
   * 
   * @param o parameterKey object to process.
   * @return a negative integer, zero, or a positive integer as this object 
   * is less than, equal to, or greater than the specified object.
   */
  public int compareTo(Object o) {
    
    ParameterKey pk = (ParameterKey)o;
    
    // Throws NullPointerException when this id_parametro is null. The class does not declare
    // Comparable, so collection sorting does not call this method.
    return id_parametro.compareTo(pk.id_parametro);
  }

}
