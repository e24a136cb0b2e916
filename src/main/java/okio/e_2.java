/*
 * Declares a buffered byte source that is also a readable NIO channel, with reads of primitives,
 * byte arrays, ByteStrings and strings, plus peek, skip and an InputStream view.
 */
package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface e_2 extends Source, ReadableByteChannel {
    Buffer m();

    e_2 peek();

    boolean s1();

    void S0(long byteCount);

    byte[] F0(long byteCount);

    ByteString g1(long byteCount) throws EOFException;

    int C2(Options options);

    /**
     * EOFException is checked, so each caller must catch or propagate it when the source holds
     * fewer bytes than the array needs.
     */
    void readFully(byte[] sink) throws EOFException;

    long l2(Sink sink);

    void X(Buffer sink, long byteCount) throws EOFException;

    boolean z0(long byteCount);

    byte[] r1();

    ByteString R1() throws EOFException;

    boolean n0(long offset, ByteString byteString);

    String D0() throws EOFException;

    String b0(long byteCount) throws EOFException;

    String L1(Charset charset);

    int readInt();

    long x2() throws EOFException;

    byte readByte();

    short readShort() throws EOFException;

    long readLong() throws EOFException;

    long A1() throws EOFException;

    void skip(long byteCount);

    InputStream z2();
}
