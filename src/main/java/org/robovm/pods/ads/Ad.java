package org.robovm.pods.ads;

/**
 * The {@code Ad} class represents a mobile advertisement that can be loaded over the network and
 * displayed to the end user. This class is the base class of various kinds of ads, such as interstitials, banners,
 * offerwalls and more.
 */
public abstract class Ad {

    /**
     * Read by subclasses whenever an ad event fires. While it is null, events go unreported. It
     * can be replaced through setListener at any time, and later events use the new value.
     */
    AdListener listener;

    /**
     * Fixed at construction. Each platform subclass passes its own network, together with the unit
     * id it was created for.
     */
    final AdsNetwork network;
    final String id;

    /**
     * Creates a new instance of {@code Ad}.
     *
     * @param network ads network implementation
     * @param id      the ads network specific advertisement unit identifier.
     */
    public Ad(final AdsNetwork network, final String id) {
        this.network = network;
        this.id = id;
    }

    /**
     * Get the ads network specific id of this ad unit.
     *
     * @return the ads network specific id of this ad unit
     */
    public final String getId() {
        return id;
    }

    /**
     * Get the ads network used to create this {@code Ad}.
     *
     * @return the ads network used to create this {@code Ad}
     */
    public final AdsNetwork getNetwork() {
        return network;
    }

    /**
     * Checks whether this {@code Ad} is ready to be shown.
     *
     * @return {@code true} if ready, {@code false} otherwise
     */
    public abstract boolean isReady();

    /**
     * Requests new {@code Ad} content be loaded asynchronously. The optional {@code listener} will be notified when the new
     * content has been loaded.
     */
    public abstract void load();

    /**
     * Sets an optional {@code AdListener} that will be notified on various {@code Ad} related events.
     *
     * @param listener the {@code AdListener}
     */
    public final void setListener(final AdListener listener) {
        this.listener = listener;
    }

}
