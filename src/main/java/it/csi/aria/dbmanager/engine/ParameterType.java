/*
 * Serializable pair of a parameter type id and its description.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

/**
 * Questa classe rappresenta il TP_PARAMETRO come ottenuto da database
 */
public class ParameterType implements Serializable {
  static final long serialVersionUID = -5494711669338536388L;
  
  public static final String VERSION = "$Revision: 1.1 $";
  
  public String id_tp_parametro;
  public String des_tp_parametro;
  
  /**
   * Prints both fields in brackets, e.g. [id_tp_parametro=X, des_tp_parametro=null], where a null
   * field shows as the text null.
   */
  public String toString() {
    return "[id_tp_parametro=" + id_tp_parametro 
    + ", des_tp_parametro=" + des_tp_parametro + "]";
  }
  
}
