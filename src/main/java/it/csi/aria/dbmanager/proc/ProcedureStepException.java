/*
 * Checked exception with an optional message, independent of ProcedureException in the hierarchy.
 */
package it.csi.aria.dbmanager.proc;

public class ProcedureStepException extends Exception {

  private static final long serialVersionUID = 6232099900452048038L;

  public ProcedureStepException() { super(); }

  public ProcedureStepException(String s) { super(s); }
}
