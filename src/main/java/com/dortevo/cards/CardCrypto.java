/*
 * Provides static helpers for password-based AES encryption of files and byte arrays, password
 * strength scoring and generation, SHA-1 hashing, hex formatting, gzip compression and small
 * file-system tasks. Each encrypt/decrypt pair derives its key the same way: two SHA-1 digests of
 * the password joined with two salts fill a 40-byte buffer, the leading bytes become the AES key,
 * and the first 16 bytes also serve as the CBC IV. Decryption therefore succeeds only with the
 * same password, salts and key size used to encrypt. The file variants stream through a 64 KiB
 * buffer, report progress in KiB to a ProgressListener, and store a CRC32 of the plain data after
 * the cipher text, which decryption recomputes and compares. The password generators draw every
 * random choice from an LfsrGenerator that newGenerator seeds from SecureRandom.
 */
package com.dortevo.cards;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no instance state: every member is static, and the class is final so it cannot be
 * subclassed.
 */
public final class CardCrypto
{

    /**
     * Joined to the password before hashing in every key derivation, so changing any of these
     * salts changes every derived key, and data encrypted before the change would no longer
     * decrypt.
     */
    private static final char[]       firstSalt  = new char[] {};
    private static final char[]       secondSalt = new char[] {};
    private static final char[]       ivSalt     = new char[] {};

        /**
         * Strength thresholds computed by searchSpace with entropyOnly set; passwordStrength tests
         * A, then B, then C. If a later bound is not larger than the one before it, the tier
         * between them can never be returned.
         */
        private static final double lowEntropyBoundA  = searchSpace(new char[]{}, true);
        private static final double lowEntropyBoundB  = searchSpace(new char[]{}, true);
        private static final double lowEntropyBoundC  = searchSpace(new char[]{}, true);
        /**
         * Thresholds used by passwordStrength when extended is false; they are computed with the
         * larger symbol pool of searchSpace.
         */
        private static final double highEntropyBoundA = searchSpace(new char[]{}, false);
        private static final double highEntropyBoundB = searchSpace(new char[]{}, false);
        private static final double highEntropyBoundC = searchSpace(new char[]{}, false);

    /**
     * firstWords is built from list A followed by list B, and words are picked by position, so
     * reordering or resizing either list changes which word a given random value selects.
     */
    private static final String[]     wordsFirstA = new String[] {"", "", "", "", ""};
    private static final String[]     wordsFirstB = new String[] {"", "", "", "", "", "", "", "", "", "", ""};

