// Stand-in for the outside transport's interface of a stream that writes itself out whole.
package transport;

import java.io.IOException;
import java.io.OutputStream;

public interface MessageWriter {

    /**
     * Returns the number of bytes written.
     */
    int writeTo(OutputStream out) throws IOException;
}
