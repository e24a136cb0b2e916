/*
 * Holds the settings for one game request dialog, filled in through Builder, which writes directly
 * into a single instance that build returns. ActionType and Filter default to None, the constant
 * at ordinal 0 that the Android service treats as unset; the other constants are mapped by
 * position, so their order matters. The listener stored here is the one the service notifies about
 * the dialog's outcome.
 */
package com.jalbevio.commons.facebook;

import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

public class FacebookGameRequest {
    public enum ActionType {
        None,
        Send,
        AskFor,
        Turn
    }

    public enum Filter {
        None,
        AppUsers,
        AppNonUsers
    }

    public static class Builder {
        /**
         * Callback that writes the JSON content for data(JsonContentWriter).
         */
        public interface JsonContentWriter {
            void write(JsonWriter writer) throws IOException;
        }

        private final FacebookGameRequest content;

        public Builder() {
            content = new FacebookGameRequest();
        }

        /**
         * An IOException is printed, and whatever text was written before it is returned, possibly
         * empty.
         */
        private String jsonWriterToString(JsonContentWriter jsonContentWriter) {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            try {
                jsonContentWriter.write(jsonWriter);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(jsonWriter);
            }
            return stringWriter.toString();
        }

        public Builder actionType(ActionType actionType) {
            content.actionType = actionType;
            return this;
        }

        public Builder data(String data) {
            content.data = data;
            return this;
        }

        public Builder filter(Filter filter) {
            content.filter = filter;
            return this;
        }

        public Builder listener(FacebookGameRequestListener listener) {
            content.listener = listener;
            return this;
        }

        public Builder message(String message) {
            content.message = message;
            return this;
        }

        public Builder objectID(String objectID) {
            content.objectID = objectID;
            return this;
        }

        public Builder recipients(List<String> recipients) {
            content.recipients = recipients;
            return this;
        }

        public Builder suggestions(List<String> suggestions) {
            content.suggestions = suggestions;
            return this;
        }

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        /**
         * Stores the writer's output as text: a writer calling object().set("level", 3).pop()
         * gives {"level":3}.
         */
        public Builder data(JsonContentWriter jsonContentWriter) {
            content.data = jsonWriterToString(jsonContentWriter);
            return this;
        }

        public Builder recipients(String... recipients) {
            // Arrays.asList gives a fixed-size list backed by the passed array, so later changes
            // to that array show through.
            content.recipients = Arrays.asList(recipients);
            return this;
        }

        public Builder suggestions(String... suggestions) {
            // Same fixed-size, array-backed list as recipients.
            content.suggestions = Arrays.asList(suggestions);
            return this;
        }

        /**
         * Returns the same instance each time, so builder calls after build still change the built
         * request.
         */
        public FacebookGameRequest build() {
            return content;
        }
    }

    /**
     * None at ordinal 0 means no action type is passed to the SDK.
     */
    private ActionType actionType = ActionType.None;
    private String data;
    /**
     * None likewise leaves the SDK filter unset.
     */
    private Filter filter = Filter.None;
    private FacebookGameRequestListener listener;
    private String message;
    private String objectID;
    private List<String> recipients;
    private List<String> suggestions;
    private String title;

    public ActionType getActionType() {
        return actionType;
    }

    public String getData() {
        return data;
    }

    public Filter getFilter() {
        return filter;
    }

    public FacebookGameRequestListener getListener() {
        return listener;
    }

    public String getMessage() {
        return message;
    }

    public String getObjectID() {
        return objectID;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public String getTitle() {
        return title;
    }
}
