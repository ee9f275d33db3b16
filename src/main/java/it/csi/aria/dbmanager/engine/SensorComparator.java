package it.csi.aria.dbmanager.engine;

public class SensorComparator extends ParamComparator {

  /**
   * compara due Sensori passati come oggetti
   */
  public int compare(Object obj1, Object obj2) {
    
    // estraggo il parameter dei due sensori
    Sensor se1 = (Sensor) obj1;
    Sensor se2 = (Sensor) obj2;
    
    ParameterRecord param1 = null;
    ParameterRecord param2 = null;
    
    if (se1 != null) { param1 = se1.parameter; }
    if (se2 != null) { param2 = se2.parameter; }
    
    // Sensors are ordered by their parameters, so a null sensor or a sensor without a parameter
    // sorts last.
    return super.compare(param1, param2);
    
  }
  
}
