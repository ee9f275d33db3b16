/*
 * Serializable record of one zone type, holding a String id and its description as public fields;
 * toString prints both as name=value pairs inside brackets.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

public class ZoneType implements Serializable {
    
    static final long serialVersionUID = -5819100313725504923L;
    
    public static final String VERSION = "$Revision: 1.1 $"; 

    public String id_tipo_zona;
    public String desc_tipo_zona;

    public String toString() {
        return "["
            + "id_tipo_zona=" + id_tipo_zona + ", "
            + "desc_tipo_zona=" + desc_tipo_zona
            + "]";
    }
}
