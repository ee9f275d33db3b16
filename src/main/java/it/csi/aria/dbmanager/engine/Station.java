package it.csi.aria.dbmanager.engine;

import java.util.List;

/*
 * Contiene i dati di una stazione e le liste dei sensori installati sulla stazione stessa.
 */
public class Station extends StationRecord {
	private static final long serialVersionUID = 8737886234813522998L;
	public static final String VERSION = "$Revision: 1.7 $";

	// sensori della stazione
	public List listSensors = null;
	
	// liste separate per i sensori non validi e mancanti
	public List listInvalidSensors = null;
	public List listMissingSensors = null;
	
	public boolean selected = false;
	public boolean modified = false;

	public int userParam = 0;
		
	// indica la possibilita' di leggere i dati relativi alla stazione
	boolean readEnable = true;
	
	/**
	 * Like the other lists, this starts null rather than empty, so check for null before
	 * iterating.
	 */
	public List listHstInstances = null;
}
