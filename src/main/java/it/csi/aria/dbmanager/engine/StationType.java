/*
 * A serializable pair of a station-type id and its description; toString prints both in brackets,
 * giving [id_tp_stazione=null, des_tp_stazione=null] when neither is set.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

public class StationType implements Serializable {
	static final long serialVersionUID = -545405998314853508L;
	public static final String VERSION = "$Revision: 1.1 $";
	
	public Integer id_tp_stazione;
    public String des_tp_stazione;
	
    public String toString() {
    	return "[id_tp_stazione=" + id_tp_stazione + ", des_tp_stazione=" + des_tp_stazione + "]";
    }
}
