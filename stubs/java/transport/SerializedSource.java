// Stand-in for the outside transport's interface of a stream that knows how many bytes it holds.
package transport;

import java.io.IOException;

public interface SerializedSource {

    int available() throws IOException;
}
