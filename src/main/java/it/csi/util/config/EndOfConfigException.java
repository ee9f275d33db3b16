/*
 * Checked exception with a message, not a subclass of ConfigException.
 */
package it.csi.util.config;

public class EndOfConfigException extends Exception {

  private static final long serialVersionUID = 4656555347992246691L;

  public EndOfConfigException(String s) { super(s); }
}
