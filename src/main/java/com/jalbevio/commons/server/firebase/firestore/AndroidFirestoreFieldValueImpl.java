/*
 * Returns the SDK's FieldValue sentinels as plain Object values so they can be placed in data
 * maps. Each method delegates to the matching static factory.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.FieldValue;

class AndroidFirestoreFieldValueImpl implements FirestoreFieldValueImpl {
	
	@Override
	public Object arrayRemove(Object... values) {
		return FieldValue.arrayRemove(values);
	}
	
	@Override
	public Object arrayUnion(Object... values) {
		return FieldValue.arrayUnion(values);
	}
	
	@Override
	public Object delete() {
		return FieldValue.delete();
	}
	
	@Override
	public Object increment(long n) {
		// The long overload adds an integer amount, and the double overload below adds a
		// floating-point amount.
		return FieldValue.increment(n);
	}
	
	@Override
	public Object increment(double d) {
		return FieldValue.increment(d);
	}
	
	@Override
	public Object serverTimestamp() {
		return FieldValue.serverTimestamp();
	}
	
}
