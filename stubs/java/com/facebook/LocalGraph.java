// Stand-in helper for the Facebook Graph API: the local user, their friends and the app requests sent to them.
package com.facebook;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data comes from the "facebook" block of the JSON file that the system property
 * "standin.seed" names, if one is given: {"user": {"id", "name", "email", "link"},
 * "friends": [{"id", "name", "installed"}], "requests": [{"id", "from": {"id"},
 * "application": {"id"}}]}, each part optional.
 */
public final class LocalGraph {

    private static JSONObject user;
    private static JSONArray friends;
    private static JSONArray requests;
    private static String loaded;

    private LocalGraph() {
    }

    public static JSONObject user() {
        if (user == null || !Objects.equals(loaded, System.getProperty("standin.seed"))) {
            load();
        }
        return user;
    }

    private static void load() {
        String seed = System.getProperty("standin.seed");
        loaded = seed;
        try {
            JSONObject block = new JSONObject();
            if (seed != null) {
                try (Reader reader = Files.newBufferedReader(Paths.get(seed), StandardCharsets.UTF_8)) {
                    JsonElement facebook = JsonParser.parseReader(reader).getAsJsonObject().get("facebook");
                    if (facebook != null) {
                        block = new JSONObject(facebook.toString());
                    }
                }
            }
            // With no user in the seed, a fixed local user stands in for the signed-in account.
            user = block.has("user") ? block.getJSONObject("user") : new JSONObject().put("id", "local-user").put("name", "Local User");
            friends = block.has("friends") ? block.getJSONArray("friends") : new JSONArray();
            requests = block.has("requests") ? block.getJSONArray("requests") : new JSONArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad facebook block in " + seed, e);
        }
    }

    /**
     * The ids of the friends who use the app (appUsers true), who don't (false), or all (null).
     */
    public static List<String> friendIds(Boolean appUsers) {
        user();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.optJSONObject(i);
            if (appUsers == null || appUsers == friend.optBoolean("installed", true)) {
                ids.add(friend.optString("id"));
            }
        }
        return ids;
    }

    static h0_2 answer(AccessToken token, String path, Bundle parameters, i0_2 method) {
        user();
        try {
            if (token == null || token.s()) {
                return failure("An active access token must be used to query information about the current user.");
            }
            String fields = parameters.getString("fields");
            if (method == i0_2.DELETE) {
                for (int i = 0; i < requests.length(); i++) {
                    if (path.equals(requests.getJSONObject(i).optString("id"))) {
                        requests.remove(i);
                        return new h0_2(new JSONObject().put("success", true), null);
                    }
                }
                return failure("Unsupported delete request: " + path);
            }
            switch (path) {
                case "me":
                    return new h0_2(select(user, fields), null);
                case "me/permissions":
                    JSONArray permissions = new JSONArray();
                    for (String permission : token.getPermissions()) {
                        // Every permission the token holds is reported as granted, while the real
                        // Graph API also lists declined ones with status declined.
                        permissions.put(new JSONObject().put("permission", permission).put("status", "granted"));
                    }
                    return new h0_2(new JSONObject().put("data", permissions), null);
                case "me/friends":
                    // The data lists every friend, installed or not, while the real API lists only
                    // friends who use the app; total_count counts all friends, as it does there.
                    return new h0_2(list(friends, fields).put("summary", new JSONObject().put("total_count", friends.length())), null);
                case "me/apprequests":
                    return new h0_2(list(requests, fields), null);
                default:
                    return failure("Unknown path components: /" + path);
            }
        } catch (JSONException e) {
            return failure(e.getMessage());
        }
    }

    private static h0_2 failure(String message) {
        // Every failure comes back with category OTHER and no error code, unlike the real API's
        // coded errors.
        return new h0_2(null, new FacebookRequestError(FacebookRequestError.a_2.OTHER, message));
    }

    private static JSONObject list(JSONArray items, String fields) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            data.put(select(items.getJSONObject(i), fields));
        }
        return new JSONObject().put("data", data);
    }

    /**
     * The object's id and those of the asked fields that it has; with no fields asked, its name.
     */
    private static JSONObject select(JSONObject object, String fields) throws JSONException {
        JSONObject result = new JSONObject().put("id", object.opt("id"));
        for (String field : (fields != null ? fields : "name").split(",")) {
            if (object.has(field.trim())) {
                result.put(field.trim(), object.get(field.trim()));
            }
        }
        return result;
    }
}
