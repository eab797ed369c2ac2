/*
 * Reads and writes a tagged binary container, either to a file or to an in-memory byte array,
 * through one shared set of Data streams. A stream is framed as a four-byte header pattern, then
 * the tagged body, then the CRC32 of the body as an eight-byte long, then a four-byte footer
 * pattern. The body is a sequence of group starts (marker 2 and a name), group ends (marker 3) and
 * named elements (marker 1, a name, a type byte, then a value), with strings and lengths stored as
 * width-tagged varints. Callers open a stream, write or read the elements in the same order, and
 * then close it; the checksum and footer are handled only on close. Failing steps return false,
 * null or an unset optional and usually leave a message in the error field.
 */
package com.dortevo.cards;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

public final class TaggedStream {

    /**
     * These bytes are written or read before the open methods reset the checksum, so they are not
     * part of the stored CRC32.
     */
    private static final byte[] headerPattern = {(byte)99, (byte)111, (byte)110, (byte)35};
    /**
     * The footer comes after the stored CRC32 and is only checked after the checksum value has
     * already been taken.
     */
    private static final byte[] footerPattern = {(byte)35, (byte)99, (byte)111, (byte)110};
    
    /**
     * The output chain runs from the file or byte-array stream up through a buffer to dataOut;
     * every write helper goes through dataOut and returns false when it is null.
     */
    private FileOutputStream fileOut = null;
    private ByteArrayOutputStream byteOut = null;
    private BufferedOutputStream buffOut = null;
    private DataOutputStream dataOut = null;

    /**
     * The input chain mirrors the output chain; while dataIn is null, the read helpers return null
     * or an unset value.
     */
    private FileInputStream fileIn = null;
    private ByteArrayInputStream byteIn = null;
    private BufferedInputStream buffIn = null;
    private DataInputStream dataIn = null;

    /**
     * Holds the finished bytes after closeByteArrayOutput, or the caller's array while that array
     * is open for reading.
     */
    private byte[] buffer = null;
    /**
     * One checksum is shared by reading and writing, so a read and a write open at the same time
     * would mix their bytes into one value.
     */
    private CRC32 crc32 = null;

    /**
     * Most steps overwrite this on failure, so after a nested failure it holds the message of the
     * outermost step. For example, a failed name length inside writeStringElement ends as "Write
     * string element name".
     */
    private String error = null;
    /**
     * Only readFileHeader sets this, using the stored Version element.
     */
    private int version = 0;

    public TaggedStream() {
        crc32 = new CRC32();
    }
  

    protected final String getError() {
        return error;
    }

    /**
     * Returns null after openByteArrayOutput until closeByteArrayOutput succeeds.
     */
    protected final byte[] getByteArray() {
        return buffer;
    }

    protected final int getVersion() {
        return version;
    }
    
    protected final void setError(String value) {
        error = value;
    }

    /**
     * Feeds the same bytes to the checksum that go to the stream; when no output is open it
     * returns false without setting a message.
     */
    private boolean writeBytes(byte[] value) {
        if (dataOut != null) {
            try {
                dataOut.write(value);
                crc32.update(value);
                return true;
            } catch (IOException e) {
                error = "Write buffer";
            }
        }
        return false;
    }

    /**
     * Rejects a negative length, or one larger than dataIn.available(), before allocating, so a
     * corrupt length field fails here instead of creating an oversized array.
     */
    private byte[] readBytes(int length) {
        byte[] value = null;
        if (dataIn != null) {
            try {
                if (length < 0 || length > dataIn.available()) {
                    error = "Read buffer";
                    return null;
                }
                byte[] data = new byte[length];
                dataIn.read(data, 0, length);
                crc32.update(data);
                value = data;
            } catch (IOException e) {
                error = "Read buffer";
            } 
        }
        return value;
    }

