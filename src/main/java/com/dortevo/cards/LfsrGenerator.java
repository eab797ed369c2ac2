package com.dortevo.cards;

/**
 * A zero state never changes, so every byte would be 0; the starting state must be nonzero.
 */
public final class LfsrGenerator {
  private long state = 0;

  //constructor sets the initial state of the LFSR (nonzero)
  public LfsrGenerator ( long startingState ) { state = startingState; }
  
  //each iteration generates a byte of output
  public final int nextByte() {
    long bit;
    int nextByte = 0;
    
    //i need 8 bits for the output byte
    for ( int i=0; i < 8; i++ ) {
      //check low order bit, apply the feedback mask when it is set
      bit = ( (state & 0x0000000000000001) == 0 ? 0 : 1 );
      if ( bit == 0 )
        state = ( state >> 1 );
      else
        state = ( ( state >> 1 ) ^ 0xffffffff80000057L );
      
      //strip off all but low order bit, shift it to position, add it to byte
      nextByte |= ( (state & 0x0000000000000001) << i );
    }//for
    
    return nextByte;
  }//nextByte
}//LfsrGenerator
