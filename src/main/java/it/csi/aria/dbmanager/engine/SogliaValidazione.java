/*
 * Holds a minimum and maximum validation threshold for one parameter. Equality, ordering and hash
 * depend only on id_parametro, so two thresholds with the same id count as equal whatever their
 * limits.
 */
package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

/** 
 * Soglie minima e massima di validazione di un parametro, identificate dall'id del parametro.
 */
public class SogliaValidazione implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	private String id_parametro; 	
	private double soglia_min;
	private double soglia_max;
	
	public SogliaValidazione() {
	}
	
	public SogliaValidazione(String id_parametro) {
		super();
		this.id_parametro = id_parametro;
	}

	public  String getId_parametro() {
		return id_parametro;
	}
	
	public void setId_parametro(String id_parametro) {
		this.id_parametro = id_parametro;
	}

	public double getSoglia_max() {
		return soglia_max;
	}

	public void setSoglia_max(double soglia_max) {
		this.soglia_max = soglia_max;
	}

	public double getSoglia_min() {
		return soglia_min;
	}

	public void setSoglia_min(double soglia_min) {
		this.soglia_min = soglia_min;
	}

	/**
	 * Expects a SogliaValidazione argument and a non-null id on this object; otherwise the cast or
	 * the call throws.
	 */
	public boolean equals(Object soglia) {
		return this.id_parametro.equals(((SogliaValidazione)soglia).id_parametro);	
	}
	
	public int compareTo(Object o) {
		return this.id_parametro.compareTo(((SogliaValidazione)o).id_parametro);	   
	}
	
	/**
	 * Follows equals by hashing only the id; a null id gives 31 * 7 = 217.
	 */
	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + (null == id_parametro ? 0 : id_parametro.hashCode());
		return hash;
	}
}
