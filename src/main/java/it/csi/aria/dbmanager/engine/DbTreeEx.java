/*
 * Extends DbTree with its own date bounds and inclusion flags, measure units and an all-fields
 * flag, and estimates the data count from its own date range.
 */
package it.csi.aria.dbmanager.engine;

import java.util.Date;
import java.util.Map;

public class DbTreeEx extends DbTree
{

	private static final long serialVersionUID = 8374403696522616447L;

	/**
	 * These hide the inherited dates, so countDataForPeriod here reads these fields, not DbTree's.
	 */
	public Date startDate;
	public Date endDate;

	public boolean startDateIncluded = true;
	public boolean endDateIncluded = false;

	public Map measureUnits = null;
	public boolean allFields = false;

	public DbTreeEx()
	{
		super();
	}

	public long countDataForPeriod()
	{

		long counter = countDataForDay();
		long tmp = endDate.getTime() - startDate.getTime() + 60000;
		tmp /= 3600000;
		counter = counter * tmp / 24;

		return counter;
	}

}
