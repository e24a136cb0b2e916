package org.robovm.pods.ads;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.Platform;

/**
 * This is the main ads integration point. All interactions happen via this class.
 */
public final class AdsManager {

    static final String TAG = AdsManager.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and then kept in this static field for all
     * later callers.
     */
    private static AdsManager instance;
    private AdsNetworkSetupListener listener;
    private final AdsSettings settings;
    private final AdsNetworkSetup adSetupInternal;
    /**
     * Filled only from the setup completion callback on success. A network set up twice is listed
     * twice, which contains does not mind.
     */
    private final List<AdsNetwork> initializedNetworks = new ArrayList<>();

    /**
     * Creates a new {@code AdsManager} instance. The constructor is
     * private. Use {@link #getInstance()} to get access to the {@code AdsManager}
     * singleton.
     */
    private AdsManager() {
        // The platform setup must exist before AdsSettings is built, because settings such as
        // setAppMuted are forwarded to it.
        adSetupInternal = Platform.getPlatform().getInstance(AdsNetworkSetup.class);
        settings = new AdsSettings(adSetupInternal);
    }

    /**
     * Returns the singleton {@code AdsManager} instance.
     *
     * @return the {@code AdsManager} instance
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Returns an {@code AppOpenAd}s instance for the specified id to be loaded from the given ads network.
     *
     * @param network ads network
     * @param adId    ads network specific advertisment unit identifier.
     * @return a new {@code AppOpenAd}s instance
     * @see AndroidAppOpenAdAdMob (implementation)
     * @see AppOpenAd
     */
    public AppOpenAd createAppOpenAd(final AdsNetwork network, final String adId) {
        // Setup finishes asynchronously, so creating an ad right after calling setupNetwork throws
        // until the success callback has run. Wait for onSuccess first.
        if (!isNetworkInitialized(network)) {
            throw new IllegalStateException("Need to initialize ad network " + network + " before creating ad views!");
        }
        // The implementation is looked up by the network's enum name and the ad type, with adId as
        // the extra argument.
        return Platform.getPlatform().getInstance(network.name(), AppOpenAd.class, adId);
    }

    /**
     * Creates a new {@code BannerAd} instance for the specified id to be loaded from the given ads network.
     *
     * @param network ads network
     * @param adId    ads network specific advertisement unit identifier.
     * @return a new {@code BannerAd} instance
     * @see AndroidBannerAdAdMob (implementation)
     * @see BannerAd
     */
    public BannerAd createBannerAd(final AdsNetwork network, final String adId) {
        if (!isNetworkInitialized(network)) {
            throw new IllegalStateException("Need to initialize ad network " + network + " before creating ad views!");
        }
        return Platform.getPlatform().getInstance(network.name(), BannerAd.class, adId);
    }

    /**
     * Creates a new {@code IncentivizedAd} instance for the specified id to be loaded from the given ads network.
     *
     * @param network ads network
     * @param adId    ads network specific advertisement unit identifier.
     * @return a new {@code IncentivizedAd} instance
     * @see AndroidIncentivizedAdAdMob (implementation)
     * @see IncentivizedAd
     */
    public IncentivizedAd createIncentivizedAd(final AdsNetwork network, final String adId) {
        if (!isNetworkInitialized(network)) {
            throw new IllegalStateException("Need to initialize ad network " + network + " before creating ad views!");
        }
        return Platform.getPlatform().getInstance(network.name(), IncentivizedAd.class, adId);
    }

    /**
     * Creates a new {@code InterstitialAd} instance for the specified id to be loaded from the given ads network.
     *
     * @param network ads network
     * @param adId    ads network specific advertisement unit identifier.
     * @return a new {@code InterstitialAd} instance
     * @see AndroidInterstitialAdAdMob (implementation)
     * @see InterstitialAd
     */
    public InterstitialAd createInterstitialAd(final AdsNetwork network, final String adId) {
        if (!isNetworkInitialized(network)) {
            throw new IllegalStateException("Need to initialize ad network " + network + " before creating ad views!");
        }
        return Platform.getPlatform().getInstance(network.name(), InterstitialAd.class, adId);
    }