    /**
     * DataOutputStream.write(int) and CRC32.update(int) both use only the low eight bits, so the
     * stream and the checksum see the same byte.
     */
    private boolean writeByte(int value) {
        if (dataOut != null) {
            try {
                dataOut.write(value);
                crc32.update(value);
                return true;
            } catch (IOException e) {
                error = "Write byte";
            }
        }
        return false;
    }

    // Returns 1 (element), 2 (group start) or 3 (group end); 0 for anything else.
    protected final int readElementType() {

        // Reading the marker consumes a byte and updates the checksum even when the value is then
        // rejected.
        OptionalInt value = readMarker();
        switch (value.getValue()) {
            case 1: return value.getValue();
            case 2: return value.getValue();
            case 3: return value.getValue();
            default: error = "Unknown marker";
        }
        return 0;
    }

    /**
     * DataOutputStream writes the long big-endian, and updateChecksumLong feeds those same eight
     * bytes to the checksum.
     */
    private boolean writeLong(long value) {
        if (dataOut != null) {
            try {
                dataOut.writeLong(value);
                updateChecksumLong(value);
                return true;
            } catch (IOException e) {
                error = "Write long";
            }
        }
        return false;
    }

    /**
     * Null and empty strings are both written as a lone zero-length varint, so a null reads back
     * as an empty string. Otherwise the length is the UTF-8 byte count, not the char count: "é" is
     * written as varint 2 followed by two bytes.
     */
    private boolean writeString(String value) {
        if (value == null) {
            if (!writeVarint(0)) {
                error = "Write null string size";
                return false;
            }
        } else {
            if (value.length() == 0) {
                if (!writeVarint(0)) {
                    error = "Write empty string size";
                    return false;
                }
            } else {
                byte[] bytes = null;
                try {
                    bytes = value.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    error = "Convert string to UTF8";
                    return false;
                }
                if (!writeVarint(bytes.length)) {
                    error = "Write string size";
                    return false;
                }
                if (!writeBytes(bytes)) {
                    error = "Write string value";
                    return false;
                }
            }
        }
        return true;
    }

    private boolean writeHeaderPattern() {
        if (!writeBytes(headerPattern)) {
            error = "Write header pattern";
            return false;
        }
        return true;
    }

    /**
     * A short read and a wrong pattern fail with different messages, so getError tells a truncated
     * stream apart from a foreign one.
     */
    private boolean readHeaderPattern() {
        byte[] value = readBytes(4);
        if (value == null) {
            error = "Read header pattern";
            return false;
        }
        if (!Arrays.equals(value, headerPattern)) {
            error = "Header pattern mismatch";
            return false;
        }
        return true;
    }

    private boolean writeFooterPattern() {
        if (!writeBytes(footerPattern)) {
            error = "Write footer pattern";
            return false;
        }
        return true;
    }

    /**
     * Runs after the CRC32 comparison, so a wrong footer still fails the close even when the
     * checksum matched.
     */
    private boolean readFooterPattern() {
        byte[] value = readBytes(4);
        if (value == null) {
            error = "Read footer pattern";
            return false;
        }
        if (!Arrays.equals(value, footerPattern)) {
            error = "Footer pattern mismatch";
            return false;
        }
        return true;
    }

    /**
     * The marker and name are consumed before the comparison, so after a mismatch the stream has
     * already moved past them.
     */
    protected final boolean readGroupStart(String name) {
        if (readElementType() != 2) {
            error = "Read start group marker";
            return false;
        }
        String val = readGroupName();
        if (val == null) {
            error = "Read group name";
            return false;
        }
        if (!val.equals(name)) {
            error = "Group name mismatch";
            return false;
        }
        return true;
    }

    /**
     * A zero-length name comes back as an empty string; null only means the size or the bytes
     * could not be read.
     */
    protected final String readGroupName() {
        String value = readString();
        if (value == null) {
            error = "Read group name";
        }
        return value;
    }

    protected final boolean readGroupEnd() {
        return checkGroupEnd(true);
    }

