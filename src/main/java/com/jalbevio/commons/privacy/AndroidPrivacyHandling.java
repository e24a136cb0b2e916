/*
 * Android side of privacy handling, built on Google's User Messaging Platform (UMP) and the IAB
 * TCF strings it stores in shared preferences. consent() lazily finds the activity and the
 * ConsentInformation. The consent form calls run on the UI thread, in the order
 * requestConsentInfoUpdate, loadConsentForm, presentConsentForm, and presenting fails until a form
 * is loaded. getConsentPreference ranks the stored TCF strings as NONE, NON_PERSONALIZED_ADS or
 * PERSONALIZED_ADS. changeDataProcessing switches data use on or off for Firebase and Facebook,
 * initializes or resets the app's SDKs, and sets the ad-network SDK privacy flags.
 */
package com.jalbevio.commons.privacy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalbevio.commons.AndroidCommonsApplication;
import com.jalbevio.commons.AndroidCommonsLauncher;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.GDPR;
import com.facebook.FacebookSdk;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;

import com.jalbevio.commons.util.PlayServicesHelper;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

class AndroidPrivacyHandling implements PrivacyHandling, ActivityConfigurable {

	private Activity activity;

	/**
	 * Set only by a successful loadConsentForm; null until then.
	 */
	private ConsentForm consentForm;

	private ConsentInformation consentInformation;

	/**
	 * Falls back to the activity from AndroidConfig when none was set, and caches the
	 * ConsentInformation for later calls.
	 */
	private ConsentInformation consent() {
		if (this.activity == null) {
			this.setActivity(AndroidConfig.getActivity(this));
		}

		if (this.consentInformation == null) {
			this.consentInformation = UserMessagingPlatform.getConsentInformation(this.activity);
		}

		return this.consentInformation;
	}

