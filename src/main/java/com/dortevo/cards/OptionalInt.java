/*
 * Holds an int together with a flag telling whether it was set; reset restores the unset flag and
 * a zero value.
 */
package com.dortevo.cards;

public final class OptionalInt {

  private boolean unset = true;
  private int value = 0;
  
  public final void reset() { unset = true; value = 0; }
  public final void set ( int value ) { unset = false; this.value = value; }
  
  public final boolean isUnset() { return unset; }
  public final int getValue() { return value; }
}//OptionalInt
