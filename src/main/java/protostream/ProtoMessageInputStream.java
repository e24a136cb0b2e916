package protostream;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.d1_2;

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
    private final d1_2 schema;
    private MessageLite message;
    private ByteArrayInputStream bufferStream;

    ProtoMessageInputStream(MessageLite message, d1_2 schema) {
        this.message = message;
        this.schema = schema;
    }

    @Override
    public int writeTo(OutputStream out) throws IOException {
        if (message != null) {
            int size = message.a();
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
            return message.a();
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

    d1_2 getSchema() {
        return schema;
    }

    @Override
    public int read() {
        if (message != null) {
            bufferStream = new ByteArrayInputStream(message.h());
            message = null;
        }
        return bufferStream != null ? bufferStream.read() : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (message != null) {
            int size = message.a();
            if (size == 0) {
                message = null;
                bufferStream = null;
                return -1;
            }
            
            if (len >= size) {
                CodedOutputStream output = CodedOutputStream.newInstance(b, off, size);
                message.writeTo(output);
                output.X();
                output.d();
                message = null;
                bufferStream = null;
                return size;
            }

            // Fallback for reads shorter than the serialized message.
            bufferStream = new ByteArrayInputStream(message.h());
            message = null;
        }
        return bufferStream != null ? bufferStream.read(b, off, len) : -1;
    }
}
