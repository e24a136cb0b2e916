/*
 * Connects the store layer to a billing client built in setActivity and started by setup, and
 * routes every request through executeServiceRequest, which reconnects first when needed.
 * requestProductData fills productDetails and copies titles, descriptions and prices onto catalog
 * products. purchaseProduct launches a purchase only for ids cached in that map. Purchase results
 * arrive in onPurchasesUpdated or, during a restore, in handleQueryPurchasesResult; each is turned
 * into a Transaction, optionally verified, reported to observers and then consumed or
 * acknowledged. The flags requestingProducts, restoringTransactions and purchasingProduct are busy
 * markers that each callback path clears when it ends, and tokens already reported are remembered
 * in the activity's shared preferences.
 */
package org.robovm.pods.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.robovm.pods.Log;
import org.robovm.pods.Util;

import s1.d_2;
import s1.j_2;
import s1.k_2;

/**
 * Implements j_2 through onPurchasesUpdated, and setActivity hands this instance to the client
 * builder.
 */
public class GooglePlayStore extends AndroidStoreImpl implements j_2 {
  
  private static final String TAG = "GooglePlayStore";
  
  /**
   * Preference key for the set of purchase tokens already passed to observers; read by
   * isTokenSuccessful and extended by addSuccessfulToken.
   */
  private static final String SUCCESSFUL_TOKENS_KEY = "successful_tokens";
  
  
  // where the purchase data is exchanged between the Google Play billing library and the app.
  private a_2 billingClient;
  // maps product identifiers to ProductDetail objects.
  private final Map<String, f_2> productDetails = new HashMap<>();
  /**
   * Set by requestProductData and cleared by every branch of the product-details callback except a
   * first retry, so a second request made in between is rejected.
   */
  private boolean requestingProducts;
  /**
   * Set by restoreTransactions and cleared by whichever query answer reaches
   * handleQueryPurchasesResult first.
   */
  private boolean restoringTransactions;
  /**
   * True from launching the purchase flow until the purchase is consumed, acknowledged, reported
   * pending or failed; restoreTransactions refuses to start while it is set.
   */
  private boolean purchasingProduct;
  /**
   * Set only by a setup result of 0 and cleared on disconnect; while false, executeServiceRequest
   * opens a new connection before running anything.
   */
  private boolean isServiceConnected;
  /**
   * Setup listener, told once about success or failure and then nulled so that later reconnects
   * made by executeServiceRequest do not call it again.
   */
  private StoreSetupListener setupListener;
  
  
  GooglePlayStore(Store.Builder builder) {
    super(builder);
  }
  
  
  // Consumes consumable purchases and acknowledges all others; retries once when allowRetry is set.
  private void acknowledgeTransaction(final Transaction transaction, final boolean allowRetry) {
    // With no usable token there is nothing to consume or acknowledge, so the purchase is only
    // marked finished.
    if (transaction == null || transaction.getToken() == null || transaction.getToken().isEmpty()) {
      Log.err(TAG, "Transaction consuming failed due to empty purchase token!");
      purchasingProduct = false;
      return;
    }
    if (transaction.getProduct().getType() == ProductType.CONSUMABLE) {
      // Consumable products take the consume path; the retry call passes false, so a second
      // failure logs the error and ends the attempt.
      final d_2 consumeParams = d_2.b().b(transaction.getToken()).a();
      // The request goes through executeServiceRequest, so when disconnected it waits for a new
      // connection and is dropped if that connection fails.
      executeServiceRequest(() -> billingClient.b(consumeParams, (consumeResult, token) -> {
        if (consumeResult.b() == 0) {
          Log.debug(TAG, "Transaction was successfully consumed!");
          purchasingProduct = false;
        } else if (allowRetry) {
          Log.err(TAG, "Transaction consuming failed: " + consumeResult.b() + " " + consumeResult.a() + "! Retry...");
          acknowledgeTransaction(transaction, false);
        } else {
          Log.err(TAG, "Transaction consuming failed: " + consumeResult.b() + " " + consumeResult.a());
          purchasingProduct = false;
        }
      }));
    } else {
      // Every non-consumable product is acknowledged with the same token and the same single-retry
      // rule.
      final s1.a_2 ackParams = s1.a_2.b().b(transaction.getToken()).a();
      executeServiceRequest(() -> billingClient.a(ackParams, (ackResult) -> {
        if (ackResult.b() == 0) {
          Log.debug(TAG, "Transaction was successfully acknowledged!");
          purchasingProduct = false;
        } else if (allowRetry) {
          Log.err(TAG, "Transaction acknowledging failed: " + ackResult.b() + " " + ackResult.a() + "! Retry...");
          acknowledgeTransaction(transaction, false);
        } else {
          Log.err(TAG, "Transaction acknowledging failed: " + ackResult.b() + " " + ackResult.a());
          purchasingProduct = false;
        }
      }));
    }
  }
  