    /**
     * A group start is marker 2 followed by the name in string format; the matching end is a bare
     * marker 3 with no name.
     */
    protected final boolean writeGroupStart(String name) {
        if (!writeByte(2)) {
            error = "Write start group marker";
            return false;
        }
        if (!writeString(name)) {
            error = "Write group name";
            return false;
        }
        return true;
    }

    protected final boolean writeGroupEnd() {
        return writeGroupEndMarker();
    }

    protected final boolean writeGroupEndMarker() {
        if (!writeByte(3)) {
            error = "Write end group marker";
            return false;
        }
        return true;
    }

    /**
     * With false, nothing is read and true is returned, leaving the stream position unchanged;
     * readGroupEnd and readFileHeader both pass true.
     */
    protected final boolean checkGroupEnd(boolean value) {
        if (value && readElementType() != 3) {
            error = "Read end group marker";
            return false;
        }
        return true;
    }
    
    /**
     * Contents is an ordinary group with a fixed name, read back by readContentsStart.
     */
    protected final boolean writeContentsStart() {
        return writeGroupStart("Contents");
    }

    protected final boolean readContentsStart() {
        return readGroupStart("Contents");
    }

    /**
     * Reads a varint length and then that many bytes as UTF-8; a length of 0 gives an empty string
     * without calling readBytes.
     */
    private String readString() {
        OptionalInt sz = readVarint();
        if (sz.isUnset()) {
            error = "Read string size";
            return null;
        }
        String value;
        if (sz.getValue() == 0) {
            value = "";
        } else {
            byte[] bytes = readBytes(sz.getValue());
            if (bytes == null) {
                error = "Read string value";
                return null;
            } else {
                try {
                    value = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    error = "Convert string from UTF8";
                    return null;
                }
            }
        }
        return value;
    }

    /**
     * Returns an unset value when no input is open; at end of input dataIn.read returns -1, which
     * is stored as the value, and that value matches none of the expected markers.
     */
    private OptionalInt readMarker() {

        OptionalInt value = new OptionalInt();
        if (dataIn == null) {
            return value;
        }
        try {
            int result = dataIn.read();
            // The byte goes into the checksum before any caller checks it, so even a rejected
            // marker counts toward the CRC32.
            crc32.update(result);
            value.set(result);
        } catch (IOException e) {
            error = "Read byte";
            value.reset();
        }
        return value;
    }

    /**
     * The tag byte gives the width of what follows: 0 means the value is zero with nothing after
     * it, 1 is a signed byte, 2 a signed short and 4 a signed int. Any other tag matches no case,
     * so no value is set.
     */
    private OptionalInt readVarint() {

        OptionalInt value = new OptionalInt();
        if (dataIn == null) {
            return value;
        }
        OptionalInt type = readMarker();
        if (type.isUnset()) {
            error = "Read varint size";
            return value;
        }
        switch (type.getValue()) {
            case 0: value.set(0); break;
            case 1:
                try {
                    // readByte is signed, but writeVarint uses this width only for 1 to 127, so
                    // the value read back is the one written.
                    value.set(dataIn.readByte());
                    updateChecksumByte((byte)value.getValue());
                } catch (IOException e) {
                    error = "Read varint as byte";
                    value.reset();
                }
                break;
            case 2:
                try {
                    // writeVarint uses the short width only for 128 to 32767, all within the
                    // positive range of a signed short.
                    value.set(dataIn.readShort());
                    updateChecksumShort((short)value.getValue());
                } catch (IOException e) {
                    error = "Read varint as short";
                    value.reset();
                }
                break;
            case 4:
                try {
                    value.set(dataIn.readInt());
                    updateChecksumInt(value.getValue());
                } catch (IOException e) {
                    error = "Read varint as int";
                    value.reset();
                }
                break;
        }
        return value;
    }

