package com.dortevo.cards;

/*
 * Holds a boolean together with whether it was set.
 */
public final class OptionalBoolean {
  private boolean unset = true;
  private boolean value = false;
  
  /**
   * After reset, getValue returns false, so check isUnset before trusting the value.
   */
  public final void reset() { unset = true; value = false; }
  public final void set ( boolean value ) { unset = false; this.value = value; }
  
  public final boolean isUnset() { return unset; }
  public final boolean getValue() { return value; }
}//OptionalBoolean
