// Stand-in for Firestore's SetOptions.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public final class SetOptions {
    /** Null merges every field given; otherwise only these. */
    final List<FieldPath> fields;

    private SetOptions(List<FieldPath> fields) {
        this.fields = fields;
    }

    public static SetOptions merge() {
        return new SetOptions(null);
    }

    public static SetOptions mergeFields(List<String> fields) {
        List<FieldPath> paths = new ArrayList<>();
        for (String field : fields) paths.add(FieldPath.fromDots(field));
        return new SetOptions(paths);
    }

    public static SetOptions mergeFieldPaths(List<FieldPath> fields) {
        return new SetOptions(new ArrayList<>(fields));
    }
}
