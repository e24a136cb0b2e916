// Stand-in for Play Services' Releasable under its obfuscated name.
package com.google.android.gms.common.api;

public interface j_2 extends Releasable {
}
