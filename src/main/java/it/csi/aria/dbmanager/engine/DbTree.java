/*
 * Holds a selection of monitoring stations with their sensors, the parameters, lists of missing
 * stations and parameters, and a date range, and estimates how many data values that selection
 * yields. countDataForDay sums each sensor's readings per day, and countDataForPeriod scales that
 * sum by the whole hours between startDate and endDate, so both dates must be set before calling
 * it.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

public class DbTree implements Serializable
{

	private static final long serialVersionUID = 3912821593352422340L;
	public static final String VERSION = "$Revision: 1.8 $";

	public List listStations;

	public List listMissingStations;

	public List listParameters;

	public List listMissingParameters;

	public Date startDate;
	public Date endDate;

	private boolean isAria = false;

	/**
	 * Example: 168 values per day over a range from 00:00 to 23:59 gives 86340000 + 60000 ms,
	 * which is 24 hours, so the result is 168 * 24 / 24 = 168. The added minute makes an end one
	 * minute before the hour count as a full hour.
	 */
	public long countDataForPeriod()
	{
		long counter = countDataForDay();
		long tmp = endDate.getTime() - startDate.getTime() + 60000;
		tmp /= 3600000;
		counter = counter * tmp / 24;

		return counter;
	}

	public synchronized String toString()
	{
		StringBuffer strBuff = new StringBuffer();

		if (listParameters != null)
		{
			ListIterator li_param = listParameters.listIterator();
			while (li_param.hasNext())
			{
				Parameter actualParameter = (Parameter) li_param.next();

				strBuff.append(actualParameter + "\n");
			}
			strBuff.append("\n");
		}
		if (listStations != null)
		{

			ListIterator li_staz = listStations.listIterator();
			while (li_staz.hasNext())
			{
				Station actualStation = (Station) li_staz.next();

				strBuff.append(actualStation + "\n");

				if (actualStation.listSensors != null)
				{
					ListIterator li_sens = actualStation.listSensors
							.listIterator();
					while (li_sens.hasNext())
					{
						Sensor actualSensor = (Sensor) li_sens.next();
						strBuff.append(actualSensor + "\n");
					}

					strBuff.append("\n");
				}
			}
		}

		return strBuff.toString();
	}

	public long countDataForDay()
	{
		long counter = 0;

		if (listStations != null)
		{
			ListIterator li_staz = listStations.listIterator();
			while (li_staz.hasNext())
			{
				Station st = (Station) li_staz.next();

				if (st.listSensors != null)
				{
					ListIterator li_sens = st.listSensors.listIterator();
					while (li_sens.hasNext())
					{
						Sensor se = (Sensor) li_sens.next();

						Integer regTime = se.tempo_registrazione;
						if (regTime != null)
						{
							int rt = regTime.intValue();
							if (rt > 0)
							{
								// Integer division: a 7-minute interval gives 1440 / 7 = 205. Null
								// or non-positive intervals are skipped.
								counter += 24 * 60 / rt;
							}
						}
					}
				}
			}
		}

		return counter;
	}

	public boolean isAria()
	{
		return this.isAria;
	}

	void setAria(boolean value)
	{
		this.isAria = value;
	}

}
