package com.jalbevio.commons.server;

import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.gson.ReflectiveTypeAdapterWithAnnotationsFactory;
import com.badlogic.gdx.utils.d0_2;
import com.google.gson.b_2;
import com.google.gson.e_2;
import com.google.gson.f_2;
import com.google.gson.g_2;
import com.google.gson.h_2;
import com.google.gson.i_2;
import com.google.gson.internal.bind.j_2;
import com.google.gson.n_2;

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

import qb.c_2;
import qb.d_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * api is assigned only by ServiceBuilder.build. gson stays null unless useGsonConverter was
 * requested.
 */
public abstract class Service<API> {
    protected static final Object EMPTY_BODY = new Object();
    /**
     * For callers that ignore results. Responses are dropped and failures are only printed.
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
    protected e_2 gson;

    /**
     * Reduces a Type to a Class. A type variable becomes Object, a wildcard becomes its first
     * upper bound, and a generic array becomes an array of its raw component, e.g. List<String>[]
     * gives List[].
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
     * Returns the one type argument, with a wildcard unwrapped to its upper bound, e.g. Call<?
     * extends Foo> gives Foo. Anything other than exactly one argument throws.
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

    public final class ServiceBuilder {
        private final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        private final d0_2 headers = new d0_2();
        private boolean useGsonConverter;
        private boolean disableLogging;

        public ServiceBuilder addHeader(final String key, final String value) {
            headers.q(key, value);
            return this;
        }

        public ServiceBuilder baseUrl(final String baseUrl) {
            retrofitBuilder.baseUrl(baseUrl);
            return this;
        }

        public API build(Class<API> api) {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
            // Runs once per network request. addHeader appends, so a header already on the request
            // with the same name is kept alongside the added one.
            okHttpBuilder.addNetworkInterceptor(chain -> {
                Request request = chain.request();
                if (headers.b > 0) {
                    Request.Builder builder = request.newBuilder();
                    d0_2.a_2 entries = new d0_2.a_2(headers);
                    while (entries.hasNext()) {
                        d0_2.b_2 h = entries.next();
                        builder.addHeader((String) h.a, (String) h.b);
                    }
                    request = builder.build();
                }
                // Checked after the headers are added. Throwing here means the request never
                // proceeds to the network.
                if (Debug.isServerConnectionDisabled()) {
                    throw new IllegalStateException(new ServerError("No internet connection!"));
                }
                return chain.proceed(request);
            });

            if (Debug.isDebugMode() && !disableLogging) {
                final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(org.robovm.pods.Log::debug);
                // Full bodies are logged, and only in debug mode unless logging was disabled.
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                okHttpBuilder.addInterceptor(loggingInterceptor);
            }

            if (useGsonConverter) {
                f_2 gsonBuilder = new f_2();
                gsonBuilder.e();
                gsonBuilder.d(Boolean.class, new BooleanDeserializer());

                //Register ListRootDeserializers and SingleRootDeserializers.
                for (Method m : api.getDeclaredMethods()) {
                    SerializationRoot rootAnno = m.getAnnotation(SerializationRoot.class);
                    if (rootAnno != null) {
                        Type genericReturnType = m.getGenericReturnType();
                        if (genericReturnType instanceof ParameterizedType) {//just to return erasured result
                            Type type = getSingleParameterUpperBound((ParameterizedType) genericReturnType); //erasured method result

                            gsonBuilder.d(getRawType(type), type instanceof ParameterizedType
                                    ? new ListRootDeserializer(rootAnno.value()) //generic: its a list otherwise single object
                                    : new SingleRootDeserializer(rootAnno.value()));
                        }
                    }
                }

                gson = gsonBuilder.b();
                // Reads the list held in field "e". Its last entry is replaced only when that
                // entry is a j_2. Otherwise this is logged and gson is used unchanged. A
                // reflection failure is printed and the build continues.
                try {
                    // replace the default reflective type adapter factory
                    Field factoriesField = e_2.class.getDeclaredField("e");
                    factoriesField.setAccessible(true);
                    List factories = (List) factoriesField.get(gson);
                    if (factories.get(factories.size() - 1) instanceof j_2) {
                        // Copied because the held list cannot be modified in place. It is wrapped
                        // again before being stored back.
                        factories = new ArrayList<>(factories); //unmodifiableList
                        factories.remove(factories.size() - 1);
                        factories.add(new ReflectiveTypeAdapterWithAnnotationsFactory(new c_2(Collections.emptyMap(),
                                true,
                                Collections.emptyList()),
                                b_2.IDENTITY,
                                d_2.i));
                        factoriesField.set(gson, Collections.unmodifiableList(factories));
                    } else {
                        Log.err("ServiceBuilder", "Could not replace ReflectiveTypeAdapterFactory");
                    }
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            }
            // Retrofit callbacks are delivered through ThreadUtils.postRunnable instead of on the
            // network thread.
            retrofitBuilder.callbackExecutor(ThreadUtils::postRunnable);
            Retrofit retrofit = retrofitBuilder.client(okHttpBuilder.build()).build();
            // The created proxy is returned and also kept in this Service.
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

    static class ListRootDeserializer<T> implements i_2 {
        private final String root;

        public ListRootDeserializer(String root) {
            // Both deserializers need a non-null member name. They read only the member named root
            // from the incoming JSON.
            Util.requireNonNull(root, "root");
            this.root = root;
        }

        @Override
        public T deserialize(com.google.gson.j_2 json, Type typeOfT, h_2 context) throws n_2 {
            g_2 jsonArray = json.f().s(this.root);
            return (T) new e_2().i(jsonArray, typeOfT);
        }
    }

    static class SingleRootDeserializer<T> implements i_2 {
        private final String root;

        public SingleRootDeserializer(String root) {
            Util.requireNonNull(root, "root");
            this.root = root;
        }

        @Override
        public T deserialize(com.google.gson.j_2 json, Type typeOfT, h_2 context) throws n_2 {
            return (T) new e_2().i(json.f().r(this.root), typeOfT);
        }
    }

    /**
     * Registered for Boolean.class in build().
     */
    static class BooleanDeserializer implements i_2 {
        @Override
        public Boolean deserialize(com.google.gson.j_2 json, Type typeOfT, h_2 context) throws n_2 {
            return json.d();
        }
    }
}
