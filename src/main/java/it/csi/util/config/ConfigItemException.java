/*
 * Configuration error narrowed to a single item, catchable as ConfigException.
 */
package it.csi.util.config;

public class ConfigItemException extends ConfigException {

  private static final long serialVersionUID = 194057801216830641L;

  public ConfigItemException(String s) { super(s); }
}
