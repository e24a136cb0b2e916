// Stand-in for Play Games' metadata entry: a copy of a metadata row that outlives its buffer.
package games.metadata;

import android.os.Bundle;

public final class MetadataEntry extends Metadata {

    public MetadataEntry(Metadata metadata) {
        super(new Bundle(metadata.row));
    }
}
