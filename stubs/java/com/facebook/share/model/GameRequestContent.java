// Stand-in for the Facebook SDK's GameRequestContent and its builder and enums.
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {

    public enum a_2 {
        SEND, ASKFOR
    }

    public enum e_2 {
        APP_USERS, APP_NON_USERS
    }

    private a_2 actionType;
    private String data;
    private e_2 filters;
    private String message;
    private String objectId;
    private List<String> recipients;
    private List<String> suggestions;
    private String title;

    public e_2 getFilters() {
        return filters;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public static final class b_2 {
        private final GameRequestContent content = new GameRequestContent();

        /**
         * Returns the builder's single object, so setters called after building still change it,
         * while the real builder makes new content on each build.
         */
        public GameRequestContent a() {
            return content;
        }

        public b_2 k(a_2 actionType) {
            content.actionType = actionType;
            return this;
        }

        public b_2 l(String data) {
            content.data = data;
            return this;
        }

        public b_2 m(e_2 filters) {
            content.filters = filters;
            return this;
        }

        public b_2 n(String message) {
            content.message = message;
            return this;
        }

        public b_2 o(String objectId) {
            content.objectId = objectId;
            return this;
        }

        public b_2 p(List<String> recipients) {
            content.recipients = recipients;
            return this;
        }

        public b_2 q(List<String> suggestions) {
            content.suggestions = suggestions;
            return this;
        }

        public b_2 r(String title) {
            content.title = title;
            return this;
        }
    }
}
