/*
 * Holds a label and a one-way interrupted flag. Both fields are volatile, so a value one thread
 * writes is seen by other threads without locking.
 */
package it.csi.aria.dbmanager.engine;

public class Activity
{
  private volatile String name = null;
  private volatile boolean interrupted = false;

  //-------------------
  public void set(String name)
  {
    this.name = name;
  }
  //-------------------
  public String toString()
  {
    return name;
    }
  //-------------------
  public boolean isInterrupted()
  {
    return interrupted;
  }
  //-------------------
  public void interrupt()
  {
    interrupted = true;
  }
  //-------------------
}
