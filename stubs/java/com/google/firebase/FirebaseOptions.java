// Stand-in for Firebase's FirebaseOptions: a named app's settings.
package com.google.firebase;

public final class FirebaseOptions {
    public String apiKey, applicationId, databaseUrl, projectId, storageBucket;

    public static final class Builder {
        private final FirebaseOptions options = new FirebaseOptions();

        public Builder setApiKey(String apiKey) {
            options.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            options.applicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            options.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setProjectId(String projectId) {
            options.projectId = projectId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            options.storageBucket = storageBucket;
            return this;
        }

        /**
         * Hands out the builder's own object unchecked; Firebase builds a fresh one and requires
         * an application ID.
         */
        public FirebaseOptions build() {
            return options;
        }
    }
}
