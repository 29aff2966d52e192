/*
 * Drives Google Play in-app billing for a one-time article product and keeps the results in the
 * app's package-named SharedPreferences. buyProduct and connectAndCheck each build a fresh
 * BillingClient into the shared billingClient field, register this object as the purchase
 * listener, and act only after the connection reports OK. buyProduct looks up the product and
 * launches the purchase screen, and the result arrives in onPurchasesUpdated. connectAndCheck
 * caches prices through loadPrices and replays owned purchases through restorePurchases. Both
 * routes end in handlePurchase, which records each purchase token in a JSON list, stamps the
 * article purchase date and consumes the purchase after a waiting period.
 */
package premium;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.ketorecipes.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Every client built here gets this instance as its PurchasesUpdatedListener, so results from
 * launchBillingFlow come back to onPurchasesUpdated on the same object that started the flow.
 */
public class ArticlePurchaser implements PurchasesUpdatedListener {
    /**
     * Replaced on each buyProduct or connectAndCheck call, and read by getBillingClient and
     * handlePurchase. It is null until one of those two methods has run, so handlePurchase depends
     * on one of them having built a connected client first.
     */
    private BillingClient billingClient;
    Context context;
    /**
     * Needed as the host for launchBillingFlow; context serves SharedPreferences, resources and
     * client building.
     */
    Activity activity;
    int retryCount = 0;