  /**
   * Reads the stored set, adds the token and writes it back with commit, which saves
   * synchronously; with no activity the token is added only to a new local set and not kept.
   */
  private void addSuccessfulToken(String token) {
    Set<String> successfulTokens = getSuccessfulTokens();
    successfulTokens.add(token);
    SharedPreferences sharedPrefs = getSharedPrefs();
    if (sharedPrefs != null) {
      sharedPrefs.edit().putStringSet(SUCCESSFUL_TOKENS_KEY, successfulTokens).commit();
    } else {
      Log.err(TAG, "Couldn't save token because of empty activity!");
    }
  }
  
  /**
   * Observers hear about a token only the first time it is seen, but the transaction is finished
   * every time, so a repeated delivery is still consumed or acknowledged; without
   * autoFinishTransactions the caller must call finishTransaction.
   */
  private void completeSuccessfulPurchase(Transaction transaction) {
    if (isTokenSuccessful(transaction.getToken())) {
      Log.warn(TAG, "Purchase has already been successfully returned! Not returning it again!");
    } else {
      addSuccessfulToken(transaction.getToken());
      for (BillingObserver observer : billingObservers) {
        observer.onPurchaseSuccess(transaction);
      }
    }
    if (autoFinishTransactions) {
      acknowledgeTransaction(transaction, true);
    } else {
      purchasingProduct = false;
    }
  }
  
  /**
   * Returns null when the product for the last id examined is in neither catalog, which
   * handlePurchase reports as an unknown product identifier. For example, ids ["x"] with "x" only
   * in the generic catalog give the generic product.
   */
  private Transaction convertPurchaseToTransaction(Purchase purchase) {
    // Stops at the first id missing from the store-specific catalog and looks it up generically.
    Product product = null;
    String productId = null;
    for (Object item : purchase.c()) {
      String sku = (String) item;
      productId = sku;
      product = productCatalog.getProduct(StoreType.ANDROID_GOOGLE_PLAY, sku);
      if (product == null) {
        product = productCatalog.getProduct(sku);
        break;
      }
    }
    if (product == null) {
      return null;
    }
    AndroidTransaction transaction = new AndroidTransaction(product);
    transaction.setIdentifier(purchase.a());
    transaction.setDate(new Date(purchase.e()));
    transaction.setReceipt(purchase.b());
    transaction.setSignature(purchase.g());
    transaction.setToken(purchase.f());

    // productId is the last id examined in the loop, so the cached details belong to the same id
    // as the product.
    f_2 details = productDetails.get(productId);
    if (details != null) {
      transaction.setProductDetails(details);
    }
    return transaction;
  }
  
  // Runs the request right away when connected, otherwise once the billing client has connected.
  private void executeServiceRequest(Runnable runnable) {
    if (isServiceConnected) {
      runnable.run();
    } else {
      // Each call made while disconnected starts its own connection attempt with its own callback;
      // the runnable runs only if that attempt returns 0.
      startBillingClient(runnable);
    }
  }
  
  /**
   * Null when no activity has been set; callers then treat the token set as empty and skip saving.
   */
  private SharedPreferences getSharedPrefs() {
    return activity != null ? activity.getSharedPreferences(activity.getPackageName() + ".prefs", Context.MODE_PRIVATE) : null;
  }
  
  /**
   * Never returns null: missing preferences or a missing key give a new empty set.
   */
  private Set<String> getSuccessfulTokens() {
    SharedPreferences sharedPrefs = getSharedPrefs();
    Set<String> successfulTokens = sharedPrefs != null ? sharedPrefs.getStringSet(SUCCESSFUL_TOKENS_KEY, null) : null;
    if (successfulTokens == null) {
      successfulTokens = new HashSet<>();
    }
    return successfulTokens;
  }
  
