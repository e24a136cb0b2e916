// Stand-in for Play Services' Releasable: a result holding data that must be freed.
package com.google.android.gms.common.api;

public interface Releasable {

    void release();
}
