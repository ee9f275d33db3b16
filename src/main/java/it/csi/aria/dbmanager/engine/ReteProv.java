package it.csi.aria.dbmanager.engine;

import java.util.HashMap;

/**
 * Questa classe rappresenta una rete con tutte le stazioni per provincia
 */
public class ReteProv {

  /**
   * rappresenta la rete di cui si vogliono tutte le stazioni raggruppate per provincia
   */
  public NetworkRecord rete;
  
  /**
   * HashMap che associa a ogni provincia l'elenco delle stazioni
   * della rete.
   * Keys= provincia
   * Values= elenco delle stazioni (List)
   */
  public HashMap provinciaStazMap;
  
  
  public ReteProv() {
    // The map starts empty, so callers can add to it without a null check.
    this.provinciaStazMap = new HashMap();
  }
  
  /**
   * controlla l'uguaglianza tra due oggetti di tipo ReteProv facendo il confronto tra
   * le reti (id_rete_monit)
   */
  public boolean equals(Object net){
    // Equality uses only rete.id_rete_monit, so rete must be set on both objects.
    String id_rete_mon = ((ReteProv) net).rete.id_rete_monit;
    return this.rete.id_rete_monit.equals(id_rete_mon);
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
    hash = 31*hash + (null == this.rete ? 0 : this.rete.hashCode());
    
    // Uses the network's hashCode, which is based on id_rete_monit as equals is. A null rete gives
    // 217.
    return hash;
  }
  
}
