/*
 * Serializable record of one zone attribute with an Integer id and two description fields, all
 * public and set directly; toString prints each field as name=value inside brackets.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

public class ZoneAttribute implements Serializable {
    
    static final long serialVersionUID = -5767108431144307595L;
    
    public static final String VERSION = "$Revision: 1.1 $"; 

    public Integer id_caratt_zona;
    public String des_caratt_zona;
    public String des_caratt_zona_dem;

    public String toString() {
        return "["
            + "id_caratt_zona=" + id_caratt_zona + ", "
            + "des_caratt_zona=" + des_caratt_zona + ", "
            + "des_caratt_zona_dem=" + des_caratt_zona_dem
            + "]";
    }
}