  /**
   * Sends one query for all given products. A result of 0 refreshes the catalog and sends
   * observers every catalog product; 1 is reported as a cancel; -2 becomes an UNAVAILABLE error;
   * any other code is retried once with allowRetry false and then reported as a generic error.
   */
  private void googleRequestProductData(final List<g_2.b_2> products, final boolean allowRetry) {
    executeServiceRequest(() -> {
      g_2 params = g_2.a().b(products).a();
      billingClient.h(params, (skuDetailsResult, skuDetailsList) -> {
        if((skuDetailsResult.b() == 0)){
          updateProductCatalog(skuDetailsList);
          requestingProducts = false;
          for (BillingObserver observer : billingObservers) {
            observer.onProductsRequestSuccess(productCatalog.getProducts());
          }
        } else if (skuDetailsResult.b() == 1) {
          requestingProducts = false;
          for (BillingObserver observer : billingObservers) {
            observer.onProductsRequestCancel();
          }
        } else if (skuDetailsResult.b() == -2) {
          requestingProducts = false;
          BillingError error = new BillingError(BillingError.ErrorType.UNAVAILABLE, "Product request failed: " +  skuDetailsResult.b() + " " + skuDetailsResult.a());
          for (BillingObserver observer : billingObservers) {
            observer.onProductsRequestError(error);
          }
        } else {
          if (allowRetry) {
            Log.err(TAG, "Product request failed: " + skuDetailsResult.b() + " " + skuDetailsResult.a() + "! Retry...");
            googleRequestProductData(products, false);
          } else {
            requestingProducts = false;
            BillingError error = new BillingError("Product request failed: " + skuDetailsResult.b() + " " + skuDetailsResult.a());
            for (BillingObserver observer : billingObservers) {
              observer.onProductsRequestError(error);
            }
          }
        }
      });
    });
  }
  
  /**
   * pending is true only for live updates, so restored purchases in state 2 are skipped without
   * callbacks; states other than 1 and 2 have no effect here.
   */
  private void handlePurchase(final Purchase purchase, boolean pending) {
    Transaction transaction = convertPurchaseToTransaction(purchase);
    if (transaction == null) {
      BillingError error = new BillingError(BillingError.ErrorType.UNKNOWN_PRODUCT_IDENTIFIER);
      for (BillingObserver observer : billingObservers) {
        observer.onPurchaseError(null, error);
      }
      purchasingProduct = false;
    } else if (purchase.d() == 2) {
      if (pending) {
        for (BillingObserver observer : billingObservers) {
          observer.onPurchasePending(transaction);
        }
        purchasingProduct = false;
      }
    } else if (purchase.d() == 1) {
      Product product = transaction.getProduct();
      // Test products skip verification even when auto-verification is on; a failed check that
      // comes with no error object is reported as TRANSACTION_VERIFICATION_FAILED.
      if (autoVerifyTransactions && !TestProducts.isTestProduct(product)) {
        verifyTransaction(transaction, (verifiedTransaction, success, error) -> {
          if (error != null || !success) {
            if (error == null) {
              error = new BillingError(BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED, "Transaction could not be verified!");
            }
            for (BillingObserver observer : billingObservers) {
              observer.onPurchaseError(verifiedTransaction, error);
            }
            purchasingProduct = false;
          } else {
            completeSuccessfulPurchase(verifiedTransaction);
          }
        });
      } else {
        completeSuccessfulPurchase(transaction);
      }
    }
  }
  
  /**
   * Handles one query answer. restoreTransactions can send two queries, "inapp" and "subs", so
   * observers may get two restore callbacks for one restore. A null billingClient turns even a
   * result of 0 into a restore error.
   */
  private void handleQueryPurchasesResult(com.android.billingclient.api.d_2 result, List<Purchase> purchases) {
    if (billingClient == null || result.b() != 0) {
      if (result.b() == 1) {
        restoringTransactions = false;
        for (BillingObserver observer : billingObservers) {
          observer.onRestoreCancel();
        }
      } else {
        restoringTransactions = false;
        for (BillingObserver observer : billingObservers) {
          observer.onRestoreError(new BillingError("queryPurchases() failed with response code: " + result.b() + " " + result.a()));
        }
      }
    } else {
      restoringTransactions = false;
      if (purchases != null) {
        final List<Transaction> restoredTransactions = new ArrayList<>();
        for (Purchase purchase : purchases) {
          // Purchases for which h() is false are handled as live completions first; every purchase
          // whose product is known is then listed, whether or not it was handled.
          if (!purchase.h()) {
            handlePurchase(purchase, false);
          }
          Transaction transaction = convertPurchaseToTransaction(purchase);
          if (transaction != null) {
            restoredTransactions.add(transaction);
          }
        }
        for (BillingObserver observer : billingObservers) {
          observer.onRestoreSuccess(restoredTransactions);
        }
      } else {
        for (BillingObserver observer : billingObservers) {
          observer.onRestoreSuccess(new ArrayList<>());
        }
      }
    }
  }
  
