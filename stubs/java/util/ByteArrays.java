// Stand-in for the outside byte array helper ByteContent copies with.
package util;

public final class ByteArrays {

    public static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