	private void handleDataProcessing(DataProcessor[] processors, DataProcessing type) {
		for (DataProcessor processor: processors) {
			// Each processor has its own try, so one SDK failing does not stop the rest.
			try {
				// Only ENABLE counts as true; any other type, such as DELETE, turns the ad
				// networks off, while APP gets the full type so it can tell DELETE apart.
				boolean enable = type == DataProcessing.ENABLE;
				switch (processor) {
					case APP:
						this.setAppDataProcessing(type);
						break;
					case APPLOVIN:
						this.setApplovinDataProcessing(enable);
						break;
					case CHARTBOOST:
						this.setChartboostDataProcessing(enable);
						break;
					case TAPJOY:
						this.setTapjoyDataProcessing(enable);
						break;
					case UNITYADS:
						this.setUnityAdsDataProcessing(enable);
						break;
					default:
						break;
				}
			}
			catch (Throwable e) {
				Log.err(PrivacyManager.TAG, "An error happened for data processor " + processor.name());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each id in iabPurposes must be '1' in purposes or legIntPurposes. Example: ids {1,3} with
	 * purposes "1011" pass; "1001" fails at id 3 unless legIntPurposes has it. An empty id array
	 * passes.
	 */
	private boolean hasConsentedToPurposes(String purposes, String legIntPurposes, int[] iabPurposes) {
		for (int purposeId: iabPurposes) {
			if (!this.hasIABAttribute(purposes, purposeId) && !this.hasIABAttribute(legIntPurposes, purposeId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Ids count from 1: for "0101", index 2 reads charAt(1) = '1' and gives true, while index 5 is
	 * out of range and gives false.
	 */
	private boolean hasIABAttribute( String iabBinary, int index) {
		if (iabBinary == null) {
			return false;
		}
		// The global vendor list starts at index 1, but array indices start at 0, so we have to adjust the index by -1
		index = index - 1;
		// If the given index is out of bounds return false
		if (iabBinary.length() <= index) {
			return false;
		}
		// Extract the character from the data string that represents the corresponding index
		char indexCharacter = iabBinary.charAt(index);
		// If the character is "1", then consent has been given
		return indexCharacter == '1';
	}

	private void setAppDataProcessing(DataProcessing type) {
		Application application = AndroidConfig.getApplication();
		// Analytics uses the launch activity from AndroidConfig, not this.activity.
		Activity activity = AndroidConfig.getLaunchActivity();
		boolean enable = type == DataProcessing.ENABLE;

		/* Facebook */
		try {
			FacebookSdk.W(enable);
			FacebookSdk.X(enable);
			FacebookSdk.V(enable);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		/* Commons */
		try {
			// ENABLE initializes the SDKs and DELETE resets UMP consent and calls
			// FirebaseInstallations; any other type does neither and only reaches the switches
			// below.
			if (enable) {
				AndroidCommonsApplication.initializeSDKs(application);
				AndroidCommonsLauncher.initializeSDKs();
			} else if (type == DataProcessing.DELETE){
				this.consent().reset();
				FirebaseInstallations.getInstance().j();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Runs for every type, with enable false for anything but ENABLE.
		try {
			/* Google Play Services */
			PlayServicesHelper.getInstance().setDataCollectionEnabled(enable);

			/* Firebase Services */
			FirebaseMessaging.getInstance().H(enable);
			FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(enable);
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setApplovinDataProcessing(boolean enable) {
		AppLovinPrivacySettings.setHasUserConsent(enable, this.activity);
		// Age restriction is always reported as false.
		AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this.activity);
	}

	private void setChartboostDataProcessing(boolean enable) {
		// Without consent the SDK gets NON_BEHAVIORAL consent, not a refusal.
		GDPR gdpr = new GDPR(enable ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
		Chartboost.addDataUseConsent(activity, gdpr);
	}

	private void setTapjoyDataProcessing(boolean enable) {
		TJStatus status = enable ? TJStatus.TRUE : TJStatus.FALSE;
		TJPrivacyPolicy policy = Tapjoy.getPrivacyPolicy();
		policy.setSubjectToGDPR(status);
		policy.setUserConsent(status);
		// The user is always reported as not below consent age.
		policy.setBelowConsentAge(TJStatus.FALSE);
	}

	private void setUnityAdsDataProcessing(boolean enable) {
		MetaData gdprMetaData = new MetaData(this.activity);
		gdprMetaData.set("gdpr.consent", enable);
		gdprMetaData.commit();
	}

	@Override
	public void changeDataProcessing(DataProcessing type, DataProcessor[] processors, Runnable callback) {
		// Processors and callback both run on the UI thread, and the callback only after every
		// processor.
		Platform.getPlatform().runOnUIThread(() -> {
			this.handleDataProcessing(processors, type);
			callback.run();
		});
	}

	@Override
	public ConsentPreference getConsentPreference() {
		// Any status other than OBTAINED yields NONE without reading preferences.
		if (this.getConsentStatus() == ConsentStatus.OBTAINED) {
			// The TCF keys sit in the app's default preferences file; a missing key reads as "",
			// which fails every check below.
			SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
			String vendorConsents = pref.getString("IABTCF_VendorConsents", "");
			String purposeConsents = pref.getString("IABTCF_PurposeConsents", "");
			String purposeLegIntConsents = pref.getString("IABTCF_PurposeLegitimateInterests", "");

			// Checks run in order: required vendors, non-personalized ad purposes, necessary
			// purposes (legitimate interest accepted), then personalized ad purposes. A failure in
			// the first three gives NONE, and one in the last gives NON_PERSONALIZED_ADS.
			if (!this.hasConsentedToPurposes(vendorConsents, null, PrivacyManager.NECESSARY_VENDORS)) {
				return ConsentPreference.NONE;
			}

			if (!this.hasConsentedToPurposes(purposeConsents, null, PrivacyManager.NON_PERSONALIZED_ADS_CONSENT_PURPOSES)) {
				return ConsentPreference.NONE;
			}

			if (!this.hasConsentedToPurposes(purposeConsents, purposeLegIntConsents, PrivacyManager.NECESSARY_PURPOSES)) {
				return ConsentPreference.NONE;
			}

			if (!this.hasConsentedToPurposes(purposeConsents, null, PrivacyManager.PERSONALIZED_ADS_CONSENT_PURPOSES)) {
				return ConsentPreference.NON_PERSONALIZED_ADS;
			}

			return ConsentPreference.PERSONALIZED_ADS;
		}
		return ConsentPreference.NONE;
	}

	@Override
	public ConsentStatus getConsentStatus() {
		int status = this.consent().getConsentStatus();
		// Maps UMP's int constants to this package's enum; any unlisted value becomes UNKNOWN.
		switch (status) {
			case ConsentInformation.ConsentStatus.NOT_REQUIRED:
				return ConsentStatus.NOT_REQUIRED;
			case ConsentInformation.ConsentStatus.OBTAINED:
				return ConsentStatus.OBTAINED;
			case ConsentInformation.ConsentStatus.REQUIRED:
				return ConsentStatus.REQUIRED;
			default:
				return ConsentStatus.UNKNOWN;
		}
	}

	@Override
	public boolean isConsentFormAvailable() {
		// A form already loaded counts as available even if UMP reports otherwise.
		return this.consentForm != null || this.consent().isConsentFormAvailable();
	}

	@Override
	public void loadConsentForm(Callback1<Throwable> callback) {
		// On success the form is kept and the callback gets null; on failure the stored form is
		// unchanged and the callback gets the form error message.
		Platform.getPlatform().runOnUIThread(() -> UserMessagingPlatform.loadConsentForm(
			this.activity,
			consentForm -> {
				this.consentForm = consentForm;
				callback.invoke(null);
			},
			(FormError formError) -> callback.invoke(new Throwable(formError.getMessage())))
		);
	}

	@Override
	public void presentConsentForm(Callback1<Throwable> callback) {
		if (this.consentForm != null) {
			Platform.getPlatform().runOnUIThread(() -> this.consentForm.show(
					this.activity,
					(FormError formError) -> callback.invoke(formError != null ? new Throwable(formError.getMessage()) : null))
			);
		}
		else {
			callback.invoke(new Throwable("No consent form loaded!"));
		}
	}

	@Override
	public void requestConsentInfoUpdate(Callback1<Throwable> callback) {
		Platform.getPlatform().runOnUIThread(() -> {
			// Consent is requested with the user tagged as not under the age of consent.
			ConsentRequestParameters params = new ConsentRequestParameters.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();
			this.consent().requestConsentInfoUpdate(
					this.activity,
					params,
					() -> callback.invoke(null),
					(FormError formError) -> callback.invoke(new Throwable(formError.getMessage())));
		});
	}

	@Override
	public void setActivity(Activity activity) {
		// Only stores the activity; a ConsentInformation cached from an earlier activity stays in
		// use.
		this.activity = activity;
	}
}
