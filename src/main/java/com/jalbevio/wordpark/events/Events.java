/*
 * Turns game happenings into analytics events. Each public method builds a small parameter object
 * and hands it to track with a fixed event name, and track forwards both to the EventManager
 * singleton. The parameter classes copy what they need at construction and turn enums and numbers
 * into text where the event wants text. levelEnded is the only method that also changes its
 * argument.
 */
package com.jalbevio.wordpark.events;

import com.jalbevio.commons.events.EventManager;
import com.jalbevio.wordpark.status.LevelTracker;
import com.jalbevio.wordpark.status.PlayerStatus;

import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.analytics.EventParameterName;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.mobile.SocialNetwork;

/**
 * The game's tracked events. Each call sends one named event through EventManager, which drops it
 * without consent; the fields of the parameter objects are the event's parameters.
 */
public final class Events {

    private Events() {
    }

    /**
     * parameters may be null, as for Used Hint and Showed Interstitial, which carry no parameters.
     */
    private static void track(String event, Object parameters) {
        EventManager.getInstance().logEvent(event, parameters);
    }

    /**
     * The level number goes out as text, so 12 becomes "12".
     */
    public static void levelStarted(int level) {
        track("Level Start", new LevelStart(level));
    }

    /** Reports a solved main-progress level with the credits the player holds at its end. */
    public static void levelEnded(LevelTracker tracker) {
        // Set on the caller's tracker before LevelEnd copies it, so the event and the tracker both
        // hold the final credits; moving this line after the constructor would send the old value.
        tracker.endCredits = PlayerStatus.getInstance().getAvailableCredits();
        track("Level End", new LevelEnd(tracker));
    }

    public static void purchaseCompleted(Transaction transaction) {
        track("Purchase", new Purchase(transaction));
    }

    public static void spentCredits(int credits) {
        track("Spent Credits", new Credits(credits));
    }

    public static void usedHint() {
        track("Used Hint", null);
    }

    public static void bonusCollected(int credits) {
        // Credits stores a double, so an int such as 25 is sent as 25.0, the same shape as a video
        // reward.
        track("Bonus Collected", new Credits(credits));
    }

    public static void watchedVideo(double reward) {
        track("Watched Video", new Credits(reward));
    }

    public static void completedOffer(AdsNetwork network, double credits) {
        track("Completed Offer", new Offer(network, credits));
    }

    public static void showedInterstitial() {
        track("Showed Interstitial", null);
    }

    public static void invite(SocialNetwork network, int totalSelected, int selectedFriends) {
        track("Invite", new Invite(network, totalSelected, selectedFriends));
    }

    public static void shared(SocialNetwork network) {
        track("Share", new Network(network));
    }

    public static void signUp(SocialNetwork network) {
        track("Sign Up", new Network(network));
    }

    /** @param game whether the rating was asked for during the game rather than from settings */
    public static void ratedApp(boolean game) {
        // The flag becomes the contentType text: "game" for true and "settings" for false.
        track("Rating", new Rating(game ? "game" : "settings"));
    }

    private static class LevelStart {
        /**
         * Sent under the name levelName instead of the field's own name.
         */
        @EventParameterName("levelName")
        final String level;

        LevelStart(int level) {
            this.level = String.valueOf(level);
        }
    }

    private static class LevelEnd {
        @EventParameterName("levelName")
        final String level;
        final String language;
        final int hintsUsed;
        final int startCredits;
        final int endCredits;

        LevelEnd(LevelTracker tracker) {
            level = String.valueOf(tracker.level);
            // String.valueOf turns a null language into the text "null" rather than dropping the
            // parameter.
            language = String.valueOf(tracker.language);
            hintsUsed = tracker.hintsUsed;
            startCredits = tracker.startCredits;
            endCredits = tracker.endCredits;
        }
    }

    private static class Purchase {
        final double itemPrice;
        final String currency;
        final String itemName;
        final String itemId;
        final String itemType;
        /**
         * Constant true: this class has no path that reports a failed purchase.
         */
        final boolean purchaseSucceeded = true;
        /** For the attribution tracker, which reads the receipt; not sent. */
        final transient Transaction transaction;

        Purchase(Transaction transaction) {
            // All the item fields come from the transaction's product, which is read once here.
            Product product = transaction.getProduct();
            itemPrice = product.getPrice();
            currency = product.getCurrencyCode();
            itemName = product.getTitle();
            itemId = product.getIdentifier();
            itemType = String.valueOf(product.getType());
            this.transaction = transaction;
        }
    }

    /**
     * Shared by Spent Credits, Bonus Collected and Watched Video; the double holds both whole
     * credits and video rewards.
     */
    private static class Credits {
        final double credits;

        Credits(double credits) {
            this.credits = credits;
        }
    }

    private static class Offer {
        final String network;
        final double credits;

        Offer(AdsNetwork network, double credits) {
            // The ad network's name as text; a null network is sent as "null".
            this.network = String.valueOf(network);
            this.credits = credits;
        }
    }

    /**
     * Shared by the Share and Sign Up events.
     */
    private static class Network {
        final String network;

        Network(SocialNetwork network) {
            this.network = String.valueOf(network);
        }
    }

    private static class Invite {
        final String network;
        final int totalSelected;
        final int selectedFriends;

        Invite(SocialNetwork network, int totalSelected, int selectedFriends) {
            this.network = String.valueOf(network);
            this.totalSelected = totalSelected;
            this.selectedFriends = selectedFriends;
        }
    }

    private static class Rating {
        final String contentType;

        Rating(String contentType) {
            this.contentType = contentType;
        }
    }
}
