// Stand-in for the Facebook SDK's GameRequestDialog (obfuscated name a_2): the user sends the request to everyone it offers.
package com.facebook.gamingservices;

import android.app.Activity;

import com.facebook.LocalGraph;
import com.facebook.j_2;
import com.facebook.l_2;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class a_2 {

    private static int lastRequestId;

    private l_2<f_2> callback;

    public a_2(Activity activity) {
    }

    public boolean canShow(GameRequestContent content) {
        return true;
    }

    public void registerCallback(j_2 callbackManager, l_2<f_2> callback) {
        this.callback = callback;
    }

    /**
     * The dialog offers the given recipients, else the suggestions, else the friends the filter
     * lets through; with no one to send to, the user can only cancel.
     */
    public void show(GameRequestContent content) {
        List<String> to = content.getRecipients() != null ? content.getRecipients()
                : content.getSuggestions() != null ? content.getSuggestions()
                : LocalGraph.friendIds(content.getFilters() == null ? null : content.getFilters() == GameRequestContent.e_2.APP_USERS);
        if (to.isEmpty()) {
            callback.onCancel();
        } else {
            callback.onSuccess(new f_2(String.valueOf(++lastRequestId), to));
        }
    }

    public static final class f_2 {
        private final String requestId;
        private final List<String> to;

        f_2(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String a() {
            return requestId;
        }

        public List<String> b() {
            return to;
        }
    }
}
