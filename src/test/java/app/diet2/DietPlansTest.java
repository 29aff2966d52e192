/*
 * Robolectric tests of the diet screens. They cover the diet list opening an explore screen, the
 * "all" plan list and the "you" day list, locks from the third day until a lifetime purchase, a
 * retry after a failed load, starting or switching the followed diet, the pack screen and the veg
 * shortcut. setUp makes sure a backend is up and opens the shared preferences, which tests both
 * seed and check. waitFor polls until asynchronous loads land. Helpers lay lists out at phone size
 * so RecyclerView binds their rows, and find views by their text.
 */
package app.diet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.diet_list.DietListActivity;
import com.ixnonor.crafts.keto_veg.KetoVegActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.pack_activity.PackActivity;
import com.ixnonor.ketorecipes.R;

import static testing.Looping.waitFor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import ab.DayPlan;
import ab.DietPlanAdapter;
import ab.Exercise;
import app.diet.DietDaysAdapter;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DietPlansTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The screens load diet lists and plans from this backend, so it must answer before any
        // activity is built.
        BackendServer.ensureStarted();
        // This is the preferences file the activities read and write; mode 0 is private. Values
        // written here reach the screens, and values the screens save, such as currentDietPlan,
        // can be checked.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
    }


    /** Lays a list out at a phone's size, so its rows are bound as on screen. */
    static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView creates and binds no rows until it is measured and laid out. 720 by 4000
        // pixels, exactly, leaves room for the rows these tests index.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Returns the list so calls can chain, as in
        // laidOut(list).findViewHolderForAdapterPosition(1).
        return list;
    }

    /**
     * Depth-first search for the first TextView whose full text equals text, returning null when
     * none matches. Rows that are not bound are not children yet, so lists must be laid out first.
     */
    static View findText(View root, String text) {
        // The whole text must match; a substring is not enough.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDietTabListsTheDietsAndOneOpensItsExploreScreen() throws Exception {
        DietListActivity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        // The activity saves the fetched list under dietListJson, so a non-empty value means the
        // load has finished.
        waitFor(() -> !prefs.getString("dietListJson", "").isEmpty());
        // Runs the main-thread tasks queued by the load so the list is filled before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = laidOut(activity.findViewById(R.id.dietListRv));
        assertNotNull(findText(list, "Paleo"));
        View card = findText(list, "Keto vegetarian");
        // The match is the title TextView, so the loop climbs to its dietCard ancestor, the view
        // that is clicked. It assumes that ancestor exists.
        while (card.getId() != R.id.dietCard) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent explore = shadowOf(activity).getNextStartedActivity();
        assertEquals(DietExploreActivity.class.getName(), explore.getComponent().getClassName());
        // appName comes from the item's app field, not from its display name.
        assertEquals("keto.vegetarian.diet.plan", explore.getStringExtra("appName"));
        assertEquals("all", explore.getStringExtra("youOrAll"));
        // The item's JSON is passed through as it is, so it still carries the goals key.
        assertTrue(explore.getStringExtra("dietData").contains("\"goals\""));

        card = findText(list, "Paleo");
        while (card.getId() != R.id.dietCard) {
            card = (View) card.getParent();
        }
        card.performClick();
        // Robolectric records startActivity without launching anything, so the recorded intent is
        // built into a real activity here.
        Activity paleo = Robolectric.buildActivity(DietExploreActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView plans = paleo.findViewById(R.id.all_recycler_view);
        // The plans adapter is set only after the plans load, so the test waits for it.
        waitFor(() -> plans.getAdapter() != null);
        assertNotNull(findText(laidOut(plans), "Paleo starter"));
    }

    /**
     * Builds an explore screen for appName, with the scope "all" or "you". The fixed diet JSON
     * gives a description, a quote and one goal, which the list header shows.
     */
    static Activity explore(String appName, String scope) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DietExploreActivity.class).putExtra("appName", appName)
                .putExtra("dietName", "Keto").putExtra("youOrAll", scope)
                .putExtra("dietData", "{\"description\":\"The classic diet\",\"quote\":\"Fat is fuel\",\"goals\":[\"Lose weight\"]}");
        return Robolectric.buildActivity(DietExploreActivity.class, intent).setup().get();
    }

    /** Whether a card shows its lock: the lock image, or a dark fill over its picture. */
    static boolean lockShows(View card, int lock, int fill) {
        // A lock counts as shown when the lock image is visible, or when the fill view is visible
        // and has a background. A visible fill with no background counts as unlocked.
        View over = card.findViewById(fill);
        // && binds before ||, so the fill counts only when it is both shown and painted.
        return card.findViewById(lock).isShown() || over.isShown() && over.getBackground() != null;
    }

    /** Buys the lifetime premium on the paywall, as the store would answer it. */
    static void buyLifetime() throws Exception {
        OnBoardingMainActivity paywall = Robolectric.buildActivity(OnBoardingMainActivity.class,
                new Intent().putExtra("fromCardView", "fromCardView")).setup().get();
        Field billing = OnBoardingMainActivity.class.getDeclaredField("billingHelper");
        // billingHelper is private, so reflection reaches it and casts it to the purchase
        // listener. It then receives an OK result and an acknowledged purchase of the lifetime
        // product, as the store would send.
        billing.setAccessible(true);
        ((PurchasesUpdatedListener) billing.get(paywall)).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"orderId\":\"GPA.5\",\"productId\":\"rstream_premium__iap_ios4\",\"purchaseState\":0,"
                        + "\"purchaseToken\":\"token-5\",\"purchaseTime\":1700000000000,\"acknowledged\":true}", "signature")));
    }

    @Test
    public void locksShowOnTheThirdDayOnUntilAPurchase() throws Exception {
        // With dietNumberOfDays at 2, the checks below expect days 0 and 1 open and day 2 locked
        // when unpaid.
        prefs.edit().putBoolean("notLangLoaded", false).putInt("dietNumberOfDays", 2).apply();
        // The first pass runs unpaid; the second buys lifetime first and expects no locks. The
        // order matters, because nothing here undoes the purchase.
        for (boolean paid : new boolean[]{false, true}) {
            if (paid) {
                buyLifetime();
            }
            RecyclerView all = explore("keto.weightloss.diet.plan", "all").findViewById(R.id.all_recycler_view);
            waitFor(() -> all.getAdapter() != null);
            // Row 1 of the "all" list holds the plan's day list. That nested list is laid out in
            // turn so its day cards bind.
            RecyclerView days = laidOut(laidOut(all).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dietPlanList));
            RecyclerView you = explore("keto.weightloss.diet.plan", "you").findViewById(R.id.all_recycler_view);
            waitFor(() -> you.getAdapter() != null);
            // Row 0 of the "you" list is a plan card with its own lock and a nested list of meals.
            View dayCard = laidOut(you).findViewHolderForAdapterPosition(0).itemView;
            assertEquals("day card, paid " + paid, !paid, lockShows(dayCard, R.id.MainPurchaseImageView, R.id.MainpurchaseBackground));
            RecyclerView meals = laidOut(dayCard.findViewById(R.id.subSetRecyclerView));
            for (int i = 0; i < 3; i++) {
                // Worked case: unpaid, i = 0 and 1 expect no lock and i = 2 expects one; paid, no
                // index expects a lock.
                boolean locked = !paid && i >= 2;
                assertEquals("all " + i, locked, lockShows(days.findViewHolderForAdapterPosition(i).itemView, R.id.subPurchaseImageView, R.id.purchaseBackground));
                assertEquals("you " + i, locked, lockShows(meals.findViewHolderForAdapterPosition(i).itemView, R.id.subPurchaseImageView, R.id.purchaseBackground));
            }
        }
    }

    @Test
    public void allShowsEachPlanWithItsGoalsAndRecipesLockedFromTheThirdDay() throws Exception {
        Activity activity = explore("keto.weightloss.diet.plan", "all");
        TextView head = activity.findViewById(R.id.mainSetTextViewHead);
        // The header shows dietName from the intent, which is "Keto".
        assertEquals("Keto", head.getText().toString());
        View start = activity.findViewById(R.id.startPlanCard);
        assertNotNull(findText(start, activity.getString(R.string.start_this_plan)));
        // findViewById searches only the start card's subtree, so null shows the header is laid
        // out outside it.
        assertTrue("the header stands outside the start card", start.findViewById(R.id.mainSetTextViewHead) == null);
        RecyclerView list = activity.findViewById(R.id.all_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() instanceof DietPlanAdapter);
        laidOut(list);
        // The quote and the goal come from the dietData JSON that explore passes.
        assertNotNull(findText(list, "Fat is fuel"));
        assertNotNull(findText(list, "Lose weight"));
        // The dietData JSON has no "Classic keto", so this plan name comes from the loaded plans.
        assertNotNull(findText(list, "Classic keto"));
        RecyclerView days = laidOut(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dietPlanList));
        // The plan has seven days.
        assertEquals(7, days.getAdapter().getItemCount());
        // For a user without premium, the third day (index 2) is locked, so tapping it opens the
        // paywall with ItemPremium set to true.
        days.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.subSetCardView).performClick();
        Intent locked = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), locked.getComponent().getClassName());
        assertTrue(locked.getBooleanExtra("ItemPremium", false));
        // Day index 0 is free, so tapping it opens the recipe itself.
        days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.subSetCardView).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The default is true, so the check fails when the extra is absent rather than set to
        // false.
        assertFalse(open.getBooleanExtra("ItemPremium", true));
        assertEquals("k101", open.getStringExtra("recipe_code"));
    }

    @Test
    public void aPlanThatCannotBeLoadedOffersARetryEachTime() throws Exception {
        explore("mediterranean.diet.weightloss", "all"); // the server has no plans for it
        // The failed plan load brings up a dialog titled with the no_connection string.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection), shadowOf(retry).getTitle().toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Tapping retry reloads. The load fails again, and a new dialog object shows the retry is
        // offered every time, not just once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        assertTrue("failing again, it offers the retry again", ShadowAlertDialog.getLatestAlertDialog() != retry);
    }

    /** Taps the start button in the header of a diet's "all" list. */
    static void startFromHeader(String appName) throws Exception {
        // The header is row 0 of the "all" list, and its dietPlanStart button starts that diet.
        RecyclerView list = explore(appName, "all").findViewById(R.id.all_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dietPlanStart).performClick();
    }

    @Test
    public void theListsHeaderStartsSwitchesOrKeepsTheDiet() throws Exception {
        // Clears the followed diet so the first start takes the plain start path.
        prefs.edit().putString("currentDietPlan", "").apply();
        startFromHeader("keto.weightloss.diet.plan");
        assertEquals("Diet plan started", ShadowToast.getTextOfLatestToast());
        assertEquals("keto.weightloss.diet.plan", prefs.getString("currentDietPlan", ""));
        // Starting the same diet again keeps it and only shows a toast.
        startFromHeader("keto.weightloss.diet.plan");
        assertEquals("Already following this diet plan.", ShadowToast.getTextOfLatestToast());
        // Starting a different diet while one is followed asks first, and confirming switches
        // currentDietPlan.
        startFromHeader("paleo.diet.app");
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.following_another_diet), shadowOf(question).getTitle().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the confirm tap before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paleo.diet.app", prefs.getString("currentDietPlan", ""));
    }

    @Test
    public void youShowsThePlanDaysAndADayOpensItsPack() throws Exception {
        Activity activity = explore("keto.weightloss.diet.plan", "you");
        RecyclerView list = activity.findViewById(R.id.all_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() instanceof DietDaysAdapter);
        laidOut(list);
        View day = list.findViewHolderForAdapterPosition(0).itemView;
        // Day rows count from 1, so position 0 reads "Day 1".
        assertEquals("Day 1", ((TextView) day.findViewById(R.id.workOutIDayCount)).getText().toString());
        day.findViewById(R.id.startWorkoutButton).performClick();
        Intent pack = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackActivity.class.getName(), pack.getComponent().getClassName());
        // The tapped day's DayPlan travels as a Serializable extra under pack_extra.
        assertEquals("Day 1", ((DayPlan) pack.getSerializableExtra("pack_extra")).name);
    }

    /** The days list in a "you" row. */
    static RecyclerView daysOf(RecyclerView list, int row) {
        // Returns the days list nested in the row at that position; the row must already be bound.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.subSetRecyclerView);
    }

    @Test
    public void eachYouPlanListsItsOwnDaysAlsoAfterARebind() throws Exception {
        RecyclerView list = explore("lowcarb.diet.plan", "you").findViewById(R.id.all_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(7, daysOf(laidOut(list), 0).getAdapter().getItemCount());
        // Scrolling and laying out again binds row 1, whose quick plan has three days.
        list.scrollToPosition(1);
        RecyclerView quick = daysOf(laidOut(list), 1);
        assertEquals("the quick plan's three days", 3, quick.getAdapter().getItemCount());
        // Row 0 is rebound from its own plan. The last check shows that row 1's list still holds
        // three days, so the rows do not share their day data.
        list.getAdapter().notifyItemChanged(0);
        list.scrollToPosition(0);
        assertEquals(7, daysOf(laidOut(list), 0).getAdapter().getItemCount());
        assertEquals("rebinding the first row leaves the second's days", 3, quick.getAdapter().getItemCount());
    }

    @Test
    public void thePackShowsTheDaysItemsAndItsStartButtonSavesTheDay() {
        ArrayList<Exercise> meals = new ArrayList<>();
        // Each Exercise name joins the meal, the dish and two numbers with "-;-". The pack shows
        // the first part, "Breakfast", as text.
        meals.add(new Exercise("Breakfast-;-Bacon and eggs-;-380-;-6", 0L, "http://images.cdn.example/k101-m.png", false, "Eggs", 1, "k101", 0));
        meals.add(new Exercise("Lunch-;-Chicken caesar salad-;-420-;-7", 0L, "http://images.cdn.example/k102-m.png", false, "Salad", 1, "k102", 0));
        DayPlan day = new DayPlan("d3", false, false, "Day 3", "http://images.cdn.example/k103-m.png", "Day 3", "false", meals, 1, "800", "13");
        // dateClicked 2 is the value the start button is expected to save.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackActivity.class).putExtra("pack_extra", day)
                .putExtra("dateClicked", 2).putExtra("categoryPosition", 0);
        // Reset so that the start button is expected to show.
        prefs.edit().putBoolean("firstCLickDaySet", false).apply();
        PackActivity pack = Robolectric.buildActivity(PackActivity.class, intent).setup().get();
        RecyclerView items = laidOut(pack.findViewById(R.id.recyclerView));
        // Two meals in give two rows out.
        assertEquals(2, items.getAdapter().getItemCount());
        assertNotNull(findText(items, "Breakfast"));
        // The toolbar title is the DayPlan's name.
        assertEquals("Day 3", ((com.google.android.material.appbar.CollapsingToolbarLayout) pack.findViewById(R.id.collapsingToolbar)).getTitle().toString());
        Button start = pack.findViewById(R.id.startButton);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // The start button writes the intent's dateClicked into preferences, then hides itself.
        assertEquals(2, prefs.getInt("dateClicked", -1));
        assertEquals(View.GONE, start.getVisibility());
        // With checking on, starting an activity that nothing can handle would throw. The music
        // tap below passes only if the screen avoids starting one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pack.findViewById(R.id.musicLayout).performClick(); // no music app here: nothing opens, nothing fails
    }

    @Test
    public void theVegCardOpensTheVegDiet() {
        KetoVegActivity veg = Robolectric.buildActivity(KetoVegActivity.class,
                new Intent().putExtra("appName", "com.ixnonor.ketorecipes_veg")).setup().get();
        // KetoVegActivity forwards straight to the explore screen for its appName and finishes
        // itself.
        Intent explore = shadowOf(veg).getNextStartedActivity();
        assertEquals(DietExploreActivity.class.getName(), explore.getComponent().getClassName());
        assertEquals("com.ixnonor.ketorecipes_veg", explore.getStringExtra("appName"));
        assertTrue(veg.isFinishing());
    }
}
