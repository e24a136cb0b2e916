/*
 * Posts request bodies to named HTTP functions under a base URL and delivers the decoded reply to
 * a FirebaseDataResponse. Instances are cached in a static map per type string. The names default,
 * company and billing, in any letter case, resolve to URLs from the firebase section of AppConfig,
 * and any other string is itself the base URL. Each instance builds its API with Gson conversion
 * and a fixed application-type header. The two postFunction overloads differ only in whether the
 * reply is converted with a Class or with a reflective Type.
 */
package com.jalbevio.commons.server.firebase;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.Service;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public final class FirebaseCloudFunctions extends Service<FirebaseCloudFunctions.API> {
    public static final String APP_TYPE_HEADER = "application-type";
    public static final String REST_TYPE = "REST";

    interface API {

        /**
         * functionName fills the path segment relative to the base URL, and data is serialized
         * into the JSON request body.
         */
        @POST("{functionName}")
        Call<Object> postFunction(
                @Path("functionName") String functionName,
                @Body Object data
        );
    }

    /**
     * Keyed by the string exactly as passed, while the type names are matched ignoring case, so
     * "Default" and "default" create two separate instances with the same URL.
     */
    private static final Map<String, FirebaseCloudFunctions> instances = new HashMap<>();

    /**
     * Empties the cache so the next lookup reads AppConfig again; instances already held by
     * callers are not affected by this call.
     */
    public static void clearInstances() {
        instances.clear();
    }

    /**
     * Throws RuntimeException when the firebase section or the needed project id is missing.
     * Nothing is cached in that case, so a later call tries again.
     */
    private static FirebaseCloudFunctions createInstance(String type) {
        if(!instances.containsKey(type)) {

            AppConfig.FirebaseConfig firebaseConfig = AppConfig.getInstance().getFirebaseConfig();
            String url = null;

            if (firebaseConfig == null) {
                throw new RuntimeException("Need to setup firebase in app-config.json!");
            } else if(type.equalsIgnoreCase("default")) {
                if (firebaseConfig.projectId == null) {
                    throw new RuntimeException("Need to setup firebase.projectId in app-config.json!");
                }
                url = firebaseConfig.getCloudFunctionsUrl();
            } else if(type.equalsIgnoreCase("company")) {
                if (firebaseConfig.companyProjectId == null) {
                    throw new RuntimeException("Need to setup firebase.companyProjectId in app-config.json!");
                } else {
                    url = firebaseConfig.getCloudFunctionsCompanyUrl();
                }
            } else if(type.equalsIgnoreCase("billing")) {
                if (firebaseConfig.billingProjectId == null) {
                    throw new RuntimeException("Need to setup firebase.billingProjectId in app-config.json!");
                } else {
                    url = firebaseConfig.getCloudFunctionsBillingUrl();
                }
            } else {
                // Any unrecognised string, such as a full https address, is used unchanged as the
                // base URL.
                url = type;
            }

            instances.put(type, new FirebaseCloudFunctions(url));
        }
        return instances.get(type);
    }

    public static FirebaseCloudFunctions getCompanyInstance() {
        return createInstance("company");
    }

    public static FirebaseCloudFunctions getInstance() {
        return createInstance("default");
    }

    /**
     * The billing instance has no getter of its own; getInstance("billing") returns it.
     */
    public static FirebaseCloudFunctions getInstance(String url) {
        return createInstance(url);
    }

    private FirebaseCloudFunctions(String baseUrl) {
        // The application-type header with value REST is attached to every request of this
        // instance.
        ServiceBuilder builder = getServiceBuilder().baseUrl(baseUrl).addHeader(APP_TYPE_HEADER, REST_TYPE);
        builder.useGsonConverter().build(API.class);
    }

    /**
     * @param <B> body
     * @param <R> return type
     */
    public <B,R> void postFunction(String functionName, B body, Class<R> returnType, final FirebaseDataResponse<R> response) {
        // Enqueues the call, so the method returns at once and the listener gets value, raw
        // response and error later. With a null listener the request is still sent, but its result
        // is discarded.
        Call<Object> call = api.postFunction(functionName, body);
        call.enqueue(new Callback<Object>(){

            @Override
            public void onResponse(Call<Object> call, Response<Object> result) {
                if(response == null) return;

                if(result.isSuccessful()) {
                    Object body = result.body();
                    if(body == null) {
                        response.onResponse(null, result, null);
                    } else if(body.getClass() == returnType) {
                        response.onResponse((R)body, result, null);
                    } else {
                        // convert json to return type
                        String json = gson.toJson(body);
                        // A map reply such as {"name":"x"} is written back to JSON and parsed into
                        // returnType, so a model class with a name field receives x.
                        R returnValue = gson.fromJson(json, returnType);
                        response.onResponse(returnValue, result, null);
                    }
                } else {
                    // A non-2xx status gives a null value, and the error wraps the status code and
                    // the error body.
                    response.onResponse(null, result, new ServerError(result.code(), result.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if(response == null) return;

                // A transport failure has no HTTP response, so both the value and the response are
                // null and only the Throwable is passed.
                response.onResponse(null, null, t);
            }
        });
    }

    /**
     * @param <B> body
     * @param <R> return type
     */
    public <B,R> void postFunction(String functionName, B body, Type returnType, final FirebaseDataResponse<R> response) {
        Call<Object> call = api.postFunction(functionName, body);
        call.enqueue(new Callback<Object>(){

            @Override
            public void onResponse(Call<Object> call, Response<Object> result) {
                if(response == null) return;

                if(result.isSuccessful()) {
                    Object body = result.body();

                    if(body == null) {
                        response.onResponse(null, result, null);
                    } else if(body.getClass() == returnType) {
                        response.onResponse((R)body, result, null);
                    } else {
                        // convert json to return type
                        String json = gson.toJson(body);
                        R returnValue = gson.fromJson(json, returnType);
                        response.onResponse(returnValue, result, null);
                    }
                } else {
                    response.onResponse(null, result, new ServerError(result.code(), result.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if(response == null) return;

                response.onResponse(null, null, t);
            }
        });
    }

}
