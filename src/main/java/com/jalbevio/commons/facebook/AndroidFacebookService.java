/*
 * Bridges the game's Facebook calls onto the Android Facebook SDK. Each service method except
 * setActivity and dispose first runs init, which reports false without privacy consent or an
 * initialized SDK, and otherwise builds the callback manager, login callbacks, trackers and game
 * request dialog once. Login, Graph requests and game dialogs are started on the activity's UI
 * thread. Their outcomes return through the callbacks registered in init, which hand them to
 * listeners through ThreadUtils.postRunnable. The login and game request listeners are single
 * slots cleared after one delivery, and Graph requests that need login recovery wait in a stack
 * that later login callbacks replay one at a time.
 */
package com.jalbevio.commons.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.util.ThreadUtils;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.StreamUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.g0_2;
import com.facebook.h0_2;
import com.facebook.h_2;
import com.facebook.i0_2;
import com.facebook.j_2;
import com.facebook.l_2;
import com.facebook.n0_2;
import com.facebook.o_2;
import com.facebook.share.model.GameRequestContent;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robovm.pods.Log;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.ActivityLifecycleListenerAdapter;
import org.robovm.pods.android.AndroidConfig;

class AndroidFacebookService implements FacebookService, ActivityConfigurable {

    /**
     * Created once by init; its being non-null marks that setup has run, and it receives the
     * forwarded activity results.
     */
    private j_2 callbackManager;

    private h_2 accessTokenTracker;
    private n0_2 profileTracker;
    private com.facebook.gamingservices.a_2 requestDialog;

    /**
     * Single pending-login slot: set by login and cleared by whichever login callback fires; while
     * it is set, another login call answers at once instead of starting a second flow.
     */
    private FacebookLoginListener loginListener;
    /**
     * Single slot for the open game dialog; each requestGameDialog call overwrites it, so an
     * earlier unanswered listener is dropped.
     */
    private FacebookGameRequestListener gameRequestListener;

    /**
     * Requests that failed with a login-recoverable error; the login callbacks pop the most
     * recently added one, so several waiting requests are handled last-in first-out, one per login
     * result.
     */
    private final com.badlogic.gdx.utils.Array<FacebookRequest> loginRecoverRequests = new com.badlogic.gdx.utils.Array<>();

    /**
     * Used for UI-thread work and for starting login; requestDialog keeps whichever activity was
     * set when init first ran.
     */
    private Activity activity;

    AndroidFacebookService() {
        setActivity(AndroidConfig.getLaunchActivity());
    }

    private GameRequestContent convertGameRequestDataToContent(FacebookGameRequest data) {
        // Sets all the values to our write data.
        GameRequestContent.b_2 builder = new GameRequestContent.b_2();
        // Action Type.
        if (data.getActionType().ordinal() > 0) {
            // Our enum has an extra None at ordinal 0 that is skipped, and the rest map by shifted
            // position: AskFor, ordinal 2, selects values()[1], so the constants after None must
            // stay in the SDK enum's order.
            builder.k(GameRequestContent.a_2.values()[data.getActionType().ordinal() - 1]);
        }
        // Data.
        builder.l(data.getData());
        // Filter.
        if (data.getFilter().ordinal() > 0) {
            // Same shift for Filter: AppNonUsers, ordinal 2, selects values()[1]; None leaves the
            // filter unset.
            builder.m(GameRequestContent.e_2.values()[data.getFilter().ordinal() - 1]);
        }
        // Message.
        builder.n(data.getMessage());
        // Object ID.
        builder.o(data.getObjectID());
        // Recipients.
        if (data.getRecipients() != null && data.getRecipients().size() > 0) {
            // A null or empty recipient list is left unset rather than passed on.
            builder.p(data.getRecipients());
        }
        // Suggestions.
        if (data.getSuggestions() != null) {
            // Suggestions are copied into a new ArrayList, and unlike recipients an empty list is
            // still passed.
            builder.q(new ArrayList<>(data.getSuggestions()));
        }
        // Title.
        builder.r(data.getTitle());
        return builder.a();
    }

