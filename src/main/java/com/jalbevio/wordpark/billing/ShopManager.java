/*
 * Drives in-app purchases: it builds a product catalog from the bundled shop.xml, creates a
 * billing Store with it and routes every store callback through one BillingObserver. setupStore
 * must run first, because getProduct and requestProductData read the store field without a null
 * check, and purchases and restores only reach the store once setup has succeeded and set isSetup.
 * Each purchase or restore call parks a one-shot completion runnable that the matching observer
 * callback runs when that flow ends. Successful purchases become credits or ad removal through
 * PlayerStatus, AccountData and AdManager.
 */
package com.jalbevio.wordpark.billing;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.jalbevio.wordpark.account.AccountData;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.events.Events;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.dialogs.ShopDialog;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.util.AppUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;

import java.util.List;

import org.robovm.pods.Log;
import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.BillingObserver;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.ProductCatalog;
import org.robovm.pods.billing.ProductType;
import org.robovm.pods.billing.Store;
import org.robovm.pods.billing.StoreSetupListener;
import org.robovm.pods.billing.Transaction;

/**
 * Implementation of shop functionality.
 */
public class ShopManager extends Manager {
    private final static String TAG = ShopManager.class.getSimpleName();

    /**
     * Created lazily by getInstance on first use.
     */
    private static ShopManager instance;

    private final BillingObserver observer = new BillingObserver() {
        // Shared by the cancel and error paths, so up to 20 retries are made across both kinds of
        // failure in a row; a success resets it to 0.
        private int productRequestRetries;

        @Override
        public void onProductsRequestCancel() {
            Log.debug(TAG, "Products request cancelled!");

            // After 20 consecutive failed requests no further request is made and the counter goes
            // back to 0, so a later failure starts a fresh run of 20 retries.
            if (productRequestRetries < 20) {
                ++productRequestRetries;

                requestProductData();
            } else
                productRequestRetries = 0;
        }

        @Override
        public void onProductsRequestError(BillingError error) {
            Log.err(TAG, "Products request failed: " + error);

            // On Android an UNAVAILABLE error gets a warning instead of a retry, and the retry
            // counter is left as it is.
            if (Gdx.app.getType() == Application.ApplicationType.Android && error.getErrorType() == BillingError.ErrorType.UNAVAILABLE) {
                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, "Google Play is outdated! Please update to make purchases.");
            } else {
                if (productRequestRetries < 20) {
                    ++productRequestRetries;

                    requestProductData();
                } else
                    productRequestRetries = 0;
            }
        }

        @Override
        public void onProductsRequestSuccess(List<Product> products) {
            Log.debug(TAG, "Products requested: " + products);

            productRequestRetries = 0;

            // Refreshes the shop dialog only if it exists and is showing, so open dialogs pick up
            // the newly loaded product data.
            ThreadUtils.postRunnable(() -> {
                final ShopDialog shopDialog = DialogManager.getInstance().getDialog(ShopDialog.class);

                if (shopDialog != null && shopDialog.isShown())
                    shopDialog.update();
            });
        }

        @Override
        public void onPurchaseCancel() {
            Log.debug(TAG, "Purchase cancelled!");

            ThreadUtils.postRunnable(() -> {
                purchaseCompleted();
            });
        }