    public ArticlePurchaser(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    boolean canConsume = true;
    boolean canQuery = true;

    /**
     * Starts a purchase of the in-app product whose id is iapType; iapName is only logged and sent
     * with the analytics event. The steps run strictly in sequence: connect, query details for
     * that single id, then launch the billing flow for the matching entry. Nothing is shown if
     * setup or the query does not return OK, or if no matching product comes back.
     */
    public void buyProduct(final String iapType, final String iapName) {
        try {
            // Analytics sit in their own try block so that a failure while logging the event does
            // not stop the purchase below.
            Bundle bundle = new Bundle();
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String language = sharedPreferences.getString("lang", "en");
            bundle.putString("lang", language);
            bundle.putString("iapName", iapName);
            FirebaseAnalytics.getInstance(activity).logEvent("ArticlePremiumBuying", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A new client is built per call. setListener(this) routes the purchase result to
            // onPurchasesUpdated, and enablePendingPurchases lets the flow return purchases that
            // are still pending, which handlePurchase then skips because they are not in the
            // purchased state.
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            Log.d("consumeClient", "iapType : " + iapType);
            Log.d("consumeClient", "iapName : " + iapName);


            // Everything after this point runs in callbacks, after connection setup has finished.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // A setup result other than OK ends the attempt without any message to the
                    // user.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(
                                                ImmutableList.of(
                                                        QueryProductDetailsParams.Product.newBuilder()
                                                                .setProductId(iapType)
                                                                .setProductType(BillingClient.ProductType.INAPP)
                                                                .build()))
                                        .build();

                        // The client is read back from the shared field when this callback runs.
                        getBillingClient(ArticlePurchaser.this).queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                                try {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                                        for (ProductDetails productDetails : productDetailsList) {
                                            if (productDetails != null) {
                                                String productId = productDetails.getProductId();

                                                ImmutableList productDetailsParamsList =
                                                        ImmutableList.of(
                                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                        .setProductDetails(productDetails)
                                                                        .build());

                                                // Only an entry whose id equals iapType launches the
                                                // flow.
                                                if (iapType.equals(productId)) {
                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                            .build();
                                                    // Launch the billing flow
                                                    BillingClient billingClient = getBillingClient(ArticlePurchaser.this);
                                                    // The returned result is not examined; the outcome
                                                    // of the purchase arrives later in
                                                    // onPurchasesUpdated.
                                                    BillingResult billingResult1 =
                                                            billingClient.launchBillingFlow(activity, billingFlowParams);

                                                }
                                            }


                                        }


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                }

                // A dropped connection is not retried here; the next buyProduct or connectAndCheck
                // call builds a new client.
                @Override
                public void onBillingServiceDisconnected() {

                }
            });


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Refreshes cached price data and reprocesses owned purchases. After setup reports OK, it
     * starts loadPrices and restorePurchases, whose asynchronous results can come back in either
     * order. iapType is the product id to price, and iapName selects which preference keys
     * loadPrices fills ("articles" or "freezes").
     */
    public void connectAndCheck(String iapType, String iapName) {
        try {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("consumeClient", "billing responsecode okay ");

                        loadPrices(iapType, iapName);
                        // handlePurchase, reached from this query's callback, consumes through the
                        // billingClient field, which this method has just set to this same client.
                        restorePurchases(context, getBillingClient(ArticlePurchaser.this));


                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues two independent async queries on the current client. The in-app purchase history is
     * used to fill in articlePurchaseDate, and the details of productId are used to cache its
     * price under keys chosen by productType. It needs a client that is already connected, which
     * connectAndCheck ensures by calling it from the setup callback. A productType other than
     * "articles" or "freezes" stores nothing.
     */
    public void loadPrices(String productId, final String productType) {
        try {
            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            // History covers all in-app products, not only productId; records are filtered below
            // by the premium_articles resource string.
            getBillingClient(ArticlePurchaser.this).queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("inapp").build(), new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List purchaseHistoryList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (purchaseHistoryList != null) {
                            for (int i = 0; i < purchaseHistoryList.size(); i++) {
                                Log.d("consumeClient", "PurchaseHistory list: " + purchaseHistoryList.get(i).toString());
                                try {
                                    // Matches when the record's text contains the premium_articles
                                    // string anywhere, for example inside its productId.
                                    if (purchaseHistoryList.get(i).toString().contains(context.getResources().getString(R.string.premium_articles))) {

                                        //First remove the part i don't need
                                        //Then convert the remaining string into json object and get the values
                                        String data = purchaseHistoryList.get(i).toString().replace("PurchaseHistoryRecord. Json:", "");

                                        // Throws if the remaining text is not a JSON object; the
                                        // catch below then skips only this record, and the loop
                                        // continues with the next one.
                                        JSONObject jsonObject = new JSONObject(data.trim());

                                        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                                        String savedDate = sharedPreferences.getString("articlePurchaseDate", "");

                                        // The date is written only when none is stored, so an
                                        // existing value, such as the one handlePurchase writes,
                                        // is never replaced from history. Among several matching
                                        // records, only the first one processed while the key is
                                        // empty sets it.
                                        if (savedDate.isEmpty()) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            // DateFormat.format accepts a Number as epoch
                                            // milliseconds, so the purchaseTime value from the
                                            // JSON is formatted directly in the yyyy-MM-dd
                                            // HH:mm:ss pattern, using the device's default time
                                            // zone.
                                            String formattedDateString = simpleDateFormat.format(jsonObject.get("purchaseTime"));

                                            sharedPreferences.edit().putString("articlePurchaseDate", formattedDateString).apply();
                                        }

                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }


                    }
                }
            });

            // Runs alongside the history query; neither waits for the other.
            getBillingClient(ArticlePurchaser.this).queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            for (ProductDetails productDetails : productDetailsList) {

                                // productType is the same for every entry, so all returned entries
                                // take the same branch; with one id queried, this is that
                                // product's details.
                                if (productType != null && productType.trim().equals("articles")) {

                                    try {
                                        // Only a one-time purchase offer supplies a price here; an
                                        // entry without one leaves the stored keys untouched.
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {

                                            String formattedPrice;

                                            formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();


                                            // articlesPrice holds the display string that
                                            // PremiumConsumableDialog puts into its message;
                                            // articlesPriceJSON below keeps a fuller record of the
                                            // product.
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("articlesPrice", formattedPrice).apply();
                                            Log.d("consumeClient", "skips sku : " + formattedPrice);

                                            JSONObject productDetailsJson = new JSONObject();
                                            productDetailsJson.put("productId", productDetails.getProductId());
                                            productDetailsJson.put("type", productDetails.getProductType());
                                            productDetailsJson.put("title", productDetails.getTitle());
                                            productDetailsJson.put("name", productDetails.getName());
                                            productDetailsJson.put("description", productDetails.getDescription());
                                            productDetailsJson.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                            // The amount is in micros of the currency unit, so a
                                            // price of 4.99 is stored as 4990000.
                                            productDetailsJson.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            productDetailsJson.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());


                                            Log.d("consumeClient", "skips sku new json : " + productDetailsJson.toString());
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("articlesPriceJSON", productDetailsJson.toString()).apply();


                                        }

                                    } catch (Exception e) {
                                        Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                        e.printStackTrace();
                                    }

                                } else if (productType != null && productType.trim().equals("freezes")) {
                                    try {
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {

                                            String formattedPrice;

                                            formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();


                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("freezesPrice", formattedPrice).apply();
                                            Log.d("consumeClient", "freezes sku : " + formattedPrice);

                                            JSONObject productDetailsJson = new JSONObject();
                                            productDetailsJson.put("productId", productDetails.getProductId());
                                            productDetailsJson.put("type", productDetails.getProductType());
                                            productDetailsJson.put("title", productDetails.getTitle());
                                            productDetailsJson.put("name", productDetails.getName());
                                            productDetailsJson.put("description", productDetails.getDescription());
                                            productDetailsJson.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                            productDetailsJson.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            productDetailsJson.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());


                                            Log.d("consumeClient", "freezes sku new json : " + productDetailsJson.toString());
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("freezesPriceJSON", productDetailsJson.toString()).apply();


                                        }

                                    } catch (Exception e) {
                                        Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                        e.printStackTrace();
                                    }


                                }


                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    Log.d("consumeClient", "purchases: " + purchase.getOriginalJson());

                    if (purchase.getProducts().get(0).contains(context.getResources().getString(R.string.premium_articles))) {
                        handlePurchase(purchase, "articles");
                    }

                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

                    Bundle bundle = new Bundle();
                    // Reads the purchase source that PremiumConsumableDialog stores before
                    // starting the flow; the default applies when no dialog has set it.
                    String language = sharedPreferences.getString("languageset", "en");
                    bundle.putString("language", language);
                    bundle.putString("app_id", context.getPackageName());
                    String PremiumBuyFrom = sharedPreferences.getString("PremiumBuyFrom", "onBoardingPageFirstOpen");
                    bundle.putString("PremiumBuyFrom", PremiumBuyFrom);
                    FirebaseAnalytics.getInstance(context).logEvent("UserCanceledArticlePremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records and consumes one purchase. A token already present in purchaseTokenList is only
     * consumed, and only once the purchase is 14 or more days old. A new token is appended to the
     * list, articlePurchaseDate is set to the current time when type is "articles", and the
     * purchase is consumed unless it is under two minutes old. Consuming uses the billingClient
     * field, so that field must already hold a connected client.
     */
    void handlePurchase(Purchase purchase, String type) {
        try {
            Log.d("consumeClient", "handlePurchase");

            // only completed purchases are handled
            if (purchase.getPurchaseState() != 1) {
                return;
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Log.d("consumeClient", "purchaseTokenList: " + sharedPreferences.getString("purchaseTokenList", ""));
            Log.d("consumeClientnew", "getPurchaseTime: " + purchase.getPurchaseTime() + " , order ID: " + purchase.getOrderId());

            // This event is logged for every purchased-state purchase passed in, including ones
            // already recorded, so replays from restorePurchases also produce it.
            try {
                Bundle bundle = new Bundle();
                String language = sharedPreferences.getString("languageset", "en");
                bundle.putString("language", language);
                bundle.putString("app_id", context.getPackageName());
                String PremiumBuyFrom = sharedPreferences.getString("PremiumBuyFrom", "onBoardingPageFirstOpen");
                bundle.putString("PremiumBuyFrom", PremiumBuyFrom);
                FirebaseAnalytics.getInstance(context).logEvent("ArticlePremiumPurchased", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A substring test on the stored JSON text, so it finds the token wherever it appears
            // in the list.
            if (sharedPreferences.getString("purchaseTokenList", "").contains(purchase.getPurchaseToken())) {
                // already recorded: consume once the purchase is at least 14 days old
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("consumeClient", "onConsumeResponse code ok: " + purchase.getOriginalJson());
                        }
                    }
                };

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Formatting and then parsing drops the sub-second part of the purchase time, so
                // the age computed below can come out up to a second larger.
                Date datePurchasedOn = simpleDateFormat.parse(simpleDateFormat.format(purchase.getPurchaseTime()));
                long timeInMilliSecPurchased = System.currentTimeMillis() - (datePurchasedOn != null ? datePurchasedOn.getTime() : 0);
                // Whole days come from integer division by 86400000 ms. A purchase 15 days old
                // gives 1296000000 / 86400000 = 15 and is consumed; one 13.9 days old gives 13 and
                // is left for a later call.
                long days = timeInMilliSecPurchased / (1000 * 60 * 60 * 24);
                long timeInMinutes = timeInMilliSecPurchased / (60 * 1000);
                if (days >= 14) {
                    billingClient.consumeAsync(consumeParams, listener);
                }
                // Returning here keeps an already recorded token from being appended again or from
                // resetting articlePurchaseDate.
                return;
            }

            // An empty list starts a new JSON array whose first entry has position 1.
            if (sharedPreferences.getString("purchaseTokenList", "").equals("")) {
                try {
                    JSONArray tokenList = new JSONArray();
                    JSONObject tokenJson = new JSONObject();
                    tokenJson.put("position", 1);
                    tokenJson.put("purchaseToken", purchase.getPurchaseToken());
                    tokenJson.put("purchaseId", purchase.getOrderId());
                    tokenJson.put("purchaseTime", purchase.getPurchaseTime());
                    tokenList.put(tokenJson);
                    sharedPreferences.edit().putString("purchaseTokenList", tokenList.toString()).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Throws if the stored text is not a JSON array. The catch then leaves the
                    // list unchanged, while the steps after it still run.
                    JSONArray tokenList = new JSONArray(sharedPreferences.getString("purchaseTokenList", ""));
                    JSONObject tokenJson = new JSONObject();
                    // Position numbers follow the list length: with two stored entries, the new
                    // one gets position 3.
                    tokenJson.put("position", tokenList.length() + 1);
                    tokenJson.put("purchaseToken", purchase.getPurchaseToken());
                    tokenJson.put("purchaseId", purchase.getOrderId());
                    tokenJson.put("purchaseTime", purchase.getPurchaseTime());
                    tokenList.put(tokenJson);
                    sharedPreferences.edit().putString("purchaseTokenList", tokenList.toString()).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d("articleLog", "purchaseTokenList: " + sharedPreferences.getString("purchaseTokenList", ""));

            // The date stored here is the handling time, not the purchase time that loadPrices
            // takes from the history.
            if (type.equals("articles")) {
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String formattedDateString = df.format(c);
                sharedPreferences.edit().putString("articlePurchaseDate", formattedDateString).apply();
                Log.d("articleLog", "articlePurchaseDate: " + sharedPreferences.getString("articlePurchaseDate", ""));
            }

            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("consumeClient", "onConsumeResponse code ok: " + purchase.getOriginalJson());
                    }
                }
            };

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date datePurchasedOn = simpleDateFormat.parse(simpleDateFormat.format(purchase.getPurchaseTime()));
            long timeInMilliSecPurchased = System.currentTimeMillis() - (datePurchasedOn != null ? datePurchasedOn.getTime() : 0);
            long days = timeInMilliSecPurchased / (1000 * 60 * 60 * 24);
            // purchases younger than two minutes are not consumed yet
            if (timeInMilliSecPurchased / (60 * 1000) < 2) {
                return;
            }
            // Worked example: a purchase 90 s old gives 90000 / 60000 = 1 minute and returns
            // above, while at 120 s the quotient is 2 and the consume request is sent. A purchase
            // that returns early stays unconsumed until a later handlePurchase call, which finds
            // its token already listed and then applies the 14-day rule.
            billingClient.consumeAsync(consumeParams, listener);

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Replays, through handlePurchase, the in-app purchases that the store currently reports as
     * owned, filtered like onPurchasesUpdated by the premium_articles string in the first product
     * id. The context parameter shadows the field for the string lookup. The passed client runs
     * the query, while handlePurchase consumes through the field.
     */
    public void restorePurchases(Context context, BillingClient billingClient) {
        try {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                    try {
                        Log.d("consumeClient", "purchase size: " + list.size());

                        for (Purchase purchase : list) {

                            if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_articles))) {
                                handlePurchase(purchase, "articles");
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Static accessor that the anonymous callbacks use to read the current client; it returns null
     * before buyProduct or connectAndCheck has run.
     */
    static BillingClient getBillingClient(ArticlePurchaser articlePurchaser) {

        return articlePurchaser.billingClient;
    }

}
