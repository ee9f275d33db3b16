/*
 * Links a station, identified by its commune code and progressive number, to a parameter id. The
 * values are set once in the constructor and can only be read through getters.
 */
package it.csi.aria.dbmanager.engine;

/**
 * Associazione tra una stazione e un sensore
 */
public class StationSensor {
	private String codice_istat_comune;
	private Integer progr_punto_com;
	private String id_parametro;
	
	public StationSensor(String codice_istat_comune, Integer progr_punto_com, String id_parametro) {
		this.codice_istat_comune = codice_istat_comune;
		this.progr_punto_com = progr_punto_com;
		this.id_parametro = id_parametro;
	}
	
	public String getCodiceIstatComune() {
		return codice_istat_comune;
	}
	
	public Integer getProgrPuntoCom() {
		return progr_punto_com;
	}
	
	public String getIdParametro() {
		return id_parametro;
	}
}
