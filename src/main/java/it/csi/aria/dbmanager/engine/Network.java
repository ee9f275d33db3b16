package it.csi.aria.dbmanager.engine;

import java.util.List;

/**
 * questa classe rappresenta l'oggetto Network usato da dbmanager
 * pressoche' tutti i dati della superclasse (NetworkRecord) sono pubblici
 */
public class Network extends NetworkRecord {

	private static final long serialVersionUID = 1205675271862868984L;
	
	/**
	 * Stations of this network. When this is null, GeoTree gives the network no ReteProv entry.
	 */
	public List listStations;
}