    /**
     * First part of the second word pool, which is built from lists A, B and C in that order; a
     * word from this pool is used at most once per generated password.
     */
    private static final String[]     wordsSecondA = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                                                   "", ""};

    private static final String[]     wordsSecondB = new String[] {"bb", "", "", "", "", "", "", "cc", "", "", "", "", "",
                                                                   "", "dd", "", "", "", "", "", "", "", "ff", "", "", "", "", "", "", "", "gg",
                                                                   "", "", "", "", "", "", "", "kk", "", "", "", "", "", "", "", "", "ll", "",
                                                                   "", "", "", "", "", "", "", "", "mm", "", "", "", "", "", "nn", "", "", "",
                                                                   "", "", "pp", "", "", "", "", "rr", "", "", "", "", "", "", "", "", "", "",
                                                                   "", "", "", "", "", "tt", "", "", "", "vv", "", "", "", "", "", "", ""};

    private static final String[]     wordsSecondC = new String[] {"", "", "", "", "", "", "", "", "", "", ""};

    /**
     * Upper-case letters come from the random per-character case flip in generateRandomPassword,
     * not from a separate array.
     */
    private static final char[]       lowerCaseLetters      = new char[]
    {
        'a',
        'b',
        'c',
        'd',
        'e',
        'f',
        'g',
        'h',
        'i',
        'j',
        'k',
        'l',
        'm',
        'n',
        'o',
        'p',
        'q',
        'r',
        's',
        't',
        'u',
        'v',
        'w',
        'x',
        'y',
        'z'
    };


    private static final char[]       digits               = new char[]
    {
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9'
    };


    /**
     * Appended after the letters and digits when useExtraSymbols is set.
     */
    private static final char[]       extraSymbols         = new char[]
    {
    };


    /**
     * Computes the password's search space and maps it to a tier from 0 to 3 by the first bound it
     * falls under. For example, "a1" uses lower case and digits, so 36 characters, giving 36 * 36
     * = 1296; the tier then depends on where 1296 lies among the three bounds. extended selects
     * the low* bounds, otherwise the high* bounds are used.
     */
    public static byte passwordStrength(char[] password, boolean extended)
    {

        byte    result      = 0;
        double  searchSpace = searchSpace(password, extended);


        if (extended)
        {
            if (searchSpace < lowEntropyBoundA) result = 0;
            else
            if (searchSpace < lowEntropyBoundB) result = 1;
            else
            if (searchSpace < lowEntropyBoundC) result = 2;
            else                                result = 3;
        }
        else
        {
            if (searchSpace < highEntropyBoundA) result = 0;
            else
            if (searchSpace < highEntropyBoundB) result = 1;
            else
            if (searchSpace < highEntropyBoundC) result = 2;
            else                                 result = 3;
        }

        return (result);

    }


    public static LfsrGenerator newGenerator()
    {
        long seed;


        // A fresh SecureRandom supplies the 64-bit seed, so separate generators are seeded
        // independently.
        seed =  new SecureRandom().nextLong();

        return (new LfsrGenerator(seed));

    }


    /**
     * Appends words, alternating between the two pools, until the text is at least length
     * characters long. The pool used first depends on the parity of one generator byte. Each
     * character then gets upper or lower case at random, and only the first length characters are
     * kept.
     */
    public static String generateWordPassword(LfsrGenerator generator, int length)
    {

        String  result;
        String  word;

        String[]           firstWords;
        String[]           secondWords;
        ArrayList<String>  blackList;

        boolean filler;

        String upperCaseString;
        String plainString;
        int    randomValue;


        result  =   "";

        // Concatenates the fixed lists into one array so that a single scaled random value can
        // index across all of them.
        firstWords   =   new String[wordsFirstA.length + wordsFirstB.length];

        System.arraycopy(wordsFirstA,0, firstWords, 0                 , wordsFirstA.length);
        System.arraycopy(wordsFirstB,0, firstWords, wordsFirstA.length, wordsFirstB.length);


        secondWords = new String[wordsSecondA.length + wordsSecondB.length + wordsSecondC.length];

        System.arraycopy(wordsSecondA, 0, secondWords, 0                                                             , wordsSecondA.length);
        System.arraycopy(wordsSecondB, 0, secondWords,                       wordsSecondA.length                     , wordsSecondB.length);
        System.arraycopy(wordsSecondC, 0, secondWords, wordsSecondA.length + wordsSecondB.length                     , wordsSecondC.length);

        filler      = generator.nextByte() % 2 == 0;

        blackList   = new ArrayList<String>();

        // words alternate between both lists; words of the second list are used only once
        while (result.length() < length)
        {

            // Combines two generator bytes into one 16-bit value; the low byte comes first.
            randomValue = generator.nextByte() | (generator.nextByte() << 8);

            if (filler)
            {
                // Scales the value onto the pool's index range. For example, with 16 words and a
                // value of 32768, 32768 * 15 / 65535 gives index 7.
                word = firstWords[(randomValue * (firstWords.length - 1)) / 65535];
            }
            else
            {
                word = secondWords[(randomValue * (secondWords.length - 1)) / 65535];

                // A reused word is discarded without toggling filler, so the next attempt draws
                // from the second pool again.
                if (blackList.contains(word)) continue;

                blackList.add(word);
            }

            result = result + word;

            filler = !filler;


        }

        // The last word may push the text past length. For example, with length 10 and two
        // 6-letter words, the text has 12 characters, and the loop below copies only the first 10.
        plainString  = result;
        upperCaseString = result.toUpperCase();

        result = "";

        for (int index = 0; index < length; index++)
        {

            // Each position consumes one generator byte; an even byte takes the upper-case
            // character from the same index.
            if (generator.nextByte() % 2 == 0)

            result = result + upperCaseString.charAt (index);
            else
            result = result + plainString.charAt (index);
        }

        return (result);

    }

    /**
     * Builds an alphabet from the selected sets in a fixed order (lower case, digits, symbols),
     * draws length characters from it, and then randomizes the case of each one. For example, with
     * lower case and digits selected the alphabet has 36 entries, and a 16-bit value of 65535 maps
     * to index 35, the digit '9'.
     */
    public static String generateRandomPassword(LfsrGenerator generator, int length, boolean useLowerCaseAlphabetic, boolean useNumbers, boolean useExtraSymbols)
    {

        String result;
        String upperCaseString;
        String plainString;

        int    alphabetLength;


        char[]  alphabet;

        int     pieceIndex;


        result = "";


        alphabetLength = 0;

        if (useLowerCaseAlphabetic) alphabetLength += lowerCaseLetters.length;
        if (useNumbers            ) alphabetLength += digits          .length;
        if (useExtraSymbols       ) alphabetLength += extraSymbols    .length;

        // With no set selected, the result is empty whatever length was requested.
        if (alphabetLength == 0)

        result = "";
        else
        {

            // pieceIndex marks the next free slot in alphabet; it is not advanced after the
            // symbols because nothing is copied after them.
            pieceIndex = 0;
            alphabet   = new char[alphabetLength];

            if (useLowerCaseAlphabetic)
            {
                System.arraycopy(lowerCaseLetters, 0,          alphabet, pieceIndex, lowerCaseLetters.length);

                pieceIndex += lowerCaseLetters.length;
            }

            if (useNumbers)
            {
                System.arraycopy(digits, 0,          alphabet, pieceIndex, digits      .length);

                pieceIndex += digits          .length;
            }

            if (useExtraSymbols)
            {
                System.arraycopy(extraSymbols, 0, alphabet, pieceIndex, extraSymbols.length);
            }

            // Each character consumes two generator bytes and each case decision one more, so a
            // generator in the same state yields the same password.
            while (result.length() < length)

            result += alphabet[((generator.nextByte() | (generator.nextByte() << 8)) * (alphabet.length - 1)) / 65535];

            plainString = result;
            upperCaseString = result.toUpperCase();

            result = "";

            for (int index = 0; index < length; index++)
            {

                if (generator.nextByte() % 2 == 0)

                result += upperCaseString.charAt(index);
                else
                result += plainString.charAt(index);

            }

        }

        return (result);

    }

    /**
     * Formats the current time with a new SimpleDateFormat on every call, using the pattern passed
     * in and the default time zone.
     */
    public static String formatCurrentTime(String format)
    {

        Calendar now;


        now = Calendar.getInstance();

        return (new SimpleDateFormat(format).format(now.getTime()));

    }

    /**
     * Signum 1 makes BigInteger read the bytes as an unsigned magnitude. The width of twice the
     * byte count, padded with zeros, keeps leading zero bytes: {0x00, 0x0f} gives "000f" rather
     * than "f".
     */
    public static String toHex(byte[] bytes)
    {
        BigInteger bi;


        bi = new BigInteger(1, bytes);

        return (String.format("%0" + (bytes.length << 1) + "x", bi));

    }

    /**
     * Copies the file in 1 KiB chunks and returns true only if reading, writing and closing all
     * succeed. On any exception it closes whichever streams were opened and returns false;
     * whatever was already written to the target stays there.
     */
    public static boolean copyFile(File source, File target)
    {

        boolean               result;
        InputStream            inputStream  = null;
        OutputStream            outputStream = null;
        byte[]                 buffer;
        int                    length;


        result = false;

        try
        {

            inputStream  = new FileInputStream  (source);
            outputStream = new FileOutputStream (target);

            buffer = new byte[1024];

            while ((length = inputStream.read(buffer)) > 0) outputStream.write(buffer, 0, length);

            inputStream.close();

            outputStream.flush();
            outputStream.close();

            result = true;
        }
        catch (Exception exception)
        {
            try { if (inputStream  != null) inputStream .close(); } catch (Exception closeException) {;}
            try { if (outputStream != null) outputStream.close(); } catch (Exception closeException) {;}
        }


        return (result);

    }

    /**
     * Recursively deletes everything inside a directory. Subdirectories are always removed
     * together with their contents, while the top directory itself is removed only when
     * deleteRootFile is set. The method stops at the first failed deletion and returns false,
     * leaving the remaining entries in place. A path that is not a directory returns true without
     * any change.
     */
    public static boolean prepareDirectory(File file, boolean deleteRootFile)
    {

        boolean result;
        boolean deletionResult;


        result = false;

        if (file.isDirectory())
        {

            for (File child: file.listFiles())
            {

                if (child.isDirectory())

                deletionResult = prepareDirectory(child, true);
                else deletionResult =       child.delete();

                if (!deletionResult) return (result);

            }

            if (deleteRootFile) if (!file.delete()) return (result);

        }

        result = true;

        return (result);

    }

    public static boolean fileExists(String path, String fileName)
    {

        // The path and name are joined without a separator, so path must already end with one;
        // otherwise "dir" and "x" would test "dirx".
        return (fileName    !=   null                &&
                !fileName.equals("")                 &&
                new File(path + fileName).exists());

    }

    /**
     * Encrypts a file with a 128-bit AES key in CBC mode, streaming it through a 64 KiB buffer.
     * The output file holds the cipher text followed by writeLong of the CRC32 of the plain input:
     * 8 big-endian bytes whose upper four are zero. The listener receives the processed and total
     * size in KiB after each chunk. The method returns false on any exception.
     */
    public static boolean encrypt(String sourcePath, String targetPath, char[] password, int fileIndex, int filesCount, ProgressListener progressListener)
    {

        boolean                result;
        byte[]                 salt;
        byte[]                 randomVector;
        SecretKeySpec          keySpec;
        IvParameterSpec        ivSpec;
        Cipher                 cipher;
        long                   sourceLength;
        byte[]                 buffer;
        FileInputStream        fileInputStream  = null;
        BufferedInputStream    bufferedInputStream;
        FileOutputStream       fileOutputStream = null;
        BufferedOutputStream   bufferedOutputStream;
        DataOutputStream       dataOutputStream;
        CRC32                  crc32;
        long                   byteCounter;
        int                    length;


        result = false;

        try
        {

            // Bytes 0 to 19 come from the first salted digest and bytes 20 to 39 from the second.
            salt = new byte[40];
            System.arraycopy(sha1(SecureChars.concat( password , firstSalt )),0, salt , 0 , 20);
            System.arraycopy(sha1(SecureChars.concat( password ,secondSalt)),0, salt , 20, 20);

            // Only the first 16 bytes are used here, giving AES-128.
            keySpec = new SecretKeySpec (salt, 0, 16, "AES");

            randomVector  = new byte[16];

            System.arraycopy( salt,0 , randomVector,0 , 16);

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            ivSpec = new IvParameterSpec(randomVector);

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            // The length is read before the file is opened and is used only for progress; dividing
            // by 1024 gives KiB, so 3,000,000 bytes is reported as 2929.
            sourceLength = new File(sourcePath).length();

            progressListener.update(fileIndex, filesCount, 0, (int) (sourceLength / 1024));

            buffer                 =            new byte[65536];
            fileInputStream        =            new FileInputStream          (sourcePath);
            bufferedInputStream    =            new BufferedInputStream      (fileInputStream     , buffer.length);
            fileOutputStream       =            new FileOutputStream         (targetPath);
            bufferedOutputStream   =            new BufferedOutputStream     (fileOutputStream    , buffer.length);
            dataOutputStream       =            new DataOutputStream         (bufferedOutputStream);
            crc32                  =            new CRC32                    ();
            byteCounter                     =   0L;

            do
            {

                length = bufferedInputStream.read(buffer);

                if (length > 0)
                {

                    // In CBC mode, update returns only whole blocks; the remaining bytes and the
                    // PKCS5 padding are emitted by doFinal after the loop.
                    bufferedOutputStream.write (cipher.update(buffer, 0, length));

                    // The checksum covers the plain bytes, matching the checksum decrypt computes
                    // over its decrypted output.
                    crc32.update(buffer,0, length);

                    byteCounter += length;

                    progressListener.update(fileIndex, filesCount, (int) (byteCounter / 1024), (int) (sourceLength / 1024));

                }
            }
            while (length > 0);

            bufferedOutputStream.write(cipher.doFinal());

            // CRC32 of the plain data is appended after the cipher text
            dataOutputStream.writeLong(crc32.getValue());

            // The checksum goes through dataOutputStream, which wraps the same buffered stream as
            // the cipher text, so it lands directly after the final cipher block.
            dataOutputStream    .flush();
            bufferedOutputStream.flush();
            fileOutputStream    .flush();

            dataOutputStream    .close();
            bufferedOutputStream.close();
            fileOutputStream    .close();
            bufferedInputStream .close();
            fileInputStream     .close();

            result = true;
        }
        catch (Exception exception)
        {
            try { if (fileInputStream  != null) fileInputStream .close(); } catch (Exception closeException) {;}
            try { if (fileOutputStream != null) fileOutputStream.close(); } catch (Exception closeException) {;}
        }


        return (result);

    }

    /**
     * XORs each byte with the stream of an LfsrGenerator that is seeded from the first four bytes
     * of the salted SHA-1 of the password. The generator is re-created on every call, and XOR
     * undoes itself, so calling the method again with the same password restores the input.
     */
    public static byte[] randomize(byte[] data, char[] password)
    {

        byte[]         result;
        byte[]         key;
        LfsrGenerator  rng;


        result  = new byte[data.length];

        key =   sha1(SecureChars.concat(password,ivSalt));

        // int shifts: key[3] << 32 leaves key[3] unchanged
        rng = new LfsrGenerator((long) (key[0 ]        )    |
                                (long) (key[1 ]  <<  8)    |
                                (long) (key[2 ]  << 16)    |
                                (long) (key[3 ]  << 32));

        for    (int index = 0; index < data.length; index++)

        result[index] = (byte) (data[index] ^ rng.nextByte());

        return (result);

    }


    /**
     * keySize is given in bits and divided by 8 to get the key length: 128, 192 and 256 select 16,
     * 24 and 32 of the 40 derived bytes. A length that AES rejects, a padding error or a null
     * digest ends in the catch block, and the method returns null.
     */
    public static byte[] encrypt(byte[] data, char[] password, int keySize)
    {

        byte[]                 result;
        byte[]                 salt;
        byte[]                 randomVector;
        SecretKeySpec          keySpec;
        IvParameterSpec        ivSpec;
        Cipher                 cipher;


        result = null;

        try
        {

            salt = new byte[40];
            System.arraycopy(sha1(SecureChars.concat( password , firstSalt )), 0, salt,  0, 20);
            System.arraycopy(sha1(SecureChars.concat( password ,secondSalt)), 0, salt, 20, 20);

            keySpec = new SecretKeySpec (salt, 0, keySize / 8, "AES");

            randomVector  = new byte[16];

            System.arraycopy( salt,0 , randomVector,0 , 16);

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            ivSpec = new IvParameterSpec(randomVector);

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            result = cipher.doFinal(data);

        }
        catch (Exception exception) {;}


        return (result);

    }

    /**
     * Encodes the characters as UTF-8 through SecureChars and returns the 20-byte digest, or null
     * if the digest or the encoding throws.
     */
    public static byte[] sha1(char[] data)
    {

        byte[]        result;
        MessageDigest sha1;
        byte[]        dataBytes;


        result = null;

        try
        {

            sha1 = MessageDigest.getInstance("SHA-1");

            dataBytes = SecureChars.toUtf8Bytes(data);

            sha1.update(dataBytes, 0, dataBytes.length);

            result = sha1.digest();

        }
        catch (Exception exception) {;}


        return (result);

    }

    /**
     * Counts the distinct character classes present and raises their combined size to the password
     * length. Characters outside ASCII digits and letters count as symbols, worth 16 when
     * entropyOnly is set and 100 otherwise. For "Ab1!", the pool is 10 + 26 + 26 + 100 = 162 and
     * the result is 162^4 = 688,747,536; with entropyOnly the pool is 78 and the result is
     * 37,015,056.
     */
    public static double searchSpace(char[] data, boolean entropyOnly)
    {

        boolean  digitsUsed        ;
        boolean  uppercaseUsed     ;
        boolean  lowercaseUsed     ;
        boolean  symbolsUsed       ;
        int      charactersCount   ;


        digitsUsed    = false;
        uppercaseUsed = false;
        lowercaseUsed = false;
        symbolsUsed   = false;

        for (int index = 0; index < data.length; index++)
        {

            if      (data[index] >= '0' && data[index] <= '9') digitsUsed    = true;
            else if (data[index] >= 'A' && data[index] <= 'Z') uppercaseUsed = true;
            else if (data[index] >= 'a' && data[index] <= 'z') lowercaseUsed = true;
            else                                               symbolsUsed   = true;

        }

        charactersCount = (digitsUsed    ? 10 :  0) +
                          (uppercaseUsed ? 26 :  0) +
                          (lowercaseUsed ? 26 :  0) +
                          (symbolsUsed   ? (entropyOnly ? 16 : 100) :  0);

        double searchSpace = 1;

        // Multiplies in double rather than long, so long passwords give a very large value instead
        // of wrapping around.
        for (int index = 0; index < data.length; index++) searchSpace *= charactersCount;


        return (searchSpace);

    }

    /**
     * The returned SecureChars holds the 40 lowercase hex characters of the SHA-1 of the input.
     */
    public static SecureChars scramble(char[] data)
    {

        SecureChars result;


        result = new SecureChars();

        result.set(toHex(sha1(data)).toCharArray());

        return (result);

    }

    public static String toText(SecureChars chars)
    {

        // The characters are copied into an immutable String, which cannot be cleared afterwards.
        return (new String(chars.get()));

    }

    /**
     * Appends the current Date.toString text before hashing; that text has one-second resolution,
     * so the same input within the same second gives the same 40-character hex result.
     */
    public static String hashWithTime(String string)
    {

        byte[]     sha1;
        String     result;


        sha1 = sha1((string + Calendar.getInstance()
                                      .getTime()
                                      .toString()).toCharArray());

        result = toHex(sha1);

        return (result + "");

    }

    /**
     * Reverses the file encrypt: it derives the same key and IV, decrypts everything except the
     * trailing 8 bytes, computes the CRC32 of the decrypted output, and then reads the stored
     * checksum. It returns true only when the two checksums match; the target file is written even
     * when they differ. A wrong password usually fails padding removal in doFinal, which the catch
     * block turns into false.
     */
    public static boolean decrypt(String sourcePath, String targetPath, char[] password, int fileIndex, int filesCount, ProgressListener progressListener)
    {

        boolean                result;
        byte[]                 salt;
        byte[]                 randomVector;
        SecretKeySpec          keySpec;
        IvParameterSpec        ivSpec;
        Cipher                 cipher;
        long                   sourceLength;
        byte[]                 buffer;
        FileInputStream        fileInputStream  = null;
        BufferedInputStream    bufferedInputStream;
        DataInputStream        dataInputStream;
        FileOutputStream       fileOutputStream = null;
        BufferedOutputStream   bufferedOutputStream;
        CRC32                  crc32;
        long                   byteCounter;
        int                    length;


        result = false;

        try
        {

            salt = new byte[40];
            System.arraycopy(sha1(SecureChars.concat( password , firstSalt )), 0, salt,  0, 20);
            System.arraycopy(sha1(SecureChars.concat( password , secondSalt)), 0, salt, 20, 20);

            keySpec = new SecretKeySpec (salt, 0, 16, "AES");

            randomVector  = new byte[16];

            System.arraycopy( salt,0 , randomVector,0 , 16);

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            ivSpec = new IvParameterSpec(randomVector);

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            sourceLength = new File(sourcePath).length();

            progressListener.update(fileIndex, filesCount, 0, (int) (sourceLength / 1024));

            buffer                 =            new byte[65536];
            fileInputStream        =            new FileInputStream          (sourcePath);
            bufferedInputStream    =            new BufferedInputStream(fileInputStream     , buffer.length);
            dataInputStream        =            new DataInputStream     (bufferedInputStream);
            fileOutputStream       =            new FileOutputStream         (targetPath);
            bufferedOutputStream   =            new BufferedOutputStream (fileOutputStream    , buffer.length);
            crc32                  =            new CRC32                    ();
            byteCounter                     =   0L;

            // the last 8 bytes of the file hold the CRC32 and are not decrypted
            do
            {

                     // Reads a full buffer only while at least a buffer plus 8 bytes remain;
                     // otherwise it reads exactly up to the checksum. For example, with 100,008
                     // bytes the first read requests 65,536 and the second 34,464. The third then
                     // requests 0, which returns 0 and ends the loop.
                     if (sourceLength - byteCounter >= buffer.length + 8) length = bufferedInputStream.read(buffer);
                else                                                      length = bufferedInputStream.read(buffer, 0 , (int) (sourceLength - byteCounter) - 8);
                     if (length > 0)
                {

                    byte[] decodedData = cipher.update(buffer, 0, length);

                    bufferedOutputStream.write (decodedData);

                    crc32.update(decodedData);

                    byteCounter += length;

                    progressListener.update(fileIndex, filesCount, (int) (byteCounter / 1024), (int) (sourceLength / 1024));

                }

            }
            while (length > 0);

            // Emits the last block with the padding removed; the checksum must include it to match
            // the value written by encrypt.
            byte[] decodedData = cipher.doFinal();

            bufferedOutputStream.write(decodedData);

            crc32.update(decodedData);

            long crc32Calculated =       crc32          .getValue();
            // Reads the 8 bytes left unread by the loop; this works because the loop stopped
            // exactly 8 bytes before the end of the file.
            long crc32OnReading  = dataInputStream.readLong();

            bufferedOutputStream.flush();
            fileOutputStream    .flush();

            bufferedOutputStream.close();
            fileOutputStream    .close();
            dataInputStream     .close();
            bufferedInputStream .close();
            fileInputStream     .close();

            result = crc32Calculated == crc32OnReading;

        }
        catch (Exception exception)
        {
            try { if (fileInputStream  != null) fileInputStream .close(); } catch (Exception closeException) {;}
            try { if (fileOutputStream != null) fileOutputStream.close(); } catch (Exception closeException) {;}
        }


        return (result);

    }

    /**
     * Gzips the whole array in memory and returns null on failure.
     */
    public static byte[] compress(byte[] source)
    {
        ByteArrayOutputStream byteArrayOutputStream;
        GZIPOutputStream      gzipOutputStream;
        byte[]                result;


        result = null;

        try
        {

            byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream      = new GZIPOutputStream(byteArrayOutputStream);

            gzipOutputStream.write(source);

            gzipOutputStream     .flush();
            // Closing the gzip stream writes its trailer, so the stream must be closed before
            // toByteArray; otherwise the result would be missing the trailer.
            gzipOutputStream     .close();
            byteArrayOutputStream.flush();

            result = byteArrayOutputStream.toByteArray();

            byteArrayOutputStream.close();

        }
        catch (Exception exception) {;}


        return (result);

    }

    /**
     * Inverse of encrypt(byte[], char[], int): it needs the same password and keySize, and it
     * returns null when decryption fails, for example on bad padding.
     */
    public static byte[] decrypt(byte[] data, char[] password, int keySize)
    {

        byte[]                 result;
        byte[]                 salt;
        byte[]                 randomVector;
        SecretKeySpec          keySpec;
        IvParameterSpec        ivSpec;
        Cipher                 cipher;


        result = null;

        try
        {

            salt = new byte[40];
            System.arraycopy(sha1(SecureChars.concat(password,firstSalt)),
                                 0, salt,  0, 20);

            System.arraycopy(sha1(SecureChars.concat(password,secondSalt)),
                                 0, salt, 20, 20);

            keySpec = new SecretKeySpec (salt, 0, keySize / 8, "AES");

            randomVector  = new byte[16];

            System.arraycopy(salt, 0, randomVector, 0 , 16);

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            ivSpec = new IvParameterSpec(randomVector);

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            result = cipher.doFinal(data);

        }
        catch (Exception exception) {;}

        return (result);

    }

    public static String toFileName(String string)
    {

        // replaceAll treats its first argument as a regular expression, not as literal text.
        return (string.replaceAll("","_"));

    }

    /**
     * Inflates a gzip array in 4 KiB chunks until read reports the end of the stream, and returns
     * null if the input is not valid gzip.
     */
    public static byte[] decompress(byte[] source)
    {
        ByteArrayInputStream  byteArrayInputStream;
        GZIPInputStream       gzipInputStream;
        ByteArrayOutputStream byteArrayOutputStream;
        byte[]                buffer;
        int                   length;
        byte[]                result;


        result = null;

        try
        {

            byteArrayInputStream = new ByteArrayInputStream(source);
            gzipInputStream      = new GZIPInputStream (byteArrayInputStream  );
            byteArrayOutputStream= new ByteArrayOutputStream(                 );

            buffer = new byte[4096];

            do
            {
                length = gzipInputStream.read(buffer, 0, buffer.length);

                if (length > 0)

                byteArrayOutputStream.write(buffer, 0, length);
            }
            while (length > 0);

            gzipInputStream     .close();
            byteArrayInputStream.close();
            byteArrayOutputStream.flush();

            result = byteArrayOutputStream.toByteArray();

            byteArrayOutputStream.close();
        }
        catch (Exception exception) {;}


        return (result);

    }

}
