package it.csi.aria.dbmanager.engine;

public class ReadCounter {
  
  
  volatile long counter = 0;

  /**
   * <p>
   * This method adds the value to the counter
   * 
   * @param value the value to add.
   */
  public void add(int value)
  {
    // The int argument is widened to long, so the total can exceed the int range.
    this.counter = this.counter + value;
  }

  /**
   * <p>
   * Returns the counter current value.
   * 
   * @return the value.
   */
  public long getValue()
  {
    return this.counter;
  }

}
