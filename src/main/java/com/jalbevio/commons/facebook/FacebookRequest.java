/*
 * Describes one Graph request (HTTP method, path, parameters and result listener), assembled with
 * the nested Builder and passed to FacebookManager.request. The method defaults to "GET"; path and
 * parameters stay null until they are set.
 */
package com.jalbevio.commons.facebook;

import java.util.Map;

public class FacebookRequest {

    private String httpMethod = "GET";
    private String path;
    /**
     * The builder keeps the caller's map as given rather than copying it.
     */
    private Map<String, String> parameters;

    private FacebookRequestListener listener;

    public String getHttpMethod() {
        return httpMethod;
    }

    public FacebookRequestListener getListener() {
        return listener;
    }

    /**
     * The only setter outside the builder, so the listener can still be replaced after build.
     */
    public void setListener(FacebookRequestListener listener) {
        this.listener = listener;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getPath() {
        return path;
    }

    /**
     * Writes straight into a single request object, and build returns that same object. Setters
     * called after build therefore change the built request.
     */
    public static class Builder {

        private final FacebookRequest request;

        public Builder() {
            request = new FacebookRequest();
        }

        public FacebookRequest build() {
            return request;
        }

        public Builder httpMethod(String httpMethod) {
            request.httpMethod = httpMethod;
            return this;
        }

        public Builder listener(FacebookRequestListener listener) {
            request.listener = listener;
            return this;
        }

        public Builder parameters(Map<String, String> parameters) {
            request.parameters = parameters;
            return this;
        }

        public Builder path(String path) {
            request.path = path;
            return this;
        }
    }
}
