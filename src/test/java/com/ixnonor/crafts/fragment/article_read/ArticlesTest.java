/*
 * Robolectric tests cover the articles tab of MainActivity. They check that it lists the backend's
 * articles and caches the JSON, and that it shows a retry dialog when offline. A locked article
 * offers a pass dialog that counts dismissals, an unlocked article opens and counts the open, and
 * a completed purchase unlocks the list. setUp starts the backend, seeds appOpenedtime and clears
 * MainActivity's static oneTimeOfferPending flag before each test. openArticlesTab builds the
 * activity, switches tabs, waits for the list and lays it out, and stores the activity so tests
 * can read its started intents.
 */
package com.ixnonor.crafts.fragment.article_read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.ketorecipes.R;

import static testing.Looping.waitFor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import article.ArticleAdapter;
import backend.BackendServer;
import premium.ArticlePurchaser;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
        prefs.edit().putInt("appOpenedtime", 1).apply();
        MainActivity.oneTimeOfferPending = false;
    }

    /**
     * Set by openArticlesTab and by the offline test; tests read started activities from it.
     */
    MainActivity activity;

    RecyclerView openArticlesTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.articleRead);
        // Idling lets the tab's fragment transaction run before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        // The adapter appears only after the article fetch answers, so the test waits on it rather
        // than idling a fixed time.
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // The 4000 px height gives all six rows room, so each holder checked by position exists
        // after layout.
        list.layout(0, 0, 720, 4000);
        return list;
    }

    @Test
    public void theArticlesTabListsTheServersArticlesAndCachesThem() throws Exception {
        RecyclerView list = openArticlesTab();
        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(prefs.getString("jsonval", "").isEmpty());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.homeCardTitle);
        assertEquals("What is ketosis?", title.getText().toString());
    }

    @Test
    public void offlineTheRetryDialogShows() throws Exception {
        // A cached list is present, yet with no active network the tab must still show the retry
        // dialog rather than rely on the cache.
        prefs.edit().putString("jsonval", "[{\"id\":1,\"Title\":\"Cached\"}]").apply();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is how the shadow reports that no network is connected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.articleRead);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aLockedArticleOffersThePassAndLaterCountsTheDismissal() throws Exception {
        // With two earlier clicks recorded, the next tap is expected to show the pass dialog. The
        // seeded price must appear in its message.
        prefs.edit().putInt("articleClickNumber", 2).putString("articlesPrice", "$1.99").apply();
        RecyclerView list = openArticlesTab();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog pass = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) pass.findViewById(R.id.vMessage)).getText().toString().contains("$1.99"));
        pass.findViewById(R.id.tvCancel).performClick();
        // Cancel counts exactly one dismissal and closes the dialog.
        assertEquals(1, prefs.getInt("dialogDismissCount", 0));
        assertFalse(pass.isShowing());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The action button starts a purchase; there is no billing store under Robolectric, so the
        // purchase date stays empty while the purchase source is still recorded.
        again.findViewById(R.id.buttonAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("with no store the user stays unpaid", "", prefs.getString("articlePurchaseDate", ""));
        assertEquals("PremiumBuyFromConsumableArticle", prefs.getString("PremiumBuyFrom", ""));
    }

    @Test
    public void anUnlockedArticleOpensAndCountsTheOpen() throws Exception {
        RecyclerView list = openArticlesTab();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The article start is posted, so 50 ms of looper time must run before the started intent
        // can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertTrue(article.getBooleanExtra("articlefragment", false));
        // On fresh preferences the first article opens, and the click counter goes from 0 to 1.
        assertEquals("1000", article.getStringExtra("id"));
        assertEquals(1, prefs.getInt("articleClickNumber", 0));
    }

    @Test
    public void aCompletedArticlePurchaseUnlocksTheArticles() throws Exception {
        // The click count that locks articles in the test above is seeded here, so the later tap
        // opening the article shows the purchase took effect.
        prefs.edit().putInt("articleClickNumber", 2).apply();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"article_premium_iap_ios4\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-3\",\"purchaseTime\":" + System.currentTimeMillis() + "}", "signature");
        new ArticlePurchaser(host, host).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        String date = prefs.getString("articlePurchaseDate", "");
        // Only the first ten characters, the yyyy-MM-dd part, are compared with today's date, so
        // any time part stored after them does not matter.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), date.substring(0, 10));
        RecyclerView list = openArticlesTab();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("articlefragment", false));
    }
}
