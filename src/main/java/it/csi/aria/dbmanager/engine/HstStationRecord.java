/*
 * Adds a start date, an end date and an error flag to StationRecord.
 */
package it.csi.aria.dbmanager.engine;

import java.util.Date;

public class HstStationRecord extends StationRecord {
  
  public static final String VERSION = "$Revision: 1.2 $";

	public Date data_inizio = null;
	public Date data_fine = null;
	public boolean error = false;
}
