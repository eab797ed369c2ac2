package com.dortevo.cards;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Keeps a char array that is zero-filled when replaced or cleared.
 */
public final class SecureChars {
  private char[] chars = null;
  
  public SecureChars() {
    //avoid potential nullpointer
    chars = new char[0];
  }//SecureChars constructor
  
  /*
   * UTILITY FUNCTIONS
   */
  
  /**
   * Concat chars
   * @return char array of a[] + b[]
   */
  public static char[] concat ( char[] a, char[] b ) {
    // Neither input is cleared, so the caller still owns and must wipe a and b.
    char[] c = new char[ a.length + b.length ];
    System.arraycopy(a, 0, c, 0, a.length);
    System.arraycopy(b, 0, c, a.length, b.length );
    return c;
  }//concat chars
  
  /**
   * Check if two secure chars are the same
   */
  public static boolean equalsChars ( char[] a, char[] b ) {
    boolean result = false;
    
    // Arrays of different lengths are unequal. Otherwise the loop stops at the first differing
    // char.
    if ( a.length == b.length ) {
      result = true;
      for ( int u=0; u<a.length; u++ ) {
        if ( a[u] != b[u] ) { result = false; break; }
      }//for
    }//if
    
    return result;
  }//equalsChars
  
  public static byte[] toUtf8Bytes ( char[] value ) {
    byte[] result = null;
    try {
      CharBuffer cb = CharBuffer.wrap(value);
      Charset cs = Charset.forName("UTF-8");
      ByteBuffer bb = cs.encode(cb);
      // The encoder's buffer can be larger than the encoded data, so only limit bytes are copied.
      // Returns null if encoding throws.
      result = new byte[ bb.limit() ];
      bb.get(result, 0, bb.limit());
    } catch ( Exception ex ) { result = null; }
    return result;
  }//toUtf8Bytes
  
  /*
   * GETTER/SETTER FUNCTIONS
   */

  public final void clear() {
    if ( chars.length != 0 ) {
      Arrays.fill(chars, (char) 0);
      chars = new char[0];
    }//if
  }//SecureChars clear
  
  /**
   * Make a copy and clear the original
   */
  public final void set ( char[] chs ) {
    // Wipes the previous contents before dropping the reference.
    if ( chars.length > 0 )
      Arrays.fill ( chars, (char) 0 );

    chars = chs.clone();
    
    // The caller's array is zero-filled, so it cannot be used after this call.
    Arrays.fill ( chs, (char) 0 );
  }//SecureChars set
  
  /**
   * Returns the internal array itself; a later clear or set wipes what the caller holds.
   */
  public final char[] get() {
    return chars;
  }//SecureChars get
  
}//SecureChars
