// Stand-in for the Facebook SDK's FacebookCallback (obfuscated name l_2).
package com.facebook;

public interface l_2<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(o_2 error);
}