    /**
     * Creates a new {@code Offerwall} instance for the specified id to be loaded from the given ads network.
     *
     * @param network ads network
     * @param adId    ads network specific advertisement unit identifier.
     * @return a new {@code Offerwall} instance
     * @see Offerwall
     */
    public Offerwall createOfferwall(final AdsNetwork network, final String adId) {
        if (!isNetworkInitialized(network)) {
            throw new IllegalStateException("Need to initialize ad network " + network + " before creating ad views!");
        }
        return Platform.getPlatform().getInstance(network.name(), Offerwall.class, adId);
    }

    /**
     * Check whether the given ads network has been setup (with {@link #setupNetwork(AdsNetwork, String...)} and is ready to be used.
     *
     * @param adNetwork ads network
     * @return {@code true} if setup, {@code false} otherwise
     */
    public boolean isNetworkInitialized(final AdsNetwork adNetwork) {
        return initializedNetworks.contains(adNetwork);
    }

    /**
     * Configures the ads network with the key matching the current platform. Nothing happens if that key is {@code null}.
     *
     * @param forNetwork desired ads network that is to be setup
     * @param keyNametvOS key used on platforms other than iOS
     * @param keyNameiOS key used on iOS
     */
    public void setupNetwork(final AdsNetwork forNetwork, final String keyNametvOS, final String keyNameiOS) {
        // Only a platform type equal to "iOS", ignoring case, picks the iOS key. Every other type,
        // Android included, uses the first key. A null key skips setup, and the listener hears
        // nothing.
        final String key = Platform.getType().equalsIgnoreCase("iOS") ? keyNameiOS : keyNametvOS;
        if (key != null) {
            setupNetwork(forNetwork, key);
        }
    }

    /**
     * Configures the ads network with the keys matching the current platform. Nothing happens if those keys are
     * {@code null} or empty.
     *
     * @param forNetwork desired ads network that is to be setup
     * @param keyNamestvOS keys used on platforms other than iOS
     * @param keyNamesiOS keys used on iOS
     */
    public void setupNetwork(final AdsNetwork forNetwork, final String[] keyNamestvOS, final String[] keyNamesiOS) {
        final String[] keys = Platform.getType().equalsIgnoreCase("iOS") ? keyNamesiOS : keyNamestvOS;
        // A null or empty array skips setup without any listener callback.
        if (keys != null && keys.length > 0) {
            setupNetwork(forNetwork, keys);
        }
    }

    /**
     * Configures the ads network.
     *
     * @param forNetwork desired ads network that is to be setup
     * @param keys ads network specific params. Refer to the ads network documentation for the order.
     */
    public void setupNetwork(final AdsNetwork forNetwork, final String... keys) {
        // Setup always starts on the UI thread, so this method can return before the network is
        // ready.
        Platform.getPlatform().runOnUIThread(() -> {
            try {
                adSetupInternal.setup(forNetwork, success -> {
                    if (success) {
                        // Recorded before the listener runs, so isNetworkInitialized already
                        // returns true inside onSuccess.
                        initializedNetworks.add(forNetwork);
                    }

                    // The listener is read when setup finishes, so one set after calling
                    // setupNetwork is still notified.
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess(forNetwork);
                        } else {
                            listener.onFail(forNetwork);
                        }
                    }
                }, keys);
            } catch (Throwable e) {
                // If setup throws, for example Tapjoy with no key, the error is printed and the
                // listener gets onFail.
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(forNetwork);
                }
            }
        });
    }

    /**
     * Returns the instance of {@code AdsSettings} associated with this {@code AdsManager}.
     *
     * @return the {@code AdsSettings}
     */
    public AdsSettings getSettings() {
        return settings;
    }

    /**
     * Sets the {@code AdsNetworkSetupListener} that is notified through
     * {@link AdsNetworkSetupListener#onSuccess(AdsNetwork)} or {@link AdsNetworkSetupListener#onFail(AdsNetwork)}
     * when the setup of an ads network finishes.
     *
     * @param listener the listener receiving the {@code AdsNetwork} that was set up
     */
    public void setNetworkSetupListener(AdsNetworkSetupListener listener) {
        this.listener = listener;
    }
}
