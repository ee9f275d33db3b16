/*
 * Static helpers that work on a DbTree's stations, sensors and parameters, mostly changing the
 * given tree in place. They prune it to the selected sensors, clear selection flags, user bits or
 * loaded data, group sensors under wrapped parameters, build a reduced copy of the selection, find
 * a sensor by station and parameter keys, and deep-copy any object through serialization.
 * linkSensorsToParams replaces the parameter list with ParameterWS wrappers, and clearData then
 * also reaches sensors through those wrappers.
 */
package it.csi.aria.dbmanager.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

public class DbTreeUtil
{

	/**
	 * Changes the tree in place: it drops the parameter list, removes unselected sensors through
	 * the iterator, then removes any station left without sensors, including stations that had
	 * none.
	 */
	public static void filterSelection(DbTree srcTree)
	{
		srcTree.listParameters = null;

		if (srcTree.listStations == null)
		{
			srcTree.listStations = new ArrayList();
		}

		ListIterator li_st = srcTree.listStations.listIterator();
		while (li_st.hasNext())
		{
			Station station = (Station) li_st.next();

			if (station.listSensors == null)
			{
				station.listSensors = new ArrayList();
			}

			ListIterator li_se = station.listSensors.listIterator();
			while (li_se.hasNext())
			{
				Sensor sensor = (Sensor) li_se.next();

				if (!sensor.selected)
				{
					li_se.remove();
				}
			}

			if (station.listSensors.size() == 0)
			{
				li_st.remove();
			}
		}
	}

	/**
	 * Resets the selected flag on every parameter, station and sensor, skipping null lists.
	 */
	public static void clearSelection(DbTree srcTree)
	{
		if (srcTree == null)
		{
			return;
		}

		if (srcTree.listParameters != null)
		{
			ListIterator li_pa = srcTree.listParameters.listIterator();
			while (li_pa.hasNext())
			{
				Parameter param = (Parameter) li_pa.next();
				param.selected = false;
			}
		}

		if (srcTree.listStations != null)
		{
			ListIterator li_st = srcTree.listStations.listIterator();
			while (li_st.hasNext())
			{
				Station station = (Station) li_st.next();
				station.selected = false;

				if (station.listSensors != null)
				{
					ListIterator li_se = station.listSensors.listIterator();
					while (li_se.hasNext())
					{
						Sensor sensor = (Sensor) li_se.next();
						sensor.selected = false;
					}
				}
			}
		}
	}

	/**
	 * Replaces each parameter with a ParameterWS wrapper, then appends every sensor to the wrapper
	 * of its parameter, looked up by the original Parameter object, so each sensor's parameter
	 * must be in the tree's parameter list. Wrapping happens even when there are no stations. With
	 * pruneEmptyNodes, stations without sensors and parameters with no linked sensors are removed.
	 */
	public static void linkSensorsToParams(DbTree srcTree, boolean pruneEmptyNodes)
	{
		if (srcTree.listParameters == null)
		{
			return;
		}

		if (srcTree.listParameters.size() == 0)
		{
			return;
		}

		ArrayList paramsWS = new ArrayList();
		HashMap hmTransParam = new HashMap();
		{
			ListIterator li = srcTree.listParameters.listIterator();
			while (li.hasNext())
			{
				Parameter p = (Parameter) li.next();
				ParameterWS pws = new ParameterWS(p);
				paramsWS.add(pws);
				// Keyed by the original parameter so that sensors, which still point to it, can be
				// matched to their wrapper below.
				hmTransParam.put(p, pws);
			}

			srcTree.listParameters = paramsWS;
		}

		if (srcTree.listStations == null)
		{
			return;
		}

		if (srcTree.listStations.size() == 0)
		{
			return;
		}

		{
			ListIterator li_st = srcTree.listStations.listIterator();
			while (li_st.hasNext())
			{
				Station st = (Station) li_st.next();

				if (st.listSensors == null)
				{
					continue;
				}

				ListIterator li_se = st.listSensors.listIterator();
				while (li_se.hasNext())
				{
					Sensor se = (Sensor) li_se.next();

					ParameterWS pws = (ParameterWS) hmTransParam.get(se.parameter);
					pws.listSensors.add(se);

				}
			}
		}

		if (pruneEmptyNodes)
		{

			{
				ListIterator li_st = srcTree.listStations.listIterator();
				while (li_st.hasNext())
				{
					Station st = (Station) li_st.next();

					if ((st.listSensors == null) || (st.listSensors.size() == 0))
					{
						li_st.remove();
					}
				}
			}

			{
				ListIterator li_pa = srcTree.listParameters.listIterator();
				while (li_pa.hasNext())
				{
					ParameterWS pws = (ParameterWS) li_pa.next();

					if (pws.listSensors.size() == 0)
					{
						li_pa.remove();
					}
				}
			}
		}
	}

