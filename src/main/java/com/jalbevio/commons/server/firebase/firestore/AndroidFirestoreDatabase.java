/*
 * Adapts the Android Firestore SDK to the FirestoreDatabase interface. The SDK instance is created
 * lazily for either the default or a named database, and only after the privacy manager reports
 * consent. Every public method calls init first. If init fails, factory methods return null and
 * asynchronous methods call onComplete with a ServerError without touching Firestore. Every
 * collection, document, query, batch and transaction wrapper receives this object, which lets the
 * converters reach its shared Gson instance.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Transaction;
import com.google.gson.Gson;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

class AndroidFirestoreDatabase implements FirestoreDatabase {
	
	/**
	 * Null until the first init call made with consent; after that the same instance is reused.
	 */
	private FirebaseFirestore db;
	private final String name;
	
	/**
	 * Package-visible so the converters and wrappers can serialise data through one shared
	 * instance.
	 */
	final Gson gson = new Gson();
	
	AndroidFirestoreDatabase(String name) {
		this.name = name;
	}
	
	/**
	 * Returns false and creates nothing while consent is missing, so a call made before consent
	 * does nothing and a later call made with consent performs the setup.
	 */
	private boolean init() {
		if (!PrivacyManager.getInstance().hasConsent())
			return false;
		if (this.db == null) {
			// A null name, or "default" in any letter case, selects the default Firebase app.
			if (this.name == null || this.name.equalsIgnoreCase("default"))
				this.db = FirebaseFirestore.getInstance();
			else {
				// Named databases get their own Firebase app, configured from "<name>-google-services.json"
				String file = String.format("%s-google-services.json", this.name);
				// The config is read from the app's internal files. A missing file, or a missing
				// key in it, makes one of the following lookups throw.
				FileHandle handle = GdxReflectiveHelper.getFiles().internal(file);
				JsonReader reader = new JsonReader();
				JsonValue json = reader.parse(handle);
				
				JsonValue projectInfo = json.get("project_info");
				String databaseUrl = projectInfo.getString("firebase_url");
				String projectId = projectInfo.getString("project_id");
				String storageBucket = projectInfo.getString("storage_bucket");
				
				// Only the first entry of the client array is used.
				JsonValue client = json.get("client").child;
				String applicationId = client.get("client_info").getString("mobilesdk_app_id");
				
				// The key is taken from the first entry of that client's api_key array.
				String apiKey = client.get("api_key").child.getString("current_key");
				
				FirebaseOptions opts = new FirebaseOptions.Builder().setApiKey(apiKey).setApplicationId(applicationId).setDatabaseUrl(databaseUrl).setProjectId(projectId).setStorageBucket(storageBucket).build();
				// The app is registered under the database name and then looked up again by the
				// same name to obtain its Firestore instance.
				FirebaseApp.initializeApp(AndroidConfig.getLaunchActivity(), opts, this.name);
				
				FirebaseApp app = FirebaseApp.getInstance(this.name);
				this.db = FirebaseFirestore.getInstance(app);
			}
		}
		return true;
	}
	
	@Override
	public FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable listener) {
		if (init()) {
			// Returns null instead of a registration when consent is missing.
			ListenerRegistration registration = db.addSnapshotsInSyncListener(listener);
			return new AndroidFirestoreListenerRegistration(registration);
		}
		return null;
	}
	
	@Override
	public FirestoreWriteBatch batch() {
		if (init()) {
			return new AndroidFirestoreWriteBatch(this, db.batch());
		}
		return null;
	}
	
	@Override
	public void clearPersistence(Callback1<Throwable> onComplete) {
		if (init()) {
			// getException is null on success, so the callback gets null for success and the
			// exception for failure; the same pattern holds for the other asynchronous methods
			// below.
			db.clearPersistence().addOnCompleteListener(result -> {
				if (onComplete != null) onComplete.invoke(result.getException());
			});
		}
		else if (onComplete != null) onComplete.invoke(new ServerError("Database not initialized!"));
	}
	
	@Override
	public FirestoreCollection collection(String collectionPath) {
		if (init()) {
			return new AndroidFirestoreCollection(this, db.collection(collectionPath));
		}
		return null;
	}
	
	@Override
	public FirestoreQuery collectionGroup(String collectionId) {
		if (init()) {
			Query query = db.collectionGroup(collectionId);
			return new AndroidFirestoreQuery(this, query);
		}
		return null;
	}
	
	@Override
	public void disableNetwork(Callback1<Throwable> onComplete) {
		if (init()) {
			db.disableNetwork().addOnCompleteListener(result -> {
				if (onComplete != null) onComplete.invoke(result.getException());
			});
		}
		else if (onComplete != null) onComplete.invoke(new ServerError("Database not initialized!"));
	}
	
	@Override
	public FirestoreDocument document(String documentPath) {
		if (init()) {
			return new AndroidFirestoreDocument(this, db.document(documentPath));
		}
		return null;
	}
	
	@Override
	public void enableNetwork(Callback1<Throwable> onComplete) {
		if (init()) {
			db.enableNetwork().addOnCompleteListener(result -> {
				if (onComplete != null) onComplete.invoke(result.getException());
			});
		}
		else if (onComplete != null) onComplete.invoke(new ServerError("Database not initialized!"));
	}
	
	@Override
	public void runTransaction(com.jalbevio.commons.server.firebase.firestore.FirestoreTransaction.Function<?> handler, Callback1<Throwable> onComplete) {
		if (init()) {
			// The handler runs inside the SDK transaction on a wrapper of t, and the SDK may run
			// it more than once when writes conflict. Its return value becomes the task result,
			// which is discarded, so only the exception reaches onComplete.
			db.runTransaction((Transaction.Function<Object>) t -> handler.apply(new AndroidFirestoreTransaction(this, t))).addOnCompleteListener(result -> {
				if (onComplete != null) onComplete.invoke(result.getException());
			});
		}
		else if (onComplete != null) onComplete.invoke(new ServerError("Database not initialized!"));
	}
	
	@Override
	public void terminate(Callback1<Throwable> onComplete) {
		if (init()) {
			db.terminate().addOnCompleteListener(result -> {
				if (onComplete != null) onComplete.invoke(result.getException());
			});
		}
		else if (onComplete != null) onComplete.invoke(new ServerError("Database not initialized!"));
	}
	
	@Override
	public void waitForPendingWrites(Callback1<Throwable> onComplete) {
		if (init()) {
			db.waitForPendingWrites().addOnCompleteListener(result -> {
				if (onComplete != null) onComplete.invoke(result.getException());
			});
		}
		else if (onComplete != null) onComplete.invoke(new ServerError("Database not initialized!"));
	}
	
}
