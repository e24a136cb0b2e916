/*
 * Builds a Retrofit client for the API interface given as the type parameter and stores the
 * generated proxy in api for subclasses to call. A ServiceBuilder collects a base URL, extra
 * headers and options. build then sets up OkHttp with timeouts, an interceptor that adds the
 * headers and blocks traffic while the debug switch says the connection is off, and optional body
 * logging. With the Gson converter on, it registers root-unwrapping deserializers for methods
 * annotated with SerializationRoot and swaps Gson's last reflective factory for an
 * annotation-aware one. It keeps the result in gson and hands Retrofit callbacks to
 * ThreadUtils.postRunnable.
 */
package com.jalbevio.commons.server;

import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.gson.ReflectiveTypeAdapterWithAnnotationsFactory;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.robovm.pods.Log;
import org.robovm.pods.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class Service<API> {
    protected static final Object EMPTY_BODY = new Object();
    /**
     * Callback for calls whose result is not used: responses are ignored and failures are only
     * printed.
     */
    protected static final Callback<?> DEFAULT_CALLBACK = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {

        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            t.printStackTrace();
        }
    };
    protected API api;
    protected Gson gson;

    /**
     * Reduces a reflective type to a class for Gson registration: List<User> gives List, T[] gives
     * Object[], a bare type variable gives Object, and ? extends User gives User.
     */
    private static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;

        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            if (!(rawType instanceof Class)) {
                throw new IllegalArgumentException();
            }
            return (Class<?>) rawType;

        } else if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            return Array.newInstance(getRawType(componentType), 0).getClass();

        } else if (type instanceof TypeVariable) {
            return Object.class;

        } else if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);

        } else {
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                    + "GenericArrayType, but <" + type + "> is of type " + className);
        }
    }

    /**
     * Extracts the single type argument of a return type: Call<List<User>> gives List<User> and
     * Call<? extends User> gives User; zero or several arguments throw.
     */
    private static Type getSingleParameterUpperBound(ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (types.length != 1) {
            throw new IllegalArgumentException("Expected one type argument but got: " + Arrays.toString(types));
        }
        Type paramType = types[0];
        if (paramType instanceof WildcardType) {
            return ((WildcardType) paramType).getUpperBounds()[0];
        } else {
            return paramType;
        }
    }

    public ServiceBuilder getServiceBuilder() {
        return new ServiceBuilder();
    }

    /**
     * An inner class, so that build can store the proxy in the enclosing service's api field.
     */
    public final class ServiceBuilder {
        private final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        private final ObjectMap<String, String> headers = new ObjectMap<>();
        private boolean useGsonConverter;
        private boolean disableLogging;

        public ServiceBuilder addHeader(final String key, final String value) {
            // Putting the same key again replaces its value.
            headers.put(key, value);
            return this;
        }

        public ServiceBuilder baseUrl(final String baseUrl) {
            retrofitBuilder.baseUrl(baseUrl);
            return this;
        }

        public API build(Class<API> api) {
            // Connect, read and write each time out after 30 seconds.
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
            okHttpBuilder.addNetworkInterceptor(chain -> {
                Request request = chain.request();
                // The interceptor reads the builder's map at request time, so headers added after
                // build still reach later requests; addHeader appends, so it keeps any value the
                // call already set.
                if (headers.size > 0) {
                    Request.Builder builder = request.newBuilder();
                    ObjectMap.Entries<String, String> entries = new ObjectMap.Entries<>(headers);
                    while (entries.hasNext()) {
                        ObjectMap.Entry<String, String> h = entries.next();
                        builder.addHeader(h.key, h.value);
                    }
                    request = builder.build();
                }
                // Checked on each request, after the headers, so changing the debug switch takes
                // effect without a rebuild; the IOException reaches the call's failure path with a
                // ServerError inside.
                if (Debug.isServerConnectionDisabled()) {
                    throw new IOException(new ServerError("No internet connection!"));
                }
                return chain.proceed(request);
            });

            // Body-level logging goes to the debug log, only in debug mode and only if
            // disableLogging was not called.
            if (Debug.isDebugMode() && !disableLogging) {
                final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(org.robovm.pods.Log::debug);
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                okHttpBuilder.addInterceptor(loggingInterceptor);
            }

            if (useGsonConverter) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setLenient();
                // Registered for the boxed Boolean type only, so primitive boolean fields keep
                // Gson's own handling.
                gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanDeserializer());

                //Register ListRootDeserializers and SingleRootDeserializers.
                for (Method m : api.getDeclaredMethods()) {
                    SerializationRoot rootAnno = m.getAnnotation(SerializationRoot.class);
                    if (rootAnno != null) {
                        Type genericReturnType = m.getGenericReturnType();
                        // Methods whose return type has no type argument are skipped.
                        if (genericReturnType instanceof ParameterizedType) {//just to return erasured result
                            Type type = getSingleParameterUpperBound((ParameterizedType) genericReturnType); //erasured method result

                            // A method returning Call<List<User>> with root "users" registers a
                            // list deserializer under List; one returning Call<User> registers a
                            // single-object deserializer under User.
                            gsonBuilder.registerTypeAdapter(getRawType(type), type instanceof ParameterizedType
                                    ? new ListRootDeserializer(rootAnno.value()) //generic: its a list otherwise single object
                                    : new SingleRootDeserializer(rootAnno.value()));
                        }
                    }
                }

                gson = gsonBuilder.create();
                // Reads Gson's field "factories". Its last entry is replaced only when it is a
                // ReflectiveTypeAdapterFactory. Otherwise this is logged and gson is used unchanged.
                // A reflection failure is printed and the build continues.
                try {
                    // replace the default reflective type adapter factory
                    Field factoriesField = Gson.class.getDeclaredField("factories");
                    factoriesField.setAccessible(true);
                    List factories = (List) factoriesField.get(gson);
                    if (factories.get(factories.size() - 1) instanceof ReflectiveTypeAdapterFactory) {
                        factories = new ArrayList<>(factories); //unmodifiableList
                        factories.remove(factories.size() - 1);
                        // The replacement uses fixed settings (identity field names, the default
                        // excluder and no instance creators), not the builder's settings.
                        factories.add(new ReflectiveTypeAdapterWithAnnotationsFactory(new ConstructorConstructor(Collections.emptyMap(),
                                true,
                                Collections.emptyList()),
                                FieldNamingPolicy.IDENTITY,
                                Excluder.DEFAULT));
                        // Written back as an unmodifiable list into this same Gson instance, which
                        // the converter below receives.
                        factoriesField.set(gson, Collections.unmodifiableList(factories));
                    } else {
                        Log.err("ServiceBuilder", "Could not replace ReflectiveTypeAdapterFactory");
                    }
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            }
            // Each asynchronous callback is handed to ThreadUtils.postRunnable to run.
            retrofitBuilder.callbackExecutor(ThreadUtils::postRunnable);
            Retrofit retrofit = retrofitBuilder.client(okHttpBuilder.build()).build();
            // Each build creates a new client and replaces the service's api; gson is set only
            // when the converter was enabled.
            return Service.this.api = retrofit.create(api);
        }

        public ServiceBuilder disableLogging() {
            disableLogging = true;
            return this;
        }

        public ServiceBuilder useGsonConverter() {
            useGsonConverter = true;
            return this;
        }
    }

    static class ListRootDeserializer<T> implements JsonDeserializer {
        private final String root;

        public ListRootDeserializer(String root) {
            Util.requireNonNull(root, "root");
            this.root = root;
        }

        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Expects an object whose root field holds an array, such as {"users":[...]} with root
            // "users"; a non-object throws and a missing field yields null. The content is read by
            // a new default Gson, so the adapters registered in build do not apply inside it.
            JsonArray jsonArray = json.getAsJsonObject().getAsJsonArray(this.root);
            return (T) new Gson().fromJson(jsonArray, typeOfT);
        }
    }

    static class SingleRootDeserializer<T> implements JsonDeserializer {
        private final String root;

        public SingleRootDeserializer(String root) {
            Util.requireNonNull(root, "root");
            this.root = root;
        }

        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The same unwrapping for a single object, such as {"user":{...}} with root "user",
            // also using a new default Gson.
            return (T) new Gson().fromJson(json.getAsJsonObject().get(this.root), typeOfT);
        }
    }

    static class BooleanDeserializer implements JsonDeserializer {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Real booleans pass through; other primitives are parsed as text, so "TRUE" gives
            // true and "yes" or 1 gives false.
            return json.getAsBoolean();
        }
    }
}
