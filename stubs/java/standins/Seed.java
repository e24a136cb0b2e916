// Starting data for the stand-ins: fills the in-memory Firestore, Realtime Database and game-server users from a JSON file.
package standins;

import com.google.firebase.database.c_2;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The file: {"firestore": {"[collection]": {"[docId]": {fields}}}, "database": {tree}, "users": {"[userId]": {account
 * data}}}. Other keys are left to whoever reads them.
 */
public final class Seed {
    private Seed() {
    }

    @SuppressWarnings("unchecked")
    public static void load(String jsonPath) throws IOException {
        Map<String, Object> seed;
        try (Reader reader = Files.newBufferedReader(Paths.get(jsonPath), StandardCharsets.UTF_8)) {
            seed = GameServer.gson.fromJson(reader, GameServer.MAP);
        }
        Map<String, Map<String, Object>> firestore = (Map<String, Map<String, Object>>) seed.get("firestore");
        if (firestore != null) {
            for (Map.Entry<String, Map<String, Object>> collection : firestore.entrySet()) {
                for (Map.Entry<String, Object> doc : collection.getValue().entrySet()) {
                    FirebaseFirestore.getInstance().collection(collection.getKey()).document(doc.getKey()).set(doc.getValue());
                }
            }
        }
        if (seed.get("database") != null) c_2.getInstance().d().L(seed.get("database"));
        Map<String, Map<String, Object>> users = (Map<String, Map<String, Object>>) seed.get("users");
        if (users != null) {
            synchronized (GameServer.users) {
                GameServer.users.putAll(users);
            }
        }
    }
}
