package com.dortevo.cards;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static fields hold the state of the last call: header values from readHeader and result paths
 * from writeVault and createBackup.
 */
public final class VaultBackup {
  public static int cypherKeyLength = 256;
  public static boolean useRandomization = true;
  public static boolean useCompression = true;
  public static byte[] versionBytes = null;
  public static byte[] encryptedContainer = null;
  /**
   * Set only after a successful daily move; cleared at the start of every writeVault call.
   */
  public static String containerBackupPath = null;  //set when an automatic container backup was made
  /**
   * Set only when createBackup succeeds; cleared at the start of every call.
   */
  public static String backupFilePath = null; //valid if manual backup was created
  
  /**
   * Create a manual backup of the vault on-demand
   * @return error message, or null on success
   */
  public static String createBackup (
      int cypherKeyLength, boolean useCompression, boolean useRandomization,
      String containerPath, String backupFolder, CardDocument cardDoc, char[] txtPassword ) {
    // The folder string is joined directly to the file name, so it must end with a path separator.
    String errMsg = null;
    backupFilePath = null;
    
    if ( !new File(backupFolder).exists() )
      errMsg = "Manual backup folder does not exist!";
    else {
      //construct a unique filename
      String userFileName = "SecureVaultBackup-" + CardCrypto.formatCurrentTime("yyyy-MM-dd") + "-#" + String.valueOf(1) + ".bak";
      File newBackupFile = new File ( backupFolder + userFileName );
      // Starts at 1 to match the first name tried; counts up until a name that does not exist yet
      // is found.
      int counter = 1;
      while ( newBackupFile.exists() ) {
        counter++;
        userFileName = "SecureVaultBackup-" + CardCrypto.formatCurrentTime("yyyy-MM-dd") + "-#" + String.valueOf(counter) + ".bak";
        newBackupFile = new File ( backupFolder + userFileName );
      }//while
      
      //write the backup file
      errMsg = writeVault (
          cypherKeyLength, useCompression, useRandomization, backupFolder + userFileName,
          containerPath, null, 0, cardDoc, txtPassword, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 } );

      // The path is published only when the write succeeded, so a failed call leaves it null.
      if ( errMsg == null )
        backupFilePath = backupFolder + userFileName;
    }//else
    
