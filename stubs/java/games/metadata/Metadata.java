// Stand-in for Play Games' metadata row, read from a MetadataBuffer.
package games.metadata;

import android.os.Bundle;

public class Metadata {

    final Bundle row;

    Metadata(Bundle row) {
        this.row = row;
    }
}
