/*
 * Checked base exception for configuration errors, carrying only a message.
 */
package it.csi.util.config;

public class ConfigException extends Exception {

  private static final long serialVersionUID = -1755267570096404551L;

  public ConfigException(String s) { super(s); }
}