  private boolean isTokenSuccessful(String token) {
    Set<String> successTokens = getSuccessfulTokens();
    return successTokens.contains(token);
  }
  
  /**
   * Details are read inside the deferred runnable, so a catalog refresh before it runs can still
   * lead to PRODUCTS_NOT_REQUESTED. A non-zero launch result clears purchasingProduct right away,
   * and observers are not notified.
   */
  private void launchPurchaseFlow(String productId) {
    executeServiceRequest(() -> {
      f_2 skuDetails = productDetails.get(productId);
      if (skuDetails != null) {
        purchasingProduct = true;
        Log.debug(TAG, "Launching in-app purchase flow for product id " + productId);
        c_2 params =
                c_2.a()
                        .b(Collections.singletonList(
                                c_2.b_2.a().b(skuDetails).a())).a();
        com.android.billingclient.api.d_2 launchResult = billingClient.f(activity, params);
        if (launchResult.b() != 0) {
          purchasingProduct = false;
          Log.err(TAG, "Got an error response trying to launch the purchase flow: " +  launchResult.b() + " " + launchResult.a());
        }
      } else {
        for (BillingObserver observer : billingObservers) {
          observer.onPurchaseError(null, new BillingError(BillingError.ErrorType.PRODUCTS_NOT_REQUESTED, "Product data not requested!"));
        }
      }
    });
  }
  
  /**
   * Registers a fresh connection callback each time. Only a result of 0 marks the service
   * connected and runs the waiting request. Failures are mapped as 3 or -2 to UNAVAILABLE, -3 to
   * NETWORK and all others to UNKNOWN, and are reported only while a setup listener is waiting.
   */
  private void startBillingClient(final Runnable runnable) {
    billingClient.j(new s1.c_2() {
      @Override
      public void onBillingServiceDisconnected() {
        // A disconnect only clears the flag; the next executeServiceRequest call reconnects.
        isServiceConnected = false;
        if (setupListener != null) {
          setupListener.onError(
            new BillingError(BillingError.ErrorType.DISCONNECT, "Billing service was disconnected!"));
          setupListener = null;
        }
      }
      
      @Override
      public void onBillingSetupFinished(com.android.billingclient.api.d_2 result) {
        Log.debug(TAG, "Billing setup finished. Response code: " + result.b());
        if (result.b() == 0) {
          isServiceConnected = true;
          if (runnable != null) {
            runnable.run();
          }
          if (setupListener != null) {
            setupListener.onSuccess();
            setupListener = null;
          }
        } else if (setupListener != null) {
          BillingError.ErrorType error = BillingError.ErrorType.UNKNOWN;
          if (result.b() == 3 || result.b() == -2) {
            error = BillingError.ErrorType.UNAVAILABLE;
          } else if (result.b() == -3) {
            error = BillingError.ErrorType.NETWORK;
          }
          setupListener.onError(
            new BillingError(error, "Billing setup finished with non-OK response: " + result.b() + " " + result.a()));
          setupListener = null;
        }
      }
    });
  }
  