        @Override
        public void onPurchaseError(final Transaction transaction, final BillingError error) {
            Log.err(TAG, "Purchase failed: " + error);

            ThreadUtils.postRunnable(() -> {
                // A purchase made before the catalog was loaded triggers a product request so that
                // a later attempt can succeed.
                if (error.getErrorType() == BillingError.ErrorType.PRODUCTS_NOT_REQUESTED)
                    requestProductData();

                // A network failure with a known transaction is handed to TransactionList so it
                // can be verified later instead of being lost.
                if (error.getErrorType() == BillingError.ErrorType.NETWORK && transaction != null) {
                    TransactionList.getInstance().addUnverifiedTransaction(transaction);
                }

                // Notifications are only shown once the skin is set up; without it the error is
                // not shown but the completion still runs at the end.
                if (AppSkin.getInstance().isSetup()) {
                    if (transaction != null) {
                        final ShopProduct product = ShopProduct.fromId(transaction.getProduct().getIdentifier());

                        if (error.getErrorType() == BillingError.ErrorType.PRODUCT_ALREADY_OWNED) {
                            // An already-owned no-ads product while ads are still on is treated as
                            // a restore: ads are removed, success is shown and the method returns
                            // before the error warning.
                            if (product == ShopProduct.NoAds && AdManager.getInstance().areAdsOn()) {
                                AdManager.getInstance().removeAds();

                                NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.shop.restore.success"));

                                purchaseCompleted();
                                return;
                            } else {
                                // Any other already-owned product starts a restore, then still
                                // falls through to the error warning below.
                                restoreTransactions(null);
                            }
                        }
                    }

                    // The warning carries an action that builds a support mail describing this
                    // transaction and error.
                    NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.shop.purchase.error"),
                            () -> writePurchaseFailedMail(transaction, error), 7);
                }

                // Reached on every path except the early return above, so the caller's completion
                // always runs once.
                purchaseCompleted();
            });
        }

        @Override
        public void onPurchasePending(Transaction transaction) {
            Log.debug(TAG, "Purchase pending!");

            ThreadUtils.postRunnable(() -> {
                purchaseCompleted();
            });
        }

        @Override
        public void onPurchaseSuccess(Transaction transaction) {
            Log.debug(TAG, "Purchase success!");

            // Not posted here because rewardPurchase already defers its work through
            // ThreadUtils.postRunnable.
            rewardPurchase(transaction);
        }

        @Override
        public void onRestoreCancel() {
            Log.debug(TAG, "Restore cancelled!");

            ThreadUtils.postRunnable(() -> {
                restoreCompleted();
            });
        }

        @Override
        public void onRestoreError(final BillingError error) {
            Log.err(TAG, "Restore failed: " + error);

            ThreadUtils.postRunnable(() -> {
                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.shop.restore.error"));

                restoreCompleted();
            });
        }

        @Override
        public void onRestoreSuccess(final List<Transaction> transactions) {
            Log.debug(TAG, "Restore success! " + transactions);

            ThreadUtils.postRunnable(() -> {
                // Only the no-ads product is acted on during a restore; restored credit products
                // add no credits here.
                for (Transaction transaction : transactions) {
                    ShopProduct product = ShopProduct.fromId(transaction.getProduct().getIdentifier());

                    if (product == ShopProduct.NoAds && AdManager.getInstance().areAdsOn()) {
                        AdManager.getInstance().removeAds();

                        NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.shop.restore.success"));
                    }
                }

                restoreCompleted();
            });
        }
    };

    /**
     * Set only by a successful store setup; purchaseProduct and restoreTransactions check it
     * before touching the store.
     */
    private boolean isSetup;
    private Store store;

    /**
     * One pending callback for the current purchase; a new purchase call replaces it.
     */
    private Runnable purchaseCompletion;

    /**
     * One pending callback for the current restore; a new restore call replaces it.
     */
    private Runnable restoreCompletion;

    private ShopManager() {
    }

    public static ShopManager getInstance() {
        if (instance == null)
            instance = new ShopManager();

        return instance;
    }

    /**
     * Runs the stored callback and then clears it, so a second call for the same flow does
     * nothing.
     */
    private void purchaseCompleted() {
        if (purchaseCompletion != null) {
            purchaseCompletion.run();
            purchaseCompletion = null;
        }
    }

    /**
     * Read product catalog
     */
    private ProductCatalog readProductCatalog(XmlReader.Element productsElement) {
        ProductCatalog.Builder builder = new ProductCatalog.Builder();

        // Each product child yields one catalog entry, whether or not it matches a ShopProduct
        // constant.
        for (XmlReader.Element productElement : productsElement.getChildrenByName("product")) {
            String identifier = productElement.getAttribute("id");

            // Create new product
            builder.newProduct(identifier);

            builder.setTitle(productElement.getAttribute("name"));

            // Prices are read as floats and always tagged in euros, for example price="1.99"
            // becomes 1.99 EUR.
            builder.setPrice(productElement.getFloat("price"), "EUR");

            // A missing consumable attribute defaults to true, so only consumable="false" makes a
            // product non-consumable.
            builder.setType(productElement.getBoolean("consumable", true) ? ProductType.CONSUMABLE : ProductType.NON_CONSUMABLE);

            // The reward is written onto the matching enum constant, so the credit amount lives in
            // ShopProduct for the rest of the app; a missing reward gives 0 credits, and unmatched
            // ids get no reward at all.
            ShopProduct product = ShopProduct.fromId(identifier);
            if (product != null) {
                product.setCredits(productElement.getInt("reward", 0));
            }
        }

        return builder.build();
    }

    /**
     * Same one-shot pattern as purchaseCompleted, for the restore callback.
     */
    private void restoreCompleted() {
        if (restoreCompletion != null) {
            restoreCompletion.run();
            restoreCompletion = null;
        }
    }

    protected static void writePurchaseFailedMail(Transaction transaction, BillingError error) {
        final StringBuilder subject = new StringBuilder(AppUtils.getDefaultEmailSubject()).append(": Purchase failed!");

        final StringBuilder body = new StringBuilder("My purchase failed!");

        // Purchase details, including the user id, are added only when both the transaction and
        // its product are known.
        if (transaction != null && transaction.getProduct() != null) {
            body.append("\n\n\n\n");

            body.append("\n==PURCHASE DATA==");

            body.append(String.format("\nTransaction ID: %s\nProduct ID: %s\nValue: %s\nUser ID: %s",
                    transaction.getIdentifier(),
                    transaction.getProduct().getIdentifier(),
                    transaction.getProduct().getFormattedPrice(),
                    AuthenticationData.getInstance().getUserId()));
        }

        if (error != null)
            body.append("\n").append(error.getMessage());

        // The prepared subject and body are handed to AppUtils.writeEmail for the support contact.
        AppUtils.writeEmail("support@game-support.example", subject.toString(), body.toString());
    }

    @Override
    public void dispose() {
        // Disposes only a store that exists and reports itself available.
        if (store != null && store.isAvailable())
            store.dispose();
    }

    public Product getProduct(ShopProduct shopProduct) throws IllegalArgumentException {
        // Looks the product up in the store's catalog by its package-prefixed id; the store must
        // already exist, and an id missing from the catalog raises IllegalArgumentException.
        Product product = store.getProductCatalog().getProduct(shopProduct.getIdentifier());

        if (product != null)
            return product;

        throw new IllegalArgumentException("Product " + shopProduct.getIdentifier() + " is not available!");
    }

    /**
     * Checks if a product is available.
     *
     * @param product The product
     * @return Whether the product is available or not
     */
    public boolean isProductAvailable(Product product) {
        // The no-ads product is judged by the account's premium flag instead of the store, so
        // premium users never see it as available.
        if (product.getIdentifier().equals(ShopProduct.NoAds.getIdentifier())) {
            AccountData data = AccountData.getInstance();

            return !data.isPremium();
        }

        return product.isAvailable();
    }

    /**
     * Checks if a product is available.
     *
     * @param shopProduct The product
     * @return Whether the product is available or not
     */
    public boolean isProductAvailable(ShopProduct shopProduct) {
        // Throws IllegalArgumentException through getProduct if the product is not in the catalog.
        return isProductAvailable(getProduct(shopProduct));
    }

    /**
     * Initializes a purchase for the given product.
     *
     * @param product The product for the purchase
     * @param purchaseCompletion The purchase completion
     */
    public void purchaseProduct(Product product, Runnable purchaseCompletion) {
        // Before setup the store is not called and the completion runs at once, so a caller
        // waiting on it is not left hanging.
        if (isSetup) {
            this.purchaseCompletion = purchaseCompletion;

            store.purchaseProduct(product);
        }
        else if (purchaseCompletion != null) {
            purchaseCompletion.run();
        }
    }

    /**
     * Initializes a purchase for the given product.
     *
     * @param shopProduct The product for the purchase
     * @param purchaseCompletion The purchase completion
     */
    public void purchaseProduct(ShopProduct shopProduct, Runnable purchaseCompletion) {
        // Resolving the product can throw IllegalArgumentException before any purchase starts.
        purchaseProduct(getProduct(shopProduct), purchaseCompletion);
    }

    /**
     * Requests product data.
     */
    public void requestProductData() {
        // Skips the call while a request is already running, so the observer's retries do not
        // stack up.
        if (!store.isRequestingProductData())
            store.requestProductData();
    }

    /**
     * Restores all previous transactions.
     */
    public void restoreTransactions(Runnable restoreCompletion) {
        // Before setup no restore is attempted and the completion runs at once.
        if (isSetup) {
            this.restoreCompletion = restoreCompletion;

            store.restoreTransactions();
        }
        else if (restoreCompletion != null)
            restoreCompletion.run();
    }

    @Override
    public void resume() {
        if (Gdx.app.getType() == Application.ApplicationType.Android) { // restore transactions with a delay of 20 seconds
            // Passes no completion, so this restore only applies restored no-ads purchases.
            TimerUtils.schedule(() -> restoreTransactions(null), 20f);
        }
    }

    /**
     * Rewards the given product purchase.
     *
     * @param transaction The transaction to reward
     */
    protected void rewardPurchase(final Transaction transaction) {
        // For a known product it records the event and purchase, adds credits when the reward is
        // above 0, removes ads for the no-ads product, and shows the matching success text with
        // the credit count; for example a no-ads purchase uses the key
        // notification.shop.purchase.removeads.success.
        ThreadUtils.postRunnable(() -> {
            final ShopProduct product = ShopProduct.fromId(transaction.getProduct().getIdentifier());

            if (product != null) {
                Events.purchaseCompleted(transaction);

                AccountData.getInstance().addPurchase();

                int credits = product.getCredits();
                if (credits > 0) {
                    PlayerStatus.getInstance().addCredits(credits);
                }

                String message = "notification.shop.purchase.";

                if (product == ShopProduct.NoAds) {
                    AdManager.getInstance().removeAds();

                    message += "removeads.success";
                }
                else
                    message += "credits.success";

                NotificationUtils.showNotification(AppNotification.NotificationType.Credits, L.loc(message, product.getCredits()));
            } else {
                // An unknown product id gives a synthesized billing error so the warning's mail
                // action still has a reason to report.
                final BillingError error = new BillingError(BillingError.ErrorType.UNKNOWN_PRODUCT_IDENTIFIER);
                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.shop.purchase.error"),
                        () -> writePurchaseFailedMail(transaction, error), 7);
            }

            // Runs after either branch, so the purchase completion fires once per success.
            purchaseCompleted();
        });
    }

    /**
     * Setup shop
     */
    public void setupStore() {
        // Guards against building a second store when setup is requested again.
        if(store == null) {
            setupStore(Gdx.files.internal("shop.xml"));
        }
    }

    /**
     * Setup shop
     */
    private void setupStore(FileHandle fileHandle) {
        // Create XML reader to read shop definition file
        // The shop definition file lists the products with their prices and rewards
        XmlReader xmlReader = new XmlReader();
        XmlReader.Element element;
        try {
            // A shop.xml that cannot be parsed stops setup with a RuntimeException that keeps the
            // parse error as its cause.
            element = xmlReader.parse(fileHandle);
        } catch (SerializationException e) {
            throw new RuntimeException("Could not read shop.xml", e);
        }

        // Read product catalog
        ProductCatalog productCatalog = readProductCatalog(element.getChildByName("products"));

        // Transactions are finished automatically and verified through PurchaseVerificator before
        // the observer hears about them.
        this.store = new Store.Builder()
                .setAutoFinishTransactions(true)
                .setProductCatalog(productCatalog)
                .setTransactionVerificator(PurchaseVerificator::verifyTransaction, true)
                .addBillingObserver(observer)
                .build();

        // Setup the store
        this.store.setup(new StoreSetupListener() {
            @Override
            public void onSuccess() {
                // From here on purchases and restores go to the store.
                isSetup = true;

                Log.debug(TAG, "Store correctly setup!");

                requestProductData();

                if (Gdx.app.getType() == Application.ApplicationType.Android)
                    restoreTransactions(null);

                // Started only after setup succeeds, so TransactionList works with a ready store.
                TransactionList.start();
            }

            @Override
            public void onError(BillingError error) {
                // Only logged; isSetup stays false, so later purchases and restores just run their
                // completions.
                Log.err(TAG, "Store setup failed: " + error);
            }
        });
    }

    protected Store getStore() {
        return store;
    }

    public boolean isSetup() {
        return isSetup;
    }
}
