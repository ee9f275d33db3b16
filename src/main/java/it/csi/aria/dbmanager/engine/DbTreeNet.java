/*
 * Wraps an existing DbTree's station and parameter lists and adds monitoring networks, plus lookup
 * maps for zone types, zone attributes, station types, parameter types and measure units.
 * addNetworkList indexes the networks by id and attaches each station to every network it belongs
 * to, taken either from its history records or from its own network id. The get methods then
 * resolve a station or parameter record to its related object through these maps, returning null
 * when the record, the map or its key is missing. Network lookups work only after addNetworkList
 * has run with stations present.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class DbTreeNet extends DbTree implements Serializable
{
	private static final long serialVersionUID = -7567998450018662885L;

	public List listNetworks;
	
	private HashMap hmNetworks;
	
	private Map mapZoneTypes = null;
	private Map mapZoneAttributes = null;
	private Map mapStationTypes = null;
	private Map mapParameterTypes = null;
	private Map mapMeasureUnits = null;
	private Map mapParameterTranslation = null;
	private Map mapMeasureUnitsTranslation = null;
	
	/**
	 * Shares the source tree's lists by reference rather than copying them, so in-place changes to
	 * those lists affect both trees. The dates are not carried over.
	 */
	public DbTreeNet(DbTree tree)
	{
		super();
		
		this.listStations = tree.listStations;
		this.listMissingStations = tree.listMissingStations;
		this.listParameters = tree.listParameters;
		this.listMissingParameters = tree.listMissingParameters;
		super.setAria(tree.isAria());
	}
	
	/**
	 * A null list leaves the tree unchanged. With no stations the list is stored but not indexed,
	 * so getNetwork keeps returning null.
	 */
	public void addNetworkList(List networkList)
	{
		if (networkList==null) {
			return;
		}
		
		this.listNetworks = networkList;		
		
		if (this.listStations==null) {
			return;
		}
		
		this.hmNetworks = new HashMap();
		{
			ListIterator li_net = listNetworks.listIterator();
			while (li_net.hasNext()) {
				Network network = (Network) li_net.next();
				// A later network with the same id replaces the earlier one in the index.
				this.hmNetworks.put(network.id_rete_monit, network);
			}
		}
		
		{
			ListIterator li_st = this.listStations.listIterator();
			while (li_st.hasNext()) {
				Station station = (Station) li_st.next();
				
				if (station.listHstInstances == null) {
					addStationToNetwork(station, station.id_rete_monit);
					continue;
				}
				
				// The set keeps each network id once, so a station with several history records in
				// the same network is added to that network only once.
				HashSet hsStNets = new HashSet();
				{
					ListIterator liStationHst = station.listHstInstances.listIterator();
					while (liStationHst.hasNext()) {
						HstStationRecord stationRec = (HstStationRecord) liStationHst.next();
						hsStNets.add(stationRec.id_rete_monit);
					}
				}
				
				{
					Iterator itStNets = hsStNets.iterator();
					while (itStNets.hasNext()) {
						String idReteMonit = (String) itStNets.next();
						addStationToNetwork(station, idReteMonit);
					}
				}
			}
		}
	}
	
	/**
	 * Ignores a null station, a null id or an id not in the index. It creates the network's
	 * station list on first use and appends to it.
	 */
	private void addStationToNetwork(Station station, String idReteMonit)
	{
		if ((station == null) || (idReteMonit == null)) {
			return;
		}
		
		Network network = (Network) hmNetworks.get(idReteMonit);
		if (network == null) {
			return;
		}
		
		if (network.listStations == null) {
			network.listStations = new ArrayList();
		}
		
		network.listStations.add(station);
	}

	public void setZoneTypes(Map map)
	{
		mapZoneTypes = map;
	}
	
	/**
	 * Returns a live view of the map's values, or null when no map was set.
	 */
	public Collection getZoneTypes()
	{
		if (mapZoneTypes == null) return null;
		return mapZoneTypes.values();
	}

	public void setZoneAttributes(Map map)
	{
		mapZoneAttributes = map;
	}
	
	public Collection getZoneAttributes()
	{
		if (mapZoneAttributes == null) return null;
		return mapZoneAttributes.values();
	}

	public void setStationTypes(Map map)
	{
		mapStationTypes = map;
	}
	
	public Collection getStationTypes()
	{
		if (mapStationTypes == null) return null;
		return mapStationTypes.values();
	}
	
	public void setParameterTypes(Map map)
	{
		mapParameterTypes = map;
	}

	public Collection getParameterTypes()
	{
		if (mapParameterTypes == null) return null;
		return mapParameterTypes.values();
	}
	
	public Map getMeasureUnits() {
		return this.mapMeasureUnits;
	}
	
	public void setMeasureUnits(Map map) {
		this.mapMeasureUnits = map;
	}
	
	public Map getMapParameterTranslation() {
		return mapParameterTranslation;
	}

	public void setParameterTranslation(Map mapParameterTranslation) {
		this.mapParameterTranslation = mapParameterTranslation;
	}
	
	public Map getMapMeasureUnitsTranslation() {
		return mapMeasureUnitsTranslation;
	}

	public void setMeasureUnitsTranslation(Map mapMeasureUnitsTranslation) {
		this.mapMeasureUnitsTranslation = mapMeasureUnitsTranslation;
	}

	
	
	/**
	 * Returns null when the record, the map or the zone type id is missing.
	 */
	public ZoneType getZoneType(StationRecord sr)
	{
		if (sr == null || mapZoneTypes == null || sr.id_tp_zona == null)
			return null;
		
		return (ZoneType)mapZoneTypes.get(sr.id_tp_zona);
	}

	public ZoneAttribute getZoneAttribute(StationRecord sr)
	{
		if (sr == null || mapZoneAttributes == null || sr.id_caratt_zona == null)
			return null;
		
		return (ZoneAttribute)mapZoneAttributes.get(sr.id_caratt_zona);
	}

	public StationType getStationType(StationRecord sr)
	{
		if (sr == null || mapStationTypes == null || sr.id_tp_stazione == null)
			return null;
		
		return (StationType)mapStationTypes.get(sr.id_tp_stazione);
	}

	public MeasureUnit getMeasureUnit(ParameterRecord pr)
	{
		if (pr == null || mapMeasureUnits == null || pr.id_unita_misura == null)
			return null;
		
		return (MeasureUnit)mapMeasureUnits.get(pr.id_unita_misura);
	}

	public ParameterType getParameterType(ParameterRecord pr)
	{
		if (pr == null || mapParameterTypes == null || pr.tipologia == null)
			return null;
		
		return (ParameterType)mapParameterTypes.get(pr.tipologia);
	}

	public Network getNetwork(StationRecord sr)
	{
		if (sr == null || hmNetworks == null || sr.id_rete_monit == null)
			return null;
		
		return (Network)hmNetworks.get(sr.id_rete_monit);
	}

}