  private void updateProductCatalog(List<f_2> details) {
    // The map is rebuilt from scratch, so ids missing from this answer can no longer be purchased.
    // Ids with no catalog product are still cached but change no product.
    productDetails.clear();
    for (f_2 skuDetail : details) {
      String id = skuDetail.c();
      Product product = productCatalog.getProduct(StoreType.ANDROID_GOOGLE_PLAY, id);
      if (product == null) {
        product = productCatalog.getProduct(id);
      }
      if (product != null) {
        product.setAvailable(true);
        product.setTitle(skuDetail.f());
        product.setDescription(skuDetail.a());

        // The catalog's own price and currency stay as defaults when no offer data replaces them.
        double price = product.getPrice();
        String currencyCode = product.getCurrencyCode();
        String formattedPrice = "";

        // Subscriptions with a non-empty e() list use the first phase of its first entry; all
        // other products use b() when it is not null.
        if (product.getType() == ProductType.SUBSCRIPTION &&
                skuDetail.e() != null && skuDetail.e().size() > 0) {
          f_2.e_2 offer = (f_2.e_2) skuDetail.e().get(0);
          f_2.c_2 phase =
                  (f_2.c_2) offer.a().a().get(0);
          formattedPrice = phase.a();
          // Amounts are divided by one million, so 4990000 becomes 4.99.
          price = phase.b() / 1_000_000.0;
          currencyCode = phase.c();
        } else if (skuDetail.b() != null) {
          f_2.b_2 offer = skuDetail.b();
          formattedPrice = offer.a();
          price = offer.b() / 1_000_000.0;
          currencyCode = offer.c();
        }

        // A zero price falls back to parsing the formatted text with the default locale's currency
        // format.
        if (price == 0.0) {
          try {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            Number number = format.parse(formattedPrice);
            if (number != null) {
              price = number.floatValue();
            } else {
              throw new ParseException("Returned null when parsing formattedPrice!", 0);
            }
          } catch (ParseException e) {
            try {
              // Fallback: keep only digits and dots, then read the value as hundredths.
              String numericValue = formattedPrice.replaceAll("[^\\d.]", "");
              // For example "€1234" keeps "1234" and gives 12.34; an empty or unparsable remainder
              // leaves the price at zero.
              price = Float.parseFloat(numericValue) / 100.0F;
            } catch (NumberFormatException ignored) { }
          }
        }

        // An empty code falls back to the default locale's currency; any exception leaves it
        // empty.
        if (currencyCode.length() == 0) {
          try {
            currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
          } catch (Exception ignored) {
          }
        }

        product.setPrice(price, currencyCode);
        product.setFormattedPrice(formattedPrice);
      }
      productDetails.put(id, skuDetail);
    }
  }
  
  
  /**
   * Any non-zero result for "subscriptions" counts as unsupported and is logged. The client is
   * called directly with no reconnect, so billingClient must already exist.
   */
  public boolean areSubscriptionsSupported() {
    com.android.billingclient.api.d_2 billingSupporResult = billingClient.d("subscriptions");
    if (billingSupporResult.b() != 0) {
      Log.warn(TAG, "areSubscriptionsSupported() failed: " + billingSupporResult.b() + " " + billingSupporResult.a());
      return false;
    }
    return true;
  }
  
  @Override
  public void dispose() {
    // The setup listener is cleared first so that a late setup callback cannot reach it; the
    // client is ended and released only when e() holds.
    super.dispose();
    setupListener = null;
    if (billingClient != null && billingClient.e()) {
      billingClient.c();
      billingClient = null;
    }
  }
  
  @Override
  public void finishTransaction(Transaction transaction) {
    // Always allows one retry, whether auto-finish is on or not.
    acknowledgeTransaction(transaction, true);
  }
  
  @Override
  public StoreType getType() {
    return StoreType.ANDROID_GOOGLE_PLAY;
  }
  
  // PurchasesUpdatedListener (billing)
  @Override
  public void onPurchasesUpdated(com.android.billingclient.api.d_2 result, List<Purchase> purchases) {
    // On 0, each purchase for which h() is false is handled with pending reporting on, and the
    // purchase flag is cleared here only if none needed handling. Code 1 is a cancel, 7 an
    // already-owned error, and anything else a generic error; both error cases attach the first
    // purchase's transaction when there is one.
    if (result.b() == 0) {
      boolean processingPurchase = false;
      if (purchases != null) {
        for (Purchase purchase : purchases) {
          if (!purchase.h()) {
            handlePurchase(purchase, true);
            processingPurchase = true;
          }
        }
        if (!processingPurchase) {
          purchasingProduct = false;
        }
      } else {
        for (BillingObserver observer : billingObservers) {
          observer.onPurchaseError(null, new BillingError("Purchases updated with no purchases!"));
        }
        purchasingProduct = false;
      }
    } else if (result.b() == 1) {
      for (BillingObserver observer : billingObservers) {
        observer.onPurchaseCancel();
      }
      purchasingProduct = false;
    } else if (result.b() == 7) {
      Transaction transaction = purchases != null && purchases.size() > 0 ? convertPurchaseToTransaction(purchases.get(0)) : null;
      for (BillingObserver observer : billingObservers) {
        observer.onPurchaseError(transaction, new BillingError(BillingError.ErrorType.PRODUCT_ALREADY_OWNED, "Purchased item is already owned!"));
      }
      purchasingProduct = false;
    } else {
      Transaction transaction = purchases != null && purchases.size() > 0 ? convertPurchaseToTransaction(purchases.get(0)) : null;
      for (BillingObserver observer : billingObservers) {
        observer.onPurchaseError(transaction, new BillingError("Purchase failed with resultCode: " + result.b() + " " + result.a()));
      }
      purchasingProduct = false;
    }
  }
  
