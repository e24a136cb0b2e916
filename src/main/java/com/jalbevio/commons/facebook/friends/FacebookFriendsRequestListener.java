/*
 * Receives the outcome of a friends request: cancelled, failed, or the friend list.
 */
package com.jalbevio.commons.facebook.friends;

import java.util.List;

public interface FacebookFriendsRequestListener {

    void onCancel();

    void onError();

    void onSuccess(List<FacebookFriend> friends);
}
