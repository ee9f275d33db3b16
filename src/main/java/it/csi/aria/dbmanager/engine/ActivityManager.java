/*
 * Records the name of the current activity and a stop request that, once stopActivity sets it,
 * stays set for the life of the object.
 */
package it.csi.aria.dbmanager.engine;

public class ActivityManager
{
  private String actName = null;
  private boolean stopping = false;

  //-------------------
  public ActivityManager()
  {
  }
  //-------------------
  public void setActivity(String name)
  {
    actName = name;
  }
  //-------------------
  public String getActivity()
  {
    // A name never set, or set to null, reads back as an empty string, so callers need no null
    // check.
    return (actName == null ? "" : actName);
  }
  //-------------------
  public boolean isStopping()
  {
    return stopping;
  }
  //-------------------
  public void stopActivity()
  {
    stopping = true;
  }
  //-------------------
}
