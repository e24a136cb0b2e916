package com.jalbevio.commons.facebook.invite;

public interface FacebookInviteListener {

    void onCancel();

    void onError();

    /**
     * @param totalInvited all friends invited so far
     * @param newlyInvited the friends this request added
     */
    void onSuccess(int totalInvited, int newlyInvited);
}
