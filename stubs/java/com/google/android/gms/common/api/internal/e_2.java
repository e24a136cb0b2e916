// Stand-in for Play Services' holder of a pending result (obfuscated name e_2).
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public interface e_2 {

    void setResult(Object result);

    void setFailedResult(Status status);
}
