/*
 * Wraps one Play Billing client per activity. Every product request goes through whenReady, which
 * runs it at once on a connected client or queues it behind a single shared connection attempt;
 * queryProduct then fetches one product's details and hands them back on the UI thread, where
 * loadPrice turns them into the string the pages parse and launchPurchase opens the purchase
 * sheet. Completed purchases come back through onPurchasesUpdated, which records premium flags in
 * the app's preferences, acknowledges them and restarts the app at SplashScreen before passing the
 * result on to the caller's listener.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.ixnonor.crafts.activity.SplashScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Play Billing for the onboarding and paywall pages: loads the price strings the pages show, launches
 * a purchase, and grants premium once a purchase completes.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /** Receives one product's price in the string form its kind uses (see loadPrice). */
    public interface PriceCallback {
        void onPriceLoaded(String price);
    }

    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final SharedPreferences prefs;
    private final BillingClient billingClient;
    /**
     * Requests made while a connection attempt is under way; they run in order once setup
     * succeeds.
     */
    private final List<Runnable> waiting = new ArrayList<>();
    /**
     * Guards against starting a second connection while the first is pending.
     */
    private boolean connecting = false;

    public BillingHelper(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        // The helper itself is the purchase listener, so grants happen here before the caller's
        // listener sees the result.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
    }

    /** Runs the request once the client is connected; requests wait while it connects. */
    private void whenReady(Runnable request) {
        if (billingClient.isReady()) {
            request.run();
            return;
        }
        waiting.add(request);
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                // The queue is copied and emptied before anything runs, so it starts fresh for the
                // next connection attempt.
                List<Runnable> ready = new ArrayList<>(waiting);
                waiting.clear();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Runnable r : ready) {
                        r.run();
                    }
                } else {
                    // On a failed setup the queued requests are dropped, not retried; their
                    // callbacks never fire, and a later request starts a new connection.
                    Log.d("BillingHelper", "billing unavailable: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only resets the flag; the next request finds the client not ready and
                // reconnects.
                connecting = false;
            }
        });
    }

    /**
     * lifetime is a one-time product; every other kind, including monthly, 6month and
     * sixmonthIntro, is looked up as a subscription.
     */
    static String productType(String kind) {
        return "lifetime".equals(kind) ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
    }

    private void queryProduct(String kind, String productId, ProductCallback callback) {
        whenReady(() -> billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(productType(kind)).build())).build(),
                (billingResult, list) -> {
                    // Only the first returned product is used; an error or an empty result means
                    // the callback is never called, so the caller hears nothing.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                        // Posted to the UI thread so callbacks may touch views and start the
                        // billing flow.
                        activity.runOnUiThread(() -> callback.onProduct(list.get(0)));
                    }
                }));
    }

    private interface ProductCallback {
        void onProduct(ProductDetails details);
    }

    /**
     * Loads one product's price. The string is, by kind: lifetime "price"; monthly
     * "price b;b amount c;c period"; 6month "price b;b amount c;c period c;c trialPeriod";
     * sixmonthIntro "fullPrice:introPrice" (b;b, c;c without spaces). The amount is a plain number.
     */
    public void loadPrice(Context context, String kind, String productId, PriceCallback callback) {
        queryProduct(kind, productId, details -> {
            String price = formatPrice(kind, details);
            // A product with no usable offer formats to null and is not reported.
            if (price != null) {
                callback.onPriceLoaded(price);
            }
        });
    }

    /**
     * Takes the first offer's first pricing phase as the introductory or trial phase and the last
     * offer's last phase as the full price. Kinds other than lifetime, sixmonthIntro and 6month
     * get the monthly form.
     */
    static String formatPrice(String kind, ProductDetails details) {
        if ("lifetime".equals(kind)) {
            return details.getOneTimePurchaseOfferDetails() == null ? null
                    : details.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        List<ProductDetails.PricingPhase> firstPhases = offers.get(0).getPricingPhases().getPricingPhaseList();
        List<ProductDetails.PricingPhase> fullPhases = offers.get(offers.size() - 1).getPricingPhases().getPricingPhaseList();
        ProductDetails.PricingPhase full = fullPhases.get(fullPhases.size() - 1);
        if ("sixmonthIntro".equals(kind)) {
            // Example: a full phase of $29.99 and a first phase of $4.99 give $29.99:$4.99.
            return full.getFormattedPrice() + ":" + firstPhases.get(0).getFormattedPrice();
        }
        // Example: a full phase of $9.99, 9990000 micros, period P1M gives $9.99b;b9.99c;cP1M. The
        // amount is a double, so 5000000 micros prints as 5.0.
        String price = full.getFormattedPrice() + "b;b" + (full.getPriceAmountMicros() / 1000000.0) + "c;c" + full.getBillingPeriod();
        if ("6month".equals(kind)) {
            // Appends the first phase's period, so the monthly example with a P1W first phase ends
            // in c;cP1Mc;cP1W.
            price = price + "c;c" + firstPhases.get(0).getBillingPeriod();
        }
        return price;
    }

    /** Opens Play's purchase sheet for the product of this kind. */
    public void launchPurchase(String kind, String productId) {
        queryProduct(kind, productId, details -> {
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details);
            // Subscriptions need an offer token, and the first offer is taken; one-time products
            // have no subscription offers and go without.
            if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(ImmutableList.of(params.build())).build());
        });
    }

    /** Grants premium for each completed purchase, then hands the result on to the listener. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            boolean granted = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Pending purchases grant nothing. The non-short-circuit |= makes every
                    // purchase in the batch get granted, not just those before the first match.
                    granted |= grant(purchase);
                }
            }
            // Any granted purchase restarts the app at SplashScreen and closes this activity, with
            // the new flags already saved.
            if (granted) {
                Intent intent = new Intent(activity, SplashScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        }
        // Called in every case, including errors, cancellations and after the restart above.
        listener.onPurchasesUpdated(billingResult, purchases);
    }

    /**
     * Matches each product ID of the purchase against the IDs stored in the app's preferences,
     * falling back to built-in defaults, and sets the lifetime, monthly or six-month flag. The
     * editor is applied only when something matched, so an unknown product writes nothing and
     * returns false.
     */
    private boolean grant(Purchase purchase) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean granted = false;
        for (String product : purchase.getProducts()) {
            if (product.equals(prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios4"))
                    || product.equals(prefs.getString("lifeTime_premiumId_intro", ""))) {
                editor.putBoolean("purchased", true);
                granted = true;
            } else if (product.equals(prefs.getString("monthly_premiumId", "monthly_premium_ios4"))
                    || product.equals(prefs.getString("monthly_premiumId_intro", ""))) {
                editor.putBoolean("monthlySubscribed", true);
                granted = true;
            } else if (product.equals(prefs.getString("six_month_premiumId", "6month_premium_ios4"))
                    || product.equals(prefs.getString("six_month_premiumId_intro", "6month_premium_introductory"))) {
                editor.putBoolean("sixMonthSubscribed", true);
                granted = true;
            }
        }
        if (!granted) {
            return false;
        }
        // Any match also sets premiumapp, the flag the reminders check, and appOpened.
        editor.putBoolean("premiumapp", true).putBoolean("appOpened", true).apply();
        // Play refunds purchases that stay unacknowledged, so each new one is acknowledged; the
        // result is only logged, and a failed acknowledgement is not retried here.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(),
                    result -> Log.d("BillingHelper", "acknowledged: " + result.getResponseCode()));
        }
        return true;
    }
}
