package com.dortevo.cards;

/*
 * Holds a long together with whether it was set.
 */
public final class OptionalLong {
  private boolean unset = true;
  private long value = 0;
  
  /**
   * After reset, getValue returns 0, so check isUnset before trusting the value.
   */
  public final void reset() { unset = true; value = 0; }
  public final void set ( long value ) { unset = false; this.value = value; }
  
  public final boolean isUnset() { return unset; }
  public final long getValue() { return value; }
}//OptionalLong
