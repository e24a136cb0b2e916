// Stand-in for Play Games' VideoCapabilities; only its type is used.
package com.google.android.gms.games.video;

public final class VideoCapabilities {
}
