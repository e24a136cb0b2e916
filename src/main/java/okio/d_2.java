/*
 * Declares a buffered byte sink that is also a writable NIO channel; most of its methods return
 * d_2, so writes can be chained.
 */
package okio;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface d_2 extends Sink, WritableByteChannel {
    Buffer m();

    d_2 F();

    d_2 write(byte[] source);

    d_2 write(byte[] source, int offset, int byteCount);

    long t0(Source source);

    d_2 j2(ByteString byteString);

    d_2 k0(String str);

    d_2 Z();

    d_2 V0(long value);

    d_2 Q1(long value);

    d_2 writeByte(int value);

    d_2 writeShort(int value);

    d_2 writeInt(int value);

    @Override
    void flush() throws IOException;
}
