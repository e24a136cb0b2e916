package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Readable source that is also a ReadableByteChannel; several reads declare EOFException for input
 * that ends before the requested bytes.
 */
public interface e_2 extends a0_2, ReadableByteChannel {
    c_2 m();

    e_2 peek();

    boolean s1();

    void S0(long byteCount);

    byte[] F0(long byteCount);

    f_2 g1(long byteCount) throws EOFException;

    int C2(q_2 options);

    /**
     * Declares EOFException when the source cannot fill sink.
     */
    void readFully(byte[] sink) throws EOFException;

    long l2(y_2 sink);

    void X(c_2 sink, long byteCount) throws EOFException;

    boolean z0(long byteCount);

    byte[] r1();

    f_2 R1() throws EOFException;

    boolean n0(long offset, f_2 byteString);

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
