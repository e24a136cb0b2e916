// Stand-in for the outside stream helper ProtoMessageInputStream copies with.
package protostream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamUtil {

    /**
     * Returns the number of bytes copied.
     */
    static long copy(InputStream from, OutputStream to) throws IOException {
        return from.transferTo(to);
    }
}
