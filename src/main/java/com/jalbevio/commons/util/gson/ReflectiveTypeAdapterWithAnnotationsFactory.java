/*
 * Wraps Gson's internal ReflectiveTypeAdapterFactory, built with a
 * JsonAdapterAnnotationTypeAdapterFactory so that a field's @JsonAdapter picks that field's
 * adapter; create is passed straight on to it.
 */
package com.jalbevio.commons.util.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;

/**
 * Gson's reflective type adapter factory that also honours {@code @JsonAdapter} on fields.
 */
public class ReflectiveTypeAdapterWithAnnotationsFactory implements TypeAdapterFactory {

    private final ReflectiveTypeAdapterFactory delegate;

    public ReflectiveTypeAdapterWithAnnotationsFactory(ConstructorConstructor constructorConstructor,
                                                       FieldNamingStrategy fieldNamingPolicy, Excluder excluder) {
        // The naming policy and the excluder decide field names and skipped fields as in Gson's
        // own reflective factory, and the empty list adds no reflection access filters.
        delegate = new ReflectiveTypeAdapterFactory(constructorConstructor, fieldNamingPolicy, excluder,
                new JsonAdapterAnnotationTypeAdapterFactory(constructorConstructor), Collections.emptyList());
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // A null from the delegate is returned as is, which makes Gson try its next factory.
        return delegate.create(gson, type);
    }
}
