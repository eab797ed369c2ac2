/*
 * Filename filter that accepts only names ending in .bak, in any letter case, and ignores dir.
 */
package com.dortevo.cards;

import java.io.File;
import java.io.FilenameFilter;

final class BackupFileFilter implements FilenameFilter {
  @Override
  public final boolean accept ( File dir, String name ) {
    return ( name.toLowerCase().endsWith(".bak") );
  }//accept
}//BackupFileFilter