  @Override
  public void purchaseProduct(Product product) {
    // Only products marked available by a product-data answer and still cached in productDetails
    // can be bought; anything else gets PRODUCTS_NOT_REQUESTED.
    String productId = product.getIdentifier(getType());
    if (product.isAvailable() && productDetails.containsKey(productId)) {
      launchPurchaseFlow(productId);
    } else {
      for (BillingObserver observer : billingObservers) {
        observer.onPurchaseError(null, new BillingError(BillingError.ErrorType.PRODUCTS_NOT_REQUESTED, "Product data not requested!"));
      }
    }
  }
  
  @Override
  public void requestProductData() {
    // Builds one entry per catalog product that has an id for this store, typed "subs" for
    // subscriptions and "inapp" otherwise; products without an id are logged and left out, and an
    // empty list is still sent.
    if (isRequestingProductData()) {
      BillingError error = new BillingError(BillingError.ErrorType.ALREADY_REQUESTING_PRODUCTS, "Already requesting product data!");
      for (BillingObserver observer : billingObservers) {
        observer.onProductsRequestError(error);
      }
    } else {
      requestingProducts = true;
      List<Product> products = productCatalog.getProducts();
      List<g_2.b_2> skuList = new ArrayList<>();
      for (Product product : products) {
        String skuId = product.getIdentifier(getType());
        if (skuId != null) {
          skuList.add(g_2.b_2.a()
                  .b(skuId)
                  .c(product.getType() == ProductType.SUBSCRIPTION ? "subs" : "inapp")
                  .a());
        } else {
          Log.warn(TAG, "Product identifier not found for product: " + product);
        }
      }
      googleRequestProductData(skuList, true);
    }
  }
  
  @Override
  public void restoreTransactions() {
    // Refused while a restore or a purchase is running. The subscription check runs inside the
    // deferred request, after the connection exists, and both answers go to
    // handleQueryPurchasesResult.
    if (isRestoringTransactions() || purchasingProduct) {
      BillingError error = new BillingError(BillingError.ErrorType.ALREADY_RESTORING, "Already restoring transactions!");
      for (BillingObserver observer : billingObservers) {
        observer.onRestoreError(error);
      }
    } else {
      restoringTransactions = true;
      Log.debug(TAG, "Restoring transactions...");
      executeServiceRequest(() -> {
        billingClient.i(k_2.a().b("inapp").a(),
                (billingResult, purchases) -> {
                  handleQueryPurchasesResult(billingResult, purchases);
                });
        if (areSubscriptionsSupported()) {
          billingClient.i(k_2.a().b("subs").a(),
                  (billingResult, purchases) -> {
                    handleQueryPurchasesResult(billingResult, purchases);
                  });
        }
      });
    }
  }
  
  @Override
  public void setActivity(Activity activity) {
    // Builds a new client for this activity and passes this instance to the builder; setup needs
    // an activity and uses this client to connect.
    super.setActivity(activity);
    
    billingClient = a_2.g(activity)
      .d(this)
      .b()
      .a();
  }
  
  @Override
  public void setup(final StoreSetupListener listener) {
    // Connects with no waiting request, so the listener learns the outcome only through
    // startBillingClient's callback.
    setupListener = listener;
    Util.requireNonNull(activity, "activity");
    startBillingClient(null);
  }
  
  
  @Override
  public boolean isAvailable() {
    // Connection state only: false before setup succeeds and after a disconnect.
    return isServiceConnected;
  }
  
  @Override
  public boolean isRequestingProductData() {
    return requestingProducts;
  }
  
  @Override
  public boolean isRestoringTransactions() {
    return restoringTransactions;
  }
  
}