    /**
     * Re-serializes an org.json result through writeJsonData and parses the text. A write failure
     * is printed and gives null, as the text written up to that point is incomplete.
     */
    private JsonValue convertObjectDataToJson(Object data) {
        // Writes the data as a JSON string and parses it back.
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        // Uses the minimal output type.
        jsonWriter.setOutputType(JsonWriter.OutputType.minimal);
        // Writes all the data.
        try {
            writeJsonData(data, jsonWriter);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing runs on both the success and the failure path.
            StreamUtils.closeQuietly(jsonWriter);
        }
        return new JsonReader().parse(stringWriter.toString());
    }

    private Bundle convertStringMapToBundle(Map<String, String> map) {
        // A null map gives an empty bundle.
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // String.valueOf turns a null key or value into the text "null" instead of
                // skipping the entry.
                bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return bundle;
    }

    private i0_2 convertToHttpMethod(String httpMethod) {
        // Matching is exact and case-sensitive, so "get" or "PUT" gives null; a null string makes
        // the switch throw NullPointerException.
        switch (httpMethod) {
            case "GET":
                return i0_2.GET;
            case "POST":
                return i0_2.POST;
            case "DELETE":
                return i0_2.DELETE;
            default:
                return null;
        }
    }

    private String formatDate(Date date) {
        // A formatter is created per call, so no formatter instance is shared between calls or
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return sdf.format(date);
    }

    private FacebookUserProfile getUserProfile(Profile profile) {
        FacebookUserProfile userData = new FacebookUserProfile();

        AccessToken accessToken = AccessToken.c();

        // Without a current access token the result is null even when a profile is passed in.
        if (accessToken == null) {
            return null;
        }

        // Id.
        userData.setId(accessToken.q());

        // Name, link and image path.
        if (profile != null) {
            // The profile's id is used only when the token gave none.
            if (userData.getId() == null) {
                userData.setId(profile.i());
            }
            userData.setName(profile.getName());

            Uri link = profile.j();
            if (link != null) {
                userData.setLink(link.toString());
            }

            // The image path is requested at 50 by 50.
            userData.setImagePath(profile.k(50, 50).toString());
        }
        return userData;
    }

    /**
     * Returns false without consent or an initialized SDK, otherwise performs the one-time setup
     * keyed on callbackManager being null and returns true. Consent is checked on every call, so
     * withdrawing it makes later calls no-ops even after setup.
     */
    private boolean init() {
        // Only initialize if we have FB consent and the SDK is initialized.
        if (!PrivacyManager.getInstance().hasConsent() || !FacebookSdk.isInitialized()) {
            return false;
        }
        // Check if login method is already initialized.
        if (callbackManager == null) {

            // Register the listener.
            AndroidConfig.registerActivityLifecycleListener(new ActivityLifecycleListenerAdapter() {
                // Forwarding results to callbackManager is what lets the login and dialog
                // callbacks registered with it below be reached.
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }

                // dispose needs the trackers created further down; this listener is registered
                // first but only runs later, at destroy.
                @Override
                public void onDestroy() {
                    // Be sure that trackers stop!
                    dispose();
                }
            });
            // Get the callback manager used to know what happened in the login request.
            callbackManager = j_2.b_2.a();
            // Set the callback for the login request.
            com.facebook.login.w_2.k().s(callbackManager, new l_2<com.facebook.login.x_2>() {
                @Override
                public void onSuccess(com.facebook.login.x_2 loginResult) {
                    // Invalidate session variable.
                    if (loginListener != null) {
                        // The listener is checked again inside the runnable because the field can
                        // be cleared or replaced before it runs; clearing it after one delivery
                        // lets a later login start.
                        ThreadUtils.postRunnable(() -> {
                            if (loginListener != null) {
                                loginListener.onSuccess(getCurrentProfile(), loginResult.a());
                                loginListener = null;
                            }
                        });
                    } else if (loginRecoverRequests.size > 0) {
                        // With no pending login listener the result is taken as a login-recovery
                        // outcome, and the most recently queued request is sent again through
                        // request.
                        FacebookRequest request = loginRecoverRequests.pop();
                        if (request != null) {
                            request(request);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // Invalidate session variable.
                    if (loginListener != null) {
                        ThreadUtils.postRunnable(() -> {
                            if (loginListener != null) {
                                loginListener.onCancel();
                                loginListener = null;
                            }
                        });
                    } else if (loginRecoverRequests.size > 0) {
                        // A cancelled recovery drops the popped request and reports cancel to its
                        // listener; onError below does the same with onError.
                        FacebookRequest request = loginRecoverRequests.pop();
                        if (request != null && request.getListener() != null) {
                            ThreadUtils.postRunnable(() -> request.getListener().onCancel());
                        }
                    }
                }

                @Override
                public void onError(o_2 error) {
                    error.printStackTrace();
                    // Invalidate session variable.
                    if (loginListener != null) {
                        ThreadUtils.postRunnable(() -> {
                            if (loginListener != null) {
                                loginListener.onError();
                                loginListener = null;
                            }
                        });
                    } else if (loginRecoverRequests.size > 0) {
                        FacebookRequest request = loginRecoverRequests.pop();
                        if (request != null && request.getListener() != null) {
                            ThreadUtils.postRunnable(() -> request.getListener().onError());
                        }
                    }
                }
            });

            // Creates a Facebook tracker that logs access token changes.
            accessTokenTracker = new h_2() {

                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                           AccessToken currentAccessToken) {
                    // Only logs; token changes have no other effect here.
                    Log.debug(FacebookManager.TAG, "Access token changed.");
                }
            };

            // Creates a Facebook tracker that is called when we have the user's Facebook Profile
            // data ready.
            profileTracker = new n0_2() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    // A null profile leaves the manager's stored profile unchanged.
                    if (currentProfile != null) {
                        FacebookManager.getInstance().setUserProfile(getUserProfile(currentProfile));
                    }
                }
            };