    // Writes a width tag (0, 1, 2 or 4 bytes) followed by the value in that width.
    private boolean writeVarint(int value) {
        if (dataOut != null) {
            if (value == 0) {
                if (writeByte(0)) {
                    return true;
                }
            } else {
                // value >> 7 is zero only for 0 to 127, and zero was handled above. Negative
                // values never pass this test or the next one, because an arithmetic shift keeps
                // them negative, so they always take the four-byte form.
                if ((value >> 7) == 0) {
                    if (writeByte(1)) {
                        try {
                            dataOut.writeByte(value);
                            updateChecksumByte((byte)value);
                            return true;
                        } catch (IOException e) {
                            error = "Write varint as byte";
                        }
                    }
                } else {
                    // Reached only for 128 to 32767 here. For example, 200 gives 200 >> 7 = 1 and
                    // 200 >> 15 = 0, so it is written as tag 2 followed by the short 0x00C8.
                    if ((value >> 15) == 0) {
                        if (writeByte(2)) {
                            try {
                                dataOut.writeShort(value);
                                updateChecksumShort((short)value);
                                return true;
                            } catch (IOException e) {
                                error = "Write varint as short";
                            }
                        }
                    } else {
                        // Everything else, such as 40000 or -1, is written as tag 4 followed by
                        // the full int.
                        if (writeByte(4)) {
                            try {
                                dataOut.writeInt(value);
                                updateChecksumInt(value);
                                return true;
                            } catch (IOException e) {
                                error = "Write varint as int";
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the close methods call this, to read the stored CRC32; the long's own bytes reach the
     * checksum after those methods have taken the value they compare against.
     */
    private OptionalLong readLong() {
        OptionalLong value = new OptionalLong();
        if (dataIn == null) {
            return value;
        }
        try {
            value.set(dataIn.readLong());
            updateChecksumLong(value.getValue());
        } catch (IOException e) {
            error = "Read long";
            value.reset();
        }
        return value;
    }

    private void updateChecksumByte(byte value) {
        crc32.update(value);
    }

    /**
     * ByteBuffer is big-endian by default, the same order DataOutputStream and DataInputStream
     * use, so the checksum sees exactly the bytes that are in the stream.
     */
    private void updateChecksumShort(short data) {
        ByteBuffer b = ByteBuffer.allocate(2);
        b.putShort(data);
        crc32.update(b.array());
    }

    private void updateChecksumInt(int data) {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.putInt(data);
        crc32.update(b.array());
    }

    private void updateChecksumLong(long data) {
        ByteBuffer b = ByteBuffer.allocate(8);
        b.putLong(data);
        crc32.update(b.array());
    }

    /**
     * The layout is marker 1, the name string, type byte 2 and the value string; readStringElement
     * expects the same name at the same position.
     */
    protected final boolean writeStringElement(String name, String value) {
        if (!writeByte(1)) {
            error = "Write string element marker";
            return false;
        }
        if (!writeString(name)) {
            error = "Write string element name";
            return false;
        }
        if (!writeByte(2)) {
            error = "Write string element type";
            return false;
        }
        if (!writeString(value)) {
            error = "Write string element value";
            return false;
        }
        return true;
    }

    /**
     * Each part is checked in the order it was written, and null means failure; a value written as
     * null reads back as an empty string.
     */
    protected final String readStringElement(String name) {
        if (readElementType() != 1) {
            error = "Read string element marker";
            return null;
        }
        String val = readString();
        if (val == null) {
            error = "Read string element name";
            return null;
        }
        if (!val.equals(name)) {
            error = "String element name mismatch";
            return null;
        }
        OptionalInt type = readMarker();
        // A type byte of 2 here means a string element, unrelated to marker 2 for a group start;
        // its meaning depends only on its position after the name.
        if (type.getValue() != 2) {
            error = "String element type mismatch";
            return null;
        }
        val = readString();
        if (val == null) {
            error = "Read string element value";
            return null;
        }
        return val;
    }

    /**
     * Same layout as a string element, but with type byte 3 and a width-tagged varint as the
     * value.
     */
    protected final boolean writeVarintElement(String name, int value) {
        if (!writeByte(1)) {
            error = "Write varint element marker";
            return false;
        }
        if (!writeString(name)) {
            error = "Write varint element name";
            return false;
        }
        if (!writeByte(3)) {
            error = "Write varint element type";
            return false;
        }
        if (!writeVarint(value)) {
            error = "Write varint element value";
            return false;
        }
        return true;
    }

    /**
     * Returns the unset optional created at the top on any marker, name or type failure; otherwise
     * it returns readVarint's result, which is unset when the value could not be read.
     */
    protected final OptionalInt readVarintElement(String name) {
        OptionalInt value = new OptionalInt();
        if (readElementType() != 1) {
            error = "Read varint element marker";
            return value;
        }

        String val = readString();
        if (val == null) {
            error = "Read varint element name";
            return value;
        }
        if (!val.equals(name)) {
            error = "Varint element name mismatch";
            return value;
        }
        OptionalInt type = readMarker();

        if (type.getValue() != 3) {
            error = "Varint element type mismatch";
            return value;
        }
        type = readVarint();

        if (type.isUnset()) {
            error = "Read varint element value";
            return type;
        }
        return type;
    }

    /**
     * Clears error, builds the file, buffer and data stream chain, writes the header, and only
     * then resets the checksum so the header stays outside it. FileOutputStream creates or
     * truncates the file at pathToFile.
     */
    protected final boolean openFileOutput(String pathToFile) {
        error = null;
        try {
            fileOut = new FileOutputStream(pathToFile);
            buffOut = new BufferedOutputStream(fileOut);
            dataOut = new DataOutputStream(buffOut);
        } catch (IOException e) {
            fileOut = null;
            buffOut = null;
            dataOut = null;
            error = "Create file output stream";
            return false;
        }
        if (!writeHeaderPattern()) {
            return false;
        }
        crc32.reset();
        return true;
    }

    /**
     * Returns false when no file output is open. Otherwise it writes the CRC32 of everything since
     * open as a long; writeLong also feeds those bytes to the checksum, but the value has already
     * been taken.
     */
    protected final boolean closeFileOutput() {
        if (fileOut != null) {
            if (!writeLong(crc32.getValue())) {
                error = "Write CRC32";
                try { fileOut.close(); } catch (IOException e) {}
                return false;
            }
            if (!writeFooterPattern()) {
                try { fileOut.close(); } catch (IOException e) {}
                return false;
            }
            try {
                // Flushing dataOut and then buffOut pushes the buffered bytes to the file before
                // the chain is closed from the outer wrapper inward.
                dataOut.flush();
                buffOut.flush();

                dataOut.close();
                dataOut = null;
                buffOut.close();
                buffOut = null;
                fileOut.close();
                fileOut = null;
                return true;
            } catch (IOException e) {
                error = "Close file output stream";
                try { fileOut.close(); } catch (IOException closeException) {}
                return false;
            }
        }
        return false;
    }

    /**
     * Mirrors openFileOutput: the header is read and matched, then the checksum is reset so only
     * body bytes are counted. A missing file fails with "Create file input stream", since
     * FileNotFoundException is an IOException.
     */
    protected final boolean openFileInput(String pathToFile) {
        error = null;
        try {
            fileIn = new FileInputStream(pathToFile);
            buffIn = new BufferedInputStream(fileIn);
            dataIn = new DataInputStream(buffIn);
        } catch (IOException e) {
            fileIn = null;
            buffIn = null;
            dataIn = null;
            error = "Create file input stream";
            return false;
        }
        if (!readHeaderPattern()) {
            try { fileIn.close(); } catch (IOException e) {}
            return false;
        }
        crc32.reset();
        return true;
    }

    /**
     * The checksum value is taken before readLong, because readLong adds the stored CRC's own
     * eight bytes to the checksum. Every body element must have been read by now; otherwise the
     * next eight body bytes are read as the CRC.
     */
    protected final boolean closeFileInput() {
        if (fileIn != null) {
            long val = crc32.getValue();
            OptionalLong checksum = readLong();
            if (checksum.isUnset()) {
                error = "Read CRC32";
                try { fileIn.close(); } catch (IOException e) {}
                return false;
            }
            if (checksum.getValue() != val) {
                error = "CRC32 mismatch";
                try { fileIn.close(); } catch (IOException e) {}
                return false;
            }
            if (!readFooterPattern()) {
                try { fileIn.close(); } catch (IOException e) {}
                return false;
            }
            try {
                dataIn.close();
                dataIn = null;
                buffIn.close();
                buffIn = null;
                fileIn.close();
                fileIn = null;
                return true;
            } catch (IOException e) {
                error = "Close file input stream";
                return false;
            }
        }
        return false;
    }

    /**
     * Type byte 1 marks a byte array, and its length is a varint, so an empty array is written as
     * tag 0 with no data bytes after it. Unlike the other element writers, this method sets no
     * message of its own on failure.
     */
    protected final boolean writeByteArrayElement(String name, byte[] value) {
        return writeByte(1) &&
                writeString(name) &&
                writeByte(1) &&
                writeVarint(value.length) &&
                writeBytes(value);
    }

    /**
     * A zero length returns a new empty array without calling readBytes; any other length must not
     * exceed the bytes still available.
     */
    protected final byte[] readByteArrayElement(String name) {
        byte[] value = null;

        if (readElementType() != 1) {
            error = "Read byte array element marker";
            return value;
        }
        String val = readString();

        if (val == null) {
            error = "Read byte array element name";
            return value;
        }
        if (!val.equals(name)) {
            error = "Byte array element name mismatch";
            return value;
        }
        OptionalInt type = readMarker();

        if (type.getValue() != 1) {
            error = "Byte array element type mismatch";
            return value;
        }

        OptionalInt length = readVarint();

        if (length.isUnset()) {
            error = "Read byte array element size";
            return value;
        }
        if (length.getValue() == 0) {
            value = new byte[0];
        } else {
            value = readBytes(length.getValue());
            if (value == null) {
                error = "Read byte array element value";
                return null;
            }
        }
        return value;
    }

    /**
     * Clears buffer, so getByteArray returns null until closeByteArrayOutput succeeds.
     */
    protected final boolean openByteArrayOutput() {
        error = null;
        buffer = null;
        try {
            byteOut = new ByteArrayOutputStream();
            buffOut = new BufferedOutputStream(byteOut);
            dataOut = new DataOutputStream(buffOut);
        } catch (Exception e) {
            byteOut = null;
            buffOut = null;
            dataOut = null;
            error = "Create byte array output stream";
            return false;
        }
        if (!writeHeaderPattern()) {
            return false;
        }
        crc32.reset();
        return true;
    }

    protected final boolean closeByteArrayOutput() {
        if (byteOut != null) {
            if (!writeLong(crc32.getValue())) {
                error = "Write CRC32";
                return false;
            }
            if (!writeFooterPattern()) {
                return false;
            }
            try {
                dataOut.flush();
                buffOut.flush();
                byteOut.flush();
                // buffer is taken only after both flushes, so it includes the CRC32 and the
                // footer; toByteArray returns a copy, so closing the streams afterwards does not
                // change it.
                buffer = byteOut.toByteArray();
                dataOut.close();
                dataOut = null;
                buffOut.close();
                buffOut = null;
                byteOut.close();
                byteOut = null;
                return true;
            } catch (Exception e) {
                buffer = null;
                error = "Close byte array output stream";
                return false;
            }
        }
        return false;
    }

    /**
     * Keeps the caller's array in buffer until closeByteArrayInput clears it. A null array makes
     * the ByteArrayInputStream constructor throw, which is caught and reported as "Create byte
     * array input stream".
     */
    protected final boolean openByteArrayForReading(byte[] value) {
        error = null;
        buffer = value;
        try {
            byteIn = new ByteArrayInputStream(buffer);
            buffIn = new BufferedInputStream(byteIn);
            dataIn = new DataInputStream(buffIn);
        } catch (Exception e) {
            buffer = null;
            byteIn = null;
            buffIn = null;
            dataIn = null;
            error = "Create byte array input stream";
            return false;
        }
        if (!readHeaderPattern()) {
            return false;
        }
        crc32.reset();
        return true;
    }

    /**
     * Checks run in the same order as in closeFileInput: the checksum value first, then the stored
     * long, then the footer.
     */
    protected final boolean closeByteArrayInput() {
        if (byteIn != null) {
            long val = crc32.getValue();
            OptionalLong checksum = readLong();
            if (checksum.isUnset()) {
                error = "Read CRC32";
                return false;
            }
            if (checksum.getValue() != val) {
                error = "CRC32 mismatch";
                return false;
            }
            if (!readFooterPattern()) {
                return false;
            }
            try {
                dataIn.close();
                dataIn = null;
                buffIn.close();
                buffIn = null;
                byteIn.close();
                byteIn = null;
                buffer = null;
                return true;
            } catch (IOException e) {
                error = "Close file input stream";
                return false;
            }
        }
        return false;
    }

    /**
     * Type byte 4 is followed by one value byte: 1 for true, 0 for false.
     */
    protected final boolean writeBooleanElement(String name, boolean value) {
        if (!writeByte(1)) {
            error = "Write boolean element marker";
            return false;
        }
        if (!writeString(name)) {
            error = "Write boolean element name";
            return false;
        }
        if (!writeByte(4)) {
            error = "Write boolean element type";
            return false;
        }
        if (!writeByte(value ? 1 : 0)) {
            error = "Write boolean element value";
            return false;
        }
        return true;
    }
    
    protected final OptionalBoolean readBooleanElement(String name) {
        OptionalBoolean value = new OptionalBoolean();
        if (readElementType() != 1) {
            error = "Read boolean element marker";
            return value;
        }
        String val = readString();
        if (val == null) {
            error = "Read boolean element name";
            return value;
        }
        if (!val.equals(name)) {
            error = "Boolean element name mismatch";
            return value;
        }
        OptionalInt marker = readMarker();
        if (marker.getValue() != 4) {
            error = "Boolean element type mismatch";
            return value;
        }
        marker = readMarker();
        if (marker.isUnset()) {
            error = "Read boolean element value";
            return value;
        }
        // Any nonzero byte reads as true, so a stored 1 and a stored 255 both give true.
        value.set(marker.getValue() == 0 ? false : true);
        return value;
    }

    /**
     * Writes a Header group holding Version and Timestamp, in the order readFileHeader reads them;
     * the && chain stops at the first step that fails.
     */
    protected final boolean writeFileHeader(int appVersion) {
        return writeGroupStart("Header") &&
                writeVarintElement("Version", appVersion) &&
                writeStringElement("Timestamp", CardCrypto.formatCurrentTime("yyyy-MM-dd HH:mm:ss")) &&
                writeGroupEndMarker();
    }

    protected final boolean readFileHeader(int maxAppVersion) {
        if (!readGroupStart("Header")) {
            return false;
        }
        OptionalInt val = readVarintElement("Version");
        if (val.isUnset()) {
            error = "Read file version";
            return false;
        }
        // The version is stored before the comparison, so getVersion reports it even when the
        // check fails. For example, a file at version 3 read with maxAppVersion 2 fails with "File
        // version mismatch", yet getVersion returns 3.
        version = val.getValue();

        if (version > maxAppVersion) {
            error = "File version mismatch";
            return false;
        }
        // The timestamp is only checked for being readable; its value is dropped.
        if (readStringElement("Timestamp") == null) {
            error = "Read file timestamp";
            return false;
        }
        // The group end marker must come next, so a Header with any further element after
        // Timestamp fails here.
        return checkGroupEnd(true);
    }
}