	/**
	 * Builds a separate tree, leaving the source untouched, that carries only the identifying
	 * keys: each station's codice_istat_comune and progr_punto_com, and each selected sensor's
	 * id_parametro. Station selection flags are not consulted, and stations with no selected
	 * sensor are left out.
	 */
	public static DbTree makeTreeFromSelection(DbTree srcTree)
	{
		DbTree newTree = new DbTree();
		newTree.listParameters = null;
		newTree.listStations = new ArrayList();

		if (srcTree.listStations != null)
		{
			ListIterator li_st = srcTree.listStations.listIterator();
			while (li_st.hasNext())
			{
				Station station = (Station) li_st.next();

				if (station.listSensors == null)
				{
					continue;
				}

				Station newStation = new Station();

				newStation.codice_istat_comune = station.codice_istat_comune;
				newStation.progr_punto_com = station.progr_punto_com;

				newStation.listSensors = new ArrayList();

				ListIterator li_se = station.listSensors.listIterator();
				while (li_se.hasNext())
				{
					Sensor sensor = (Sensor) li_se.next();

					if (!sensor.selected)
					{
						continue;
					}

					Sensor newSensor = new Sensor();

					newSensor.id_parametro = sensor.id_parametro;

					newStation.listSensors.add(newSensor);
				}

				if (newStation.listSensors.size() > 0)
				{
					newTree.listStations.add(newStation);
				}
			}
		}

		return newTree;
	}

	/**
	 * Linear search that returns the first sensor whose station matches both codice_istat_comune
	 * and progr_punto_com and whose id_parametro matches. Station keys must be non-null because
	 * equals is called on them. A matching station without the sensor does not stop the search.
	 */
	public static Sensor findSensor(DbTree tree, StationSensor ss)
	{
		if (tree.listStations == null)
		{
			return null;
		}

		ListIterator li_staz = tree.listStations.listIterator();

		while (li_staz.hasNext())
		{
			Station st = (Station) li_staz.next();

			if (st.codice_istat_comune.equals(ss.getCodiceIstatComune()) && st.progr_punto_com.equals(ss.getProgrPuntoCom()))
			{
				if (st.listSensors != null)
				{
					ListIterator li_sens = st.listSensors.listIterator();
					while (li_sens.hasNext())
					{
						Sensor se = (Sensor) li_sens.next();
						if (se.id_parametro.equals(ss.getIdParametro()))
						{
							return se;
						}
					}
				}
			}
		}

		return null;
	}

	public static void clearUserParamBits(DbTree tree, int bits)
	{
		if (tree.listStations != null)
		{
			for (Iterator it1 = tree.listStations.iterator(); it1.hasNext();)
			{
				Station st = (Station) it1.next();

				// Clears only the given bits: userParam 11 (1011) with bits 2 (0010) becomes 9
				// (1001).
				st.userParam = st.userParam & ~bits;

				if (st.listSensors != null)
				{
					for (Iterator it2 = st.listSensors.iterator(); it2.hasNext();)
					{
						Sensor se = (Sensor) it2.next();

						se.userParam = se.userParam & ~bits;
					}
				}
			}
		}

		if (tree.listParameters != null)
		{
			for (Iterator it1 = tree.listParameters.iterator(); it1.hasNext();)
			{
				Parameter pa = (Parameter) it1.next();

				pa.userParam = pa.userParam & ~bits;
			}
		}

	}

	/**
	 * Drops loaded values from each sensor and its history records, first through stations and
	 * then through ParameterWS wrappers. Plain Parameter entries hold no sensors and are skipped.
	 */
	public static void clearData(DbTree tree)
	{
		if (tree.listStations != null)
		{
			ListIterator li_st = tree.listStations.listIterator();
			while (li_st.hasNext())
			{
				Station st = (Station) li_st.next();

				if (st.listSensors == null)
				{
					continue;
				}

				ListIterator li_se = st.listSensors.listIterator();
				while (li_se.hasNext())
				{
					Sensor se = (Sensor) li_se.next();

					se.data = null;

					if (se.listHstInstances != null)
					{
						Iterator itHst = se.listHstInstances.iterator();
						while (itHst.hasNext())
						{
							HstSensorRecord hsr = (HstSensorRecord) itHst.next();
							hsr.data = null;
						}
					}

				}
			}
		}

		if (tree.listParameters != null)
		{
			ListIterator li_pa = tree.listParameters.listIterator();
			while (li_pa.hasNext())
			{
				Parameter pa = (Parameter) li_pa.next();

				if (pa == null)
				{
					continue;
				}

				if (!(pa instanceof ParameterWS))
				{
					continue;
				}

				ParameterWS paws = (ParameterWS) pa;

				if (paws.listSensors == null)
				{
					continue;
				}

				ListIterator li_se = paws.listSensors.listIterator();
				while (li_se.hasNext())
				{
					Sensor se = (Sensor) li_se.next();

					se.data = null;

					if (se.listHstInstances != null)
					{
						Iterator itHst = se.listHstInstances.iterator();
						while (itHst.hasNext())
						{
							HstSensorRecord hsr = (HstSensorRecord) itHst.next();
							hsr.data = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Deep copy made by serializing to a byte array and reading it back. Every object reachable
	 * from the argument must be Serializable, otherwise writeObject throws.
	 */
	public static Object copy(Object objOriginal) throws IOException, ClassNotFoundException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(objOriginal);
		oos.flush();
		oos.close();

		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		ObjectInputStream ois = new ObjectInputStream(bais);
		return ois.readObject();
	}
}