            // Creates the request dialog.
            requestDialog = new com.facebook.gamingservices.a_2(activity);
            // The dialog is bound to the activity current at first setup; later setActivity calls
            // do not rebuild it.
            requestDialog.registerCallback(callbackManager, new l_2<com.facebook.gamingservices.a_2.f_2>() {
                @Override
                public void onSuccess(com.facebook.gamingservices.a_2.f_2 gameRequestResult) {
                    if (gameRequestListener != null) {
                        ThreadUtils.postRunnable(() -> {
                            if (gameRequestListener != null) {
                                // Creates JsonObject with request id and recipients.
                                String request = gameRequestResult.a();
                                List<String> to = gameRequestResult.b();

                                // Writes the result as a JSON formatted string.
                                StringWriter stringWriter = new StringWriter();
                                JsonWriter jsonWriter = new JsonWriter(stringWriter);
                                try {
                                    // With request "123" and recipients "a" and "b" this writes
                                    // {"request":"123","to":["a","b"]}.
                                    jsonWriter.object().set("request", request).array("to");
                                    // Adds all the To objects.
                                    for (String toObject : to) {
                                        jsonWriter.value(toObject);
                                    }
                                    // The two pops close the "to" array and then the outer object.
                                    jsonWriter.pop().pop();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    StreamUtils.closeQuietly(jsonWriter);
                                }

                                // Returns the string converted to Json.
                                gameRequestListener.onSuccess(new JsonReader().parse(stringWriter.toString()));
                                gameRequestListener = null;
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    if (gameRequestListener != null) {
                        ThreadUtils.postRunnable(() -> {
                            if (gameRequestListener != null) {
                                gameRequestListener.onCancel();
                                gameRequestListener = null;
                            }
                        });
                    }
                }

                @Override
                public void onError(o_2 error) {
                    if (gameRequestListener != null) {
                        ThreadUtils.postRunnable(() -> {
                            if (gameRequestListener != null) {
                                gameRequestListener.onError();
                                gameRequestListener = null;
                            }
                        });
                    }
                }
            });
        }
        return true;
    }

    /**
     * Walks an org.json value recursively and replays it into jsonWriter: arrays and objects open
     * and close matching levels, strings may be inlined as raw JSON, numbers are written as
     * doubles, and anything else goes through its string form.
     */
    private void writeJsonData(Object sourceObject, JsonWriter jsonWriter) throws IOException, JSONException {
        if (sourceObject instanceof JSONArray) {
            jsonWriter.array();
            JSONArray sourceArray = (JSONArray) sourceObject;
            for (int i = 0; i < sourceArray.length(); i++) {
                // Array elements are read as plain values, so objects, arrays, strings and numbers
                // are all handled by the recursive call.
                writeJsonData(sourceArray.get(i), jsonWriter);
            }
            jsonWriter.pop();
        } else if (sourceObject instanceof JSONObject) {
            jsonWriter.object();

            JSONObject sourceJsonObject = (JSONObject) sourceObject;
            Iterator iterator = sourceJsonObject.keys();
            String dName = null;
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());

                // Keys shaped like name[...] are folded into one array named by the text before
                // '[': keys "ids[0]", "ids[1]", "count" come out as "ids":[v0,v1],"count":v.
                // Grouping relies on keys of one group arriving consecutively from keys().
                if (dName == null && key.contains("[") && key.contains("]")) {
                    dName = key.substring(0, key.indexOf('['));
                    jsonWriter.name(dName);
                    jsonWriter.array();
                    writeJsonData(sourceJsonObject.get(key), jsonWriter);
                } else if (dName != null) {
                    // A key outside the current group closes the array and is written as a named
                    // member; a matching key adds its value as the next unnamed array element.
                    if (!key.contains("[") || !key.contains("]") || !key.contains(dName)) {
                        jsonWriter.pop();
                        jsonWriter.name(key);
                        dName = null;
                    }
                    writeJsonData(sourceJsonObject.get(key), jsonWriter);
                } else {
                    jsonWriter.name(key);
                    writeJsonData(sourceJsonObject.get(key), jsonWriter);
                }
            }
            jsonWriter.pop();
        } else if (sourceObject instanceof String) {
            String str = (String) sourceObject;
            // A string containing both braces is passed through as raw JSON rather than quoted,
            // but only when it parses as JSON; other text with braces is written quoted.
            if (str.contains("{") && str.contains("}") && isJsonText(str)) {
                // Adds the object or array as raw JSON.
                jsonWriter.json(str);
            } else {
                jsonWriter.value(str);
            }
        } else if (sourceObject instanceof Number) {
            // Every number goes through doubleValue, so integers lose exactness above 2^53:
            // 9007199254740993 is written as 9007199254740992.
            jsonWriter.value(((Number) sourceObject).doubleValue());
        } else {
            // Booleans and any other value are written as their string form.
            jsonWriter.value(String.valueOf(sourceObject));
        }
    }

