package it.csi.aria.dbmanager.engine;

/**
 * Filtro da applicare ad un elenco di stazioni
 */
public interface StationFilter {
	/**
	 * Decides for a single station whether it passes the filter.
	 */
	boolean accept(Station station);
}
