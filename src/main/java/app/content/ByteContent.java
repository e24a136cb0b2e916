/*
 * Holds its own copy of a byte range, so later writes to the caller's array do not change it.
 */
package app.content;

import data.ByteSource;

public class ByteContent implements ByteSource {

    private byte[] bytes;

    public ByteContent(byte[] b) {
        this(b, 0, b.length);
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Throws if offset and length fall outside b.
     */
    public ByteContent(byte[] b, int offset, int length) {
        bytes = new byte[length];
        System.arraycopy(b, offset, bytes, 0, length);
    }


}
