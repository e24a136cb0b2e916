// Stand-in for Play Services' internal client helper (obfuscated name d_2); only its callback is used.
package com.google.android.gms.common.internal;

public final class d_2 {

    /**
     * Told that a call has finished.
     */
    public interface e_2 {

        void a();
    }
}
