package it.csi.util.config;

import java.io.Serializable;

/**
 * Descrive un parametro di un item di configurazione: nome, tipo e valore
 * di default. Un parametro senza default e' obbligatorio.
 * Tipi: 0 = Integer, 4 = String, 6 = Boolean.
 */
public class Parameter implements Serializable {

  private static final long serialVersionUID = -2650406339377127394L;

  String name;
  int type;
  Object defaultValue;

  public Parameter(String name, int type) {
    this(name, type, null);
  }

  public Parameter(String name, int type, Object defaultValue) {
    this.name = name;
    this.type = type;
    this.defaultValue = defaultValue;
  }
}
