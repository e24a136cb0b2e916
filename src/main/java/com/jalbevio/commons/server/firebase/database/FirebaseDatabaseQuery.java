/*
 * Builds the filter parameters for a database read, always starting from one of four static
 * orderBy factories because the constructor is private. Each chained method stores the raw value
 * in a protected field and also writes an encoded string into queryParams, which getQueryParams
 * hands out without copying. Strings are wrapped in double quotes, while numbers and booleans are
 * written bare. Calling the same kind of setter again replaces the earlier parameter.
 */
package com.jalbevio.commons.server.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabaseQuery {
    private static final String ORDER_BY = "orderBy";

    private static final String START_AT = "startAt";

    private static final String END_AT = "endAt";

    private static final String EQUAL_TO = "equalTo";

    private static final String LIMIT_TO_FIRST = "limitToFirst";

    private static final String LIMIT_TO_LAST = "limitToLast";

    /**
     * Special orderBy targets; as strings they are sent quoted, so KEY becomes "\"$key\"" in
     * queryParams.
     */
    protected static final String KEY = "$key";

    protected static final String PRIORITY = "$priority";

    protected static final String VALUE = "$value";

    private static final String STRING_ESCAPE_FORMAT = "\"%s\"";
    /**
     * Maps each parameter name to its encoded value; there is one entry per name, because a later
     * put overwrites an earlier one.
     */
    private final Map<String, String> queryParams;

    protected String orderBy;

    protected Object endAt;

    protected Object equalTo;

    /**
     * Stays 0 when limitToFirst was never called; whether the limit is sent depends only on
     * queryParams.
     */
    protected int limitToFirst;

    protected int limitToLast;

    protected Object startAt;

    private FirebaseDatabaseQuery() {
        queryParams = new HashMap<>();
    }


    /**
     * Example: orderByChild("age") stores "\"age\"", startAt(18L) stores "18", startAt(2.5) stores
     * "2.5" and equalTo(true) stores "true". Any quotes inside the string are not escaped.
     */
    private void addParam(String name, Object value) {
        Object escapedValue = value;

        if (value instanceof String)
            escapedValue = String.format(STRING_ESCAPE_FORMAT, value);

        queryParams.put(name, String.valueOf(escapedValue));

    }

    /**
     * The child name is kept unquoted in orderBy and quoted in queryParams.
     */
    public static FirebaseDatabaseQuery orderByChild(String child) {
        FirebaseDatabaseQuery query = new FirebaseDatabaseQuery();
        query.addParam(ORDER_BY, child);
        query.orderBy = child;

        return query;
    }

    public static FirebaseDatabaseQuery orderByKey() {
        FirebaseDatabaseQuery query = new FirebaseDatabaseQuery();
        query.addParam(ORDER_BY, KEY);
        query.orderBy = KEY;

        return query;
    }

    public static FirebaseDatabaseQuery orderByPriority() {
        FirebaseDatabaseQuery query = new FirebaseDatabaseQuery();
        query.addParam(ORDER_BY, PRIORITY);
        query.orderBy = PRIORITY;

        return query;
    }

    public static FirebaseDatabaseQuery orderByValue() {
        FirebaseDatabaseQuery query = new FirebaseDatabaseQuery();
        query.addParam(ORDER_BY, VALUE);
        query.orderBy = VALUE;

        return query;
    }

    /**
     * The long, double and String overloads share the endAt key, so if they are mixed only the
     * last call is kept; startAt and equalTo work the same way.
     */
    public FirebaseDatabaseQuery endAt(long key) {
        addParam(END_AT, key);
        this.endAt = key;

        return this;
    }

    public FirebaseDatabaseQuery equalTo(boolean key) {
        addParam(EQUAL_TO, key);
        this.equalTo = key;

        return this;
    }

    /**
     * There is no range check, so zero or a negative value is sent as given.
     */
    public FirebaseDatabaseQuery limitToFirst(int limitToFirst) {
        addParam(LIMIT_TO_FIRST, limitToFirst);
        this.limitToFirst = limitToFirst;

        return this;
    }

    public FirebaseDatabaseQuery limitToLast(int limitToLast) {
        addParam(LIMIT_TO_LAST, limitToLast);
        this.limitToLast = limitToLast;

        return this;
    }

    public FirebaseDatabaseQuery startAt(long key) {
        addParam(START_AT, key);
        this.startAt = key;

        return this;
    }

    public FirebaseDatabaseQuery endAt(double key) {
        addParam(END_AT, key);
        this.endAt = key;

        return this;
    }

    public FirebaseDatabaseQuery equalTo(long key) {
        addParam(EQUAL_TO, key);
        this.equalTo = key;

        return this;
    }

    public FirebaseDatabaseQuery startAt(double key) {
        addParam(START_AT, key);
        this.startAt = key;

        return this;
    }

    public FirebaseDatabaseQuery endAt(String key) {
        addParam(END_AT, key);
        this.endAt = key;

        return this;
    }

    public FirebaseDatabaseQuery equalTo(double key) {
        addParam(EQUAL_TO, key);
        this.equalTo = key;

        return this;
    }

    public FirebaseDatabaseQuery startAt(String key) {
        addParam(START_AT, key);
        this.startAt = key;

        return this;
    }

    public FirebaseDatabaseQuery equalTo(String key) {
        addParam(EQUAL_TO, key);
        this.equalTo = key;

        return this;
    }

    /**
     * Returns the live map, so changes the caller makes also change this query.
     */
    protected Map<String, String> getQueryParams() {
        return queryParams;
    }
}
