package it.csi.aria.dbmanager.engine;

/**
 * Questo e' il filtro da applicare ai sensori per 
 * selezionare solo particolari sensori
 */
public interface SensorFilter {

  /**
   * E' il metodo che viene chiamato per ogni singolo sensore.
   * @param sensor il sensore da esaminare
   * @return true se il sensore e' accettato dal filtro
   */
  boolean accept(Sensor sensor);
  
}
