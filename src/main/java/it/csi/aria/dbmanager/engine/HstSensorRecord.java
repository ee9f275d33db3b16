/*
 * Extends SensorRecord with start and end dates, an error flag, a Sensor and a data list, all
 * unset by default.
 */
package it.csi.aria.dbmanager.engine;

import java.util.Date;
import java.util.List;

public class HstSensorRecord extends SensorRecord {
  
  public static final String VERSION = "$Revision: 1.5 $";

	public Date data_inizio = null;
	public Date data_fine = null;
	public boolean error = false;
	
	public Sensor sensor = null;
	public List data = null;
}