    /**
     * Accepts text that, after trimming, starts with { or [ and parses fully; a parse failure
     * gives false. The caller's brace check runs first, so "[1,2]" never reaches here and stays a
     * quoted string, while {"a":1} is inlined.
     */
    private boolean isJsonText(String str) {
        String trimmed = str.trim();
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            return false;
        }
        try {
            new JsonReader().parse(trimmed);
            return true;
        } catch (SerializationException e) {
            return false;
        }
    }

    /**
     * Requires init to have completed setup, since the trackers are only created there; it is also
     * called from the activity's onDestroy.
     */
    public void dispose() {
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    @Override
    public FacebookUserProfile getCurrentProfile() {
        // Null when init refuses or when there is no current access token.
        if (init()) {
            return getUserProfile(Profile.g());
        }
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        if (!init()) {
            return false;
        }
        AccessToken accessToken = AccessToken.c();
        return (accessToken != null && !accessToken.s());
    }

    @Override
    public void login(final List<String> permissions, FacebookLoginListener listener) {
        if (!init()) {
            return;
        }
        // Check if we already have a login listener.
        if (loginListener != null) {
            // Send success.
            if (listener != null) {
                // A login already in progress is not joined: the new listener gets an immediate
                // success with the current profile, which may be null, and a null second argument.
                listener.onSuccess(getCurrentProfile(), null);
            }
            return;
        }
        // Keep the current listener.
        loginListener = listener;

        // Check if there is an ongoing session (user is already authenticated).
        if (isLoggedIn()) {
            // When already logged in, success is delivered synchronously on the caller's thread,
            // not posted like the callback results.
            if (loginListener != null) {
                loginListener.onSuccess(getCurrentProfile(), null);
            }
            // Clearing the slot keeps the next login call from being treated as in progress; in
            // the other branch it stays set until a login callback in init clears it.
            loginListener = null;
        } else {
            // User is not logged in, run login.
            activity.runOnUiThread(() -> com.facebook.login.w_2.k().n(activity, permissions));
        }
    }

    @Override
    public void logout() {
        if (!init()) {
            return;
        }
        com.facebook.login.w_2.k().o();
    }

    /**
     * Sends all given requests as one batch from the UI thread; each request gets its own
     * completion callback and retry counter, and results reach its listener through
     * ThreadUtils.postRunnable.
     */
    @Override
    public void request(FacebookRequest... requests) {
        if (!init()) {
            return;
        }
        activity.runOnUiThread(() -> {
            g0_2 requestBatch = new g0_2();
            for (FacebookRequest request : requests) {
                GraphRequest graphRequest = new GraphRequest(
                    AccessToken.c(),
                    request.getPath(),
                    convertStringMapToBundle(request.getParameters()),
                    convertToHttpMethod(request.getHttpMethod())
                );
                graphRequest.C(new GraphRequest.b_2() {
                    // The counter belongs to this callback instance, so each request is retried
                    // separately.
                    private int retryCount = 0;
                    @Override
                    public void onCompleted(h0_2 response) {
                        // With no listener the response is ignored entirely, including retries and
                        // login recovery.
                        if (request.getListener() != null) {
                            ThreadUtils.postRunnable(() -> {
                                FacebookRequestError error = response.b();
                                if (error != null) {
                                    // Transient errors are retried at most three times, four
                                    // attempts in all; a fourth transient failure falls through to
                                    // onError.
                                    FacebookRequestError.a_2 category = error.g();
                                    // Retry transient errors up to three times.
                                    if (retryCount < 3 && category == FacebookRequestError.a_2.TRANSIENT) {
                                        // Retry request.
                                        retryCount++;
                                        graphRequest.l();
                                    } else if (category == FacebookRequestError.a_2.LOGIN_RECOVERABLE) {
                                        com.facebook.login.w_2.k().u(activity, response);
                                        // The request waits on loginRecoverRequests until a login
                                        // callback pops it and either sends it again or reports
                                        // cancel or error to its listener.
                                        loginRecoverRequests.add(request);
                                    } else {
                                        if (error.m() == null && error.k() == null) {
                                            String message = error.j();
                                            Log.debug(FacebookManager.TAG, message);
                                        }
                                        if (request.getListener() != null) {
                                            request.getListener().onError();
                                        }
                                    }
                                } else {
                                    // One result form is preferred and the other is used only when
                                    // it is null; when both are null the listener gets
                                    // onSuccess(null).
                                    Object result = response.d();
                                    if (result == null) {
                                        result = response.c();
                                    }
                                    if (request.getListener() != null) {
                                        JsonValue json = result != null ? convertObjectDataToJson(result) : null;
                                        // A result that fails to convert is reported as an error
                                        // rather than as a null success.
                                        if (result != null && json == null) {
                                            request.getListener().onError();
                                        } else {
                                            request.getListener().onSuccess(json);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                requestBatch.e(graphRequest);
            }
            requestBatch.l();
        });
    }

    @Override
    public void requestGameDialog(FacebookGameRequest data) {
        if (!init()) {
            return;
        }
        activity.runOnUiThread(() -> {
            // The listener is stored on the UI thread, replacing any unanswered one.
            gameRequestListener = data.getListener();
            GameRequestContent content = convertGameRequestDataToContent(data);
            if (requestDialog.canShow(content)) {
                requestDialog.show(content);
            } else if (gameRequestListener != null) {
                ThreadUtils.postRunnable(() -> {
                    if (gameRequestListener != null) {
                        gameRequestListener.onError();
                        gameRequestListener = null;
                    }
                });
            }
        });
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
