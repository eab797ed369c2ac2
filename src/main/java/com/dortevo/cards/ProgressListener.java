package com.dortevo.cards;

/**
 * Callback that receives four int values for each progress update.
 */
public interface ProgressListener {
  public void update ( int nAverageUIMS, int nCurrentUIMS, int nCurrentPos, int nFileSize );
}//ProgressListener
