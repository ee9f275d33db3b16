/*
 * Unchecked exception for a parameter index out of range, carrying a description.
 */
package it.csi.util.config;

public class ParamIndexOutOfBoundsException extends RuntimeException {

  private static final long serialVersionUID = 3789476832960760039L;

  public ParamIndexOutOfBoundsException(String description) {
    super(description);
  }
}