    return errMsg;
  }//createBackup
  
  /**
   * Write the vault to a file in the card storage format
   * @return error message, or null on success
   */
  public static String writeVault (
      int cypherKeyLength, boolean useCompression, boolean useRandomization,
      String newContainerPath, String oldContainerPath,
      String backupFolderPath, int maxDailyBackups,
      CardDocument cardDoc, char[] txtPassword, byte[] versionBytes ) {
    // Writes to oldContainerPath first and only renames it to newContainerPath at the end, so the
    // existing container stays untouched if any step fails.
    String errMsg = null;
    // Reset here so a path from an earlier call does not survive a failed or backup-less write.
    containerBackupPath = null;
    TaggedStream taggedFile = new TaggedStream();
    TaggedStream taggedArray = null;
    
    if ( !taggedFile.openFileOutput(oldContainerPath) )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.writeFileHeader(3) )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.writeContentsStart() )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.writeGroupStart("Properties") )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.writeVarintElement("CypherKeyLength", cypherKeyLength) )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.writeBooleanElement("UseCompression", useCompression) )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.writeBooleanElement("UseRandomization", useRandomization) )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.writeByteArrayElement("Version", versionBytes) )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.writeGroupEndMarker() )
      errMsg = taggedFile.getError();

    else if ( !taggedFile.writeGroupStart("DataCardStorage") )
      errMsg = taggedFile.getError();
    
    else {
      //put this into a separate array because we might compress, but this metadata needs to be plain
      taggedArray = new TaggedStream();

      // The inner stream has its own header and groups, separate from the plain file header
      // written above.
      if ( !taggedArray.openByteArrayOutput() )
        errMsg = taggedArray.getError();
      
      else if ( !taggedArray.writeFileHeader(6) )
        errMsg = taggedArray.getError();
      else if ( !taggedArray.writeContentsStart() )
        errMsg = taggedArray.getError();
      else if ( !taggedArray.writeGroupStart("CardTemplates") )
        errMsg = taggedArray.getError();
      
      else if ( !cardDoc.writeTemplates(taggedArray) )
        errMsg = taggedArray.getError();
      
      else if ( !taggedArray.writeGroupEndMarker() )
        errMsg = taggedArray.getError();
      else if ( !taggedArray.writeGroupStart("Cards") )
        errMsg = taggedArray.getError();
      
      else if ( !cardDoc.writeGroup(taggedArray, cardDoc.rootGroup) )
        errMsg = taggedArray.getError();
      
      else if ( !taggedArray.writeGroupEndMarker() )
        errMsg = taggedArray.getError();

      else if ( !taggedArray.writeGroupStart("Properties") )
        errMsg = taggedArray.getError();
      
      else if ( !cardDoc.writePassword(taggedArray) )
        errMsg = taggedArray.getError();
      
      else if ( !taggedArray.writeGroupEndMarker() )
        errMsg = taggedArray.getError();
      else if ( !taggedArray.writeGroupEnd() )
        errMsg = taggedArray.getError();

      else if ( !taggedArray.closeByteArrayOutput() )
        errMsg = taggedArray.getError();
      //end of the internal tagged array
      else {
        byte[] writeBuf;
        
        //compress the contents
        if ( useCompression )
          writeBuf = CardCrypto.compress ( taggedArray.getByteArray() );
        else
          writeBuf = taggedArray.getByteArray();
        
        // The order is compress, then randomize, then encrypt, so reading has to undo these in
        // reverse.
        writeBuf = CardCrypto.encrypt (
          (useRandomization ? CardCrypto.randomize(writeBuf, txtPassword) : writeBuf),
          txtPassword, cypherKeyLength );
        
        if ( !taggedFile.writeByteArrayElement("EncryptedContainer", writeBuf) )
          errMsg = taggedFile.getError();
        
        else if ( !taggedFile.writeGroupEndMarker() )
          errMsg = taggedFile.getError();
        else if ( !taggedFile.writeGroupEnd() )
          errMsg = taggedFile.getError();
        else if ( !taggedFile.closeFileOutput() )
          errMsg = taggedFile.getError();
        
        //when daily backup directory is set up, create a backup
        else {
          // A null backup folder skips the daily backup entirely; the container is still replaced.
          if ( backupFolderPath != null ) {
            containerBackupPath = null;
            File backupDir = new File ( backupFolderPath );
            boolean backupFound = false;

            //if the backup directory is not found, the backup fails
            if ( backupDir.exists() ) {
              //get list of existing backup files
              File[] backupList = backupDir.listFiles ( new BackupFileFilter() );
              String userFileName = "SecureVaultBackup-" + CardCrypto.formatCurrentTime("yyyy-MM-dd") + ".bak";
              
              //it is possible that a daily backup was already made today
              for ( File backupFile : backupList ) {
                // Names are compared case-insensitively, so at most one daily backup is made per
                // date.
                if ( backupFile.getName().toLowerCase().equals(userFileName.toLowerCase()) ) {
                  backupFound = true;
                  break;
                }//if
              }//for
              
              //check if we need to make room for new file
              if ( !backupFound ) {
                // Every .bak file in the folder counts toward the limit and can be deleted below,
                // not only daily backups.
                if ( backupList.length >= maxDailyBackups ) {
                  List<String> fileNameList = new ArrayList<String>();
                  for ( File backupFile : backupList )
                    fileNameList.add( backupFile.getName() );
                  // Names carrying a yyyy-MM-dd date sort lexically in date order, so index 0 is
                  // the oldest.
                  Collections.sort(fileNameList);
                
                  //files will now be in chronological order, delete oldest first
                  while ( !fileNameList.isEmpty() && fileNameList.size() >= maxDailyBackups ) {
                    // The name is removed from the list even if the delete fails, so the loop
                    // always ends.
                    File backupFile = new File ( backupFolderPath + fileNameList.get(0) );
                    backupFile.delete();
                    fileNameList.remove(0);
                  }//while
                }//if
                
                //now do the daily copy if there was not one made today
                final File destFile = new File ( newContainerPath );
                // With no existing container (first save), there is nothing to back up and this
                // counts as success. Otherwise the current container is moved, not copied, into
                // the backup folder.
                if ( !destFile.exists() || destFile.renameTo(new File(backupFolderPath+userFileName)) ) {
                  backupFound = true;
                  containerBackupPath = backupFolderPath + userFileName;
                }//if
              }//if
            }//if
            
            //abort if we were unable to create a copy of the old container file
            if ( !backupFound )
              errMsg = "Unable to create container backup file!";
          }//if
          
          //replace the old container with the new container file
          if ( errMsg == null ) {
            // Only reached when the new file was fully written and any required backup succeeded.
            File newFile = new File ( newContainerPath );
            if ( !new File(oldContainerPath).renameTo(newFile) )
              errMsg = "Unable to replace container file!";
          }//if
        }//else
      }//else
    }//else
    
    return errMsg;
  }//writeVault
  
  /**
   * Read header properties to unlock the vault
   */
  public static String readHeader ( String containerPath ) {
    // Reads the elements in exactly the order writeVault writes them; any mismatch stops with the
    // stream's error.
    String errMsg = null;
    TaggedStream taggedFile = new TaggedStream();
    
    if ( !taggedFile.openFileInput(containerPath) )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.readFileHeader(3) )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.readContentsStart() )
      errMsg = taggedFile.getError();
    else if ( !taggedFile.readGroupStart("Properties") )
      errMsg = taggedFile.getError();
    
    else {
      OptionalInt keyLength;
      OptionalBoolean flag;
      keyLength = taggedFile.readVarintElement("CypherKeyLength");
      
      if ( keyLength.isUnset() )
        errMsg = taggedFile.getError();
      else {
        switch ( keyLength.getValue() ) {
          case 128 : case 192 : case 256 :
            // Only 128, 192 or 256 are accepted; on any other value the static field keeps its
            // previous value.
            cypherKeyLength = keyLength.getValue();
            break;
            
          default :
            errMsg = "Cypher key length is invalid";
          break;
        }//switch
      
        // On failure, static fields read before the error keep their new values, and the ones
        // after keep their old values.
        if ( errMsg == null ) {
          flag = taggedFile.readBooleanElement("UseCompression");
          
          if ( flag.isUnset() )
            errMsg = taggedFile.getError();
          else {
            useCompression = flag.getValue();
            
            flag = taggedFile.readBooleanElement("UseRandomization");
            
            if ( flag.isUnset() )
              errMsg = taggedFile.getError();
            else {
              useRandomization = flag.getValue();

              if ( (versionBytes = taggedFile.readByteArrayElement("Version")) == null )
                errMsg = taggedFile.getError();
              
              else if ( !taggedFile.checkGroupEnd(true) )
                errMsg = taggedFile.getError();
              
              else if ( !taggedFile.readGroupStart("DataCardStorage") )
                errMsg = taggedFile.getError();
              
              //read the encrypted vault container file
              else if ( (encryptedContainer = taggedFile.readByteArrayElement("EncryptedContainer")) == null )
                errMsg = taggedFile.getError();
              
              else if ( !taggedFile.checkGroupEnd(true) )
                errMsg = taggedFile.getError();
              
              else if ( !taggedFile.readGroupEnd() )
                errMsg = taggedFile.getError();
              else if ( !taggedFile.closeFileInput() )
                errMsg = taggedFile.getError();
            }//else
          }//else
        }//if
      }//else
    }//else
    
    return errMsg;
  }//readHeader
  
}//VaultBackup
