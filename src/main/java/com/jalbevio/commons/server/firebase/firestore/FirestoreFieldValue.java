/*
 * Static factory for special write values, each obtained from the platform's
 * FirestoreFieldValueImpl. The delete and server timestamp values are fetched once and cached in
 * static fields. Array and increment values are built anew on each call because they carry
 * arguments.
 */
package com.jalbevio.commons.server.firebase.firestore;

import org.robovm.pods.Platform;

public final class FirestoreFieldValue {
	private static Object DELETE;
	private static Object SERVER_TIMESTAMP;

	public static Object arrayRemove(Object... elements) {
		return Platform.getPlatform().getInstance(FirestoreFieldValueImpl.class).arrayRemove(elements);
	}

	public static Object arrayUnion(Object... elements) {
		return Platform.getPlatform().getInstance(FirestoreFieldValueImpl.class).arrayUnion(elements);
	}

	public static Object delete() {
		if (DELETE == null) {
			DELETE = Platform.getPlatform().getInstance(FirestoreFieldValueImpl.class).delete();
		}
		return DELETE;
	}

	public static Object increment(double n) {
		return Platform.getPlatform().getInstance(FirestoreFieldValueImpl.class).increment(n);
	}

	public static Object increment(long n) {
		return Platform.getPlatform().getInstance(FirestoreFieldValueImpl.class).increment(n);
	}

	public static Object serverTimestamp() {
		if (SERVER_TIMESTAMP == null) {
			SERVER_TIMESTAMP = Platform.getPlatform().getInstance(FirestoreFieldValueImpl.class).serverTimestamp();
		}
		return SERVER_TIMESTAMP;
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private FirestoreFieldValue() {
	}
}
