/*
 * Immutable snapshot of a procedure's state code, which is one of the five constants, plus a
 * progress percent and message. Procedure.getStatus builds a new one on each call.
 */
package it.csi.aria.dbmanager.proc;

import java.io.Serializable;

public class ProcedureStatus implements Serializable {

  static final long serialVersionUID = 2748489274637542081L;

  public static final int UNDEFINED   = 0;
  public static final int RUNNING     = 1;
  public static final int COMPLETED   = 2;
  public static final int FAILED      = 3;
  public static final int INTERRUPTED = 4;

  private int status;

  private int progressPercent;
  private String progressMessage;

  /**
   * Gives UNDEFINED with percent 0, whereas Procedure.getStatus passes -1 when a subclass reports
   * no progress.
   */
  public ProcedureStatus() { this(0, 0, null); }

  public ProcedureStatus(int status,
                         int progressPercent,
                         String progressMessage) {
    this.status = status;
    this.progressPercent = progressPercent;
    this.progressMessage = progressMessage;
  }

  /**
   * Returns the raw code, for example 3 for FAILED, for callers that compare against the
   * constants.
   */
  public int getValue() { return status; }

  public boolean isUndefined() { return (status == UNDEFINED); }

  public boolean isRunning() { return (status == RUNNING); }

  public boolean isCompleted() { return (status == COMPLETED); }

  public boolean isFailed() { return (status == FAILED); }

  public boolean isInterrupted() { return (status == INTERRUPTED); }

  public int getProgessPercent() { return progressPercent; }

  public String getProgressMessage() { return progressMessage; }
}
