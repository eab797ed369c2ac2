/*
 * Callback that receives two count pairs: current of total, and progress of max.
 */
package com.dortevo.cards;

public interface ProgressListener {
  public void update ( int current, int total, int progress, int max );
}//ProgressListener
