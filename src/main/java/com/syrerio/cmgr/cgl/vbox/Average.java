package com.syrerio.cmgr.cgl.vbox;

/**
 *  Maintains an ongoing average.
 */
class Average {
  private int count = 0;
  private int total = 0;

  /**
   * Discard current statistics and start statistics gathering from scratch. 
   */
  public final void reset() {
    total = 0;
    count = 0;
  }

  /**
   * Determines whether the current average value is valid. A false value is 
   * returned if no values were given.
   */
  public final boolean isValid() {
    return count > 0;
  }

  /**
   * Returns the current average value or 0 if no values were given since 
   * the average was last reset.
   */
  public final int getValue() {
    // Integer division truncates toward zero: adding 3 and 4 gives 7 / 2 = 3.
    return(count > 0 ? total / count : 0);
  }

  /**
   * Adds a value to be used for calculating the average. 
   */
  public final void add(int value) {
    // total is an int, so a long run of large values can overflow it.
    total += value;
    ++count;
  }
}
