/*
 * Checked exception that a procedure's executeImpl declares for failures, with an optional
 * message.
 */
package it.csi.aria.dbmanager.proc;

public class ProcedureException extends Exception {

  private static final long serialVersionUID = 4700711687485813120L;

  public ProcedureException() { super(); }

  public ProcedureException(String message) { super(message); }
}
