/*
 * Wraps one protobuf message as an InputStream that serializes lazily. The message is kept until
 * the first read or writeTo. It is then either written straight to the target or turned into a
 * byte buffer, and later calls drain that buffer. available reports the serialized size without
 * serializing, and requireMessage succeeds only while nothing has been consumed.
 */
package protostream;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import transport.MessageWriter;
import transport.SerializedSource;

/**
 * Supports both synchronous {@link InputStream} reads and internal direct serialization.
 */
final class ProtoMessageInputStream extends InputStream implements MessageWriter, SerializedSource {
    private final Parser<?> schema;
    private MessageLite message;
    private ByteArrayInputStream bufferStream;

    ProtoMessageInputStream(MessageLite message, Parser<?> schema) {
        this.message = message;
        this.schema = schema;
    }

    /**
     * Writes the message without an intermediate array and drops it, or else copies whatever
     * remains in the buffer. A second call returns 0.
     */
    @Override
    public int writeTo(OutputStream out) throws IOException {
        if (message != null) {
            int size = message.getSerializedSize();
            message.writeTo(out);
            message = null;
            return size;
        }
        if (bufferStream != null) {
            int size = (int) StreamUtil.copy(bufferStream, out);
            bufferStream = null;
            return size;
        }
        return 0;
    }

    @Override
    public int available() {
        if (message != null) {
            return message.getSerializedSize();
        }
        if (bufferStream != null) {
            return bufferStream.available();
        }
        return 0;
    }

    MessageLite requireMessage() {
        if (message == null) {
            throw new IllegalStateException("message not available");
        }
        return message;
    }

    Parser<?> getSchema() {
        return schema;
    }

    @Override
    public int read() {
        if (message != null) {
            bufferStream = new ByteArrayInputStream(message.toByteArray());
            message = null;
        }
        return bufferStream != null ? bufferStream.read() : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // When len covers the whole message, it is serialized straight into b and returned in one
        // call. For example, size 10 with len 16 fills b[off..off+9], returns 10, and the next
        // call returns -1. A shorter len, say 4, buffers all 10 bytes and returns 4, leaving 6 for
        // later reads. An empty message reports end of stream at once.
        if (message != null) {
            int size = message.getSerializedSize();
            if (size == 0) {
                message = null;
                bufferStream = null;
                return -1;
            }
            
            if (len >= size) {
                CodedOutputStream output = CodedOutputStream.newInstance(b, off, size);
                message.writeTo(output);
                output.flush();
                output.checkNoSpaceLeft();
                message = null;
                bufferStream = null;
                return size;
            }

            // Fallback for reads shorter than the serialized message.
            bufferStream = new ByteArrayInputStream(message.toByteArray());
            message = null;
        }
        return bufferStream != null ? bufferStream.read(b, off, len) : -1;
    }
}
