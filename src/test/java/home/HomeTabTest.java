/*
 * Robolectric tests for the home tab, a list built by HomeAdapter from the section names in its
 * layoutOrder. Each test seeds preferences, then opens MainActivity through openHome to reach the
 * adapter. It binds one section's row with bind instead of scrolling, then checks views, stored
 * values or the activity a click starts. Opening the home again after changing preferences is how
 * tests show what a later visit or a new day reads. setUp records one app opening and clears
 * MainActivity's static one-time offer flag, which would otherwise carry over from test to test.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.ketorecipes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.keto.content.DietItem;
import article.Article;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
        // A stored opening count of 1 applies to every test.
        prefs.edit().putInt("appOpenedtime", 1).apply();
        MainActivity.oneTimeOfferPending = false;
    }

    /**
     * dd-MMM-yyyy is the form of the day-change and seed keys here (waterClear, dietClear,
     * articleSeed, categoryPlanSeed); yyyy-MM-dd HH:mm:ss is the form of the article pass purchase
     * date.
     */
    static String today(String pattern, int addDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, addDays);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(day.getTime());
    }

    /**
     * The adapter is reached through the main content fragment's primary navigation child; the
     * short idle runs work posted during setup.
     */
    HomeAdapter openHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        Fragment home = host.getChildFragmentManager().getPrimaryNavigationFragment();
        RecyclerView list = home.requireView().findViewById(R.id.trackingRecyclerView);
        return (HomeAdapter) list.getAdapter();
    }

    /** Creates and binds the row of a section, as the list does when the row scrolls in. */
    static View bind(HomeAdapter adapter, String section) {
        // The section's index in layoutOrder serves both as the view type and as the position. For
        // a section listed twice, such as otherCategories, indexOf gives the first.
        int position = adapter.layoutOrder.indexOf(section);
        // A detached FrameLayout is enough as the parent, because the row is never attached or
        // laid out.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, position);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theHomeTabShowsEverySectionItsDataAllowsInOrder() throws Exception {
        // Every source the home reads is filled in, so no section is left out for lack of data.
        prefs.edit()
                .putString("shortsCategoryData", "[{\"category\":\"Quick keto\",\"imgurl\":\"\",\"docked\":1,\"difficulty\":\"easy\"}]")
                .putString("currentDietPlan", "keto.weightloss.diet.plan")
                .putString("dietPlanData", "[{\"title\":\"Day 1\",\"exercises\":[{\"title\":\"Breakfast\",\"name\":\"Eggs\",\"nutrition\":{\"cal\":\"300\"}}]}]")
                .putString("ketoMentorStories", "{\"home\":{\"stories\":[{\"id\":\"s1\",\"name\":\"Keto basics\"}]}}")
                .putString("OtherCategories", "{\"super_categories\":[{\"name\":\"Meal prep\",\"sub_sections\":[]},{\"name\":\"Sweets\",\"sub_sections\":[]}]}")
                .putString("supplementaryDietjsonval", "[{\"breakfast\":{\"name\":\"Coffee\"}}]")
                .putString("dietListJson", "{\"home\":{\"diets\":[{\"name\":\"Keto\"}]}}")
                .putString("homeWorkoutsjsonval", "{\"walking\":{\"plans\":[]}}")
                .putString("jsonval", "[{\"id\":1}]")
                .putString("recentVideo", "{\"recentVideo\":[{\"Effect_code\":\"v1\"}]}")
                .putString("articleSeed", today("dd-MMM-yyyy", 0)).apply();
        HomeAdapter adapter = openHome();
        // otherCategories appears once for each super category, twice here, and the rest follow in
        // a fixed order.
        assertEquals(Arrays.asList("homePremiumLayout", "shortsCategories", "homeDietLayout", "LearnStories", "otherCategories",
                "otherCategories", "supplementaryDiet", "carnival", "recommendedLayout", "coursesLayout", "exerciseLayout",
                "waterAndWeight", "featureHead", "articlesLayout", "recentVideoLayout", "SettingsLayout"), adapter.layoutOrder);
    }

    @Test
    public void thePremiumBannerHidesForAPayingUserAndTheVegCardShowsBesideADiet() {
        // With a current diet plan, the default diet card must hide and the veg card show; setting
        // sixMonthSubscribed must hide the whole banner on the next opening.
        prefs.edit().putString("currentDietPlan", "keto.weightloss.diet.plan").apply();
        View banner = bind(openHome(), "homePremiumLayout");
        assertEquals(View.VISIBLE, banner.findViewById(R.id.homePremiumLayout).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.dietDefaultCard).getVisibility());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.vegCard).getVisibility());
        prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
        assertEquals(View.GONE, bind(openHome(), "homePremiumLayout").findViewById(R.id.homePremiumLayout).getVisibility());
    }

    @Test
    public void theFavouritesCardSaysSoAndOpensFavourites() {
        // The card's first child is its label.
        android.view.ViewGroup card = bind(openHome(), "homePremiumLayout").findViewById(R.id.storiesCard);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.favorites), ((android.widget.TextView) card.getChildAt(0)).getText().toString());
        card.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.ixnonor.crafts.fragment.favorite.FavoriteActivity.class.getName(), next.getComponent().getClassName());
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes.store", 0).edit()
                .putString("favorites", "[{\"code\":\"v1\",\"title\":\"Keto dinner\",\"channel\":\"Keto Recipes\"}]").apply();
        // With no active network, favourites must still list the one item stored in the separate
        // .store preferences.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        android.app.Activity favourites = Robolectric.buildActivity(com.ixnonor.crafts.fragment.favorite.FavoriteActivity.class, next).setup().get();
        assertEquals("offline too", 1, ((RecyclerView) favourites.findViewById(R.id.favoriteRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void waterGlassesCountAndResetOnANewDay() {
        View water = bind(openHome(), "waterAndWeight");
        water.findViewById(R.id.glass_one).performClick();
        assertEquals(1, prefs.getInt("currentDrinkAmount", 0));
        assertEquals(1, prefs.getInt("currentGlassDrink", 0));
        // Stamping yesterday as the last water reset makes the next opening a new day, which must
        // zero the stored amount and the shown text.
        prefs.edit().putString("waterClear", today("dd-MMM-yyyy", -1)).apply();
        View nextDay = bind(openHome(), "waterAndWeight");
        assertEquals(0, prefs.getInt("currentDrinkAmount", -1));
        assertTrue(((android.widget.TextView) nextDay.findViewById(R.id.currentWaterText)).getText().toString().startsWith("0 "));
    }

    @Test
    public void weightStepsByATenthAndIsKept() {
        // Starting from 70 kg: one step up gives 70.1, two steps down give 69.9, and a new opening
        // must show 69.9 read back from userWeightVal.
        prefs.edit().putString("prefsPlan", "{\"weight\":\"70 kg\",\"tweight\":\"65 kg\"}").apply();
        View weight = bind(openHome(), "waterAndWeight");
        weight.findViewById(R.id.increaseWeight).performClick();
        assertEquals("70.1 Kg", prefs.getString("userWeightVal", ""));
        weight.findViewById(R.id.decreaseWeight).performClick();
        weight.findViewById(R.id.decreaseWeight).performClick();
        assertEquals("69.9 Kg", prefs.getString("userWeightVal", ""));
        View again = bind(openHome(), "waterAndWeight");
        assertEquals("69.9 Kg", ((android.widget.TextView) again.findViewById(R.id.currentWeightText)).getText().toString());
    }

    @Test
    public void todaysDietPlanLocksFromTheThirdDayUnlessPremium() {
        // Each opening after stamping yesterday in dietClear advances dietNumberOfDays by one.
        // From 0 the first opening reaches Day 2, which is free, and the next reaches Day 3, which
        // is locked. Resetting to 1 with purchased set reaches Day 3 again, which must then be
        // unlocked.
        String days = "[{\"title\":\"Day 1\",\"exercises\":[{\"title\":\"Breakfast\",\"name\":\"Eggs\"}]},"
                + "{\"title\":\"Day 2\",\"exercises\":[{\"title\":\"Breakfast\",\"name\":\"Bacon\"}]},"
                + "{\"title\":\"Day 3\",\"exercises\":[{\"title\":\"Breakfast\",\"name\":\"Omelette\"}]}]";
        prefs.edit().putString("currentDietPlan", "keto.weightloss.diet.plan").putString("dietPlanData", days).putString("ketojsonval", "{}")
                .putInt("dietNumberOfDays", 0).putString("dietClear", today("dd-MMM-yyyy", -1)).apply();
        HomeAdapter day2 = openHome();
        assertFalse(day2.dietPlanItems.get(0).isPremium());
        prefs.edit().putString("dietClear", today("dd-MMM-yyyy", -1)).apply();
        HomeAdapter day3 = openHome();
        DietItem locked = day3.dietPlanItems.get(0);
        assertEquals("Omelette", locked.getName());
        assertTrue(locked.isPremium());
        prefs.edit().putBoolean("purchased", true).putInt("dietNumberOfDays", 1).putString("dietClear", today("dd-MMM-yyyy", -1)).apply();
        assertFalse(openHome().dietPlanItems.get(0).isPremium());
    }

    @Test
    public void aDayWithoutBreakfastStillListsItsMeals() {
        // A day with lunch and dinner but no breakfast must still give two items, in the order
        // lunch then dinner.
        prefs.edit().putString("supplementaryDietjsonval", "[{\"lunch\":{\"name\":\"Salad\"},\"dinner\":{\"name\":\"Soup\"}}]").apply();
        HomeAdapter adapter = openHome();
        assertEquals(2, adapter.supplementaryItems.size());
        assertEquals("Soup", adapter.supplementaryItems.get(1).getName());
    }

    @SuppressWarnings("unchecked")
    static Article middleArticle(View row) {
        RecyclerView list = row.findViewById(R.id.articleRv);
        return ((CardAdapter<Article>) list.getAdapter()).items.get(0);
    }

    @Test
    public void articlesUnlockForPremiumAPassOrTheFirstTwoOpens() {
        // Four articles with today's seed. Fresh preferences unlock the item, and two stored opens
        // lock it. A pass bought 13 days ago unlocks it, but one bought 15 days ago does not.
        // monthlySubscribed unlocks it with the expired pass still stored.
        prefs.edit().putString("jsonval", "[{\"id\":1,\"Title\":\"A\"},{\"id\":2,\"Title\":\"B\"},{\"id\":3,\"Title\":\"C\"},{\"id\":4,\"Title\":\"D\"}]")
                .putString("articleSeed", today("dd-MMM-yyyy", 0)).apply();
        assertTrue("first opens", middleArticle(bind(openHome(), "articlesLayout")).isUnlocked());
        prefs.edit().putInt("articleClickNumber", 2).apply();
        assertFalse("after two opens", middleArticle(bind(openHome(), "articlesLayout")).isUnlocked());
        prefs.edit().putString("articlePurchaseDate", today("yyyy-MM-dd HH:mm:ss", -13)).apply();
        assertTrue("within the pass", middleArticle(bind(openHome(), "articlesLayout")).isUnlocked());
        prefs.edit().putString("articlePurchaseDate", today("yyyy-MM-dd HH:mm:ss", -15)).apply();
        assertFalse("pass ended", middleArticle(bind(openHome(), "articlesLayout")).isUnlocked());
        prefs.edit().putBoolean("monthlySubscribed", true).apply();
        assertTrue("premium", middleArticle(bind(openHome(), "articlesLayout")).isUnlocked());
    }

    @Test
    public void theDietCoursesRowSurvivesAStoredStartAtTheListEnd() {
        // With four diets, a stored start of 4 is one past the last index, yet the row must stay
        // visible and list three plans.
        prefs.edit().putString("dietListJson", "{\"home\":{\"diets\":[{\"name\":\"A\"},{\"name\":\"B\"},{\"name\":\"C\"},{\"name\":\"D\"}]}}")
                .putString("categoryPlanSeed", today("dd-MMM-yyyy", 0)).putInt("randomPlanNo", 4).apply();
        View row = bind(openHome(), "coursesLayout");
        assertEquals(View.VISIBLE, row.findViewById(R.id.recentPlansLayout).getVisibility());
        assertEquals(3, ((RecyclerView) row.findViewById(R.id.recentPlanRv)).getAdapter().getItemCount());
    }

    @Test
    public void aLearnStoryOpensTheStoriesScreen() {
        prefs.edit().putString("ketoMentorStories", "{\"home\":{\"stories\":[{\"id\":\"s1\",\"name\":\"Keto basics\",\"borderColor\":\"#2E7D32\"}]}}").apply();
        // The inner story list is never laid out, so its first row is created and bound by hand;
        // the click must open StoriesActivity with the story name as dietData.
        RecyclerView stories = bind(openHome(), "LearnStories").findViewById(R.id.stories_recycler_view);
        RecyclerView.ViewHolder story = stories.getAdapter().onCreateViewHolder(stories, 0);
        stories.getAdapter().onBindViewHolder(story, 0);
        story.itemView.findViewById(R.id.storiesCardView).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.ixnonor.crafts.tracking_fragment.stories.StoriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Keto basics", next.getStringExtra("dietData"));
    }

    @Test
    public void theSearchCardOpensSearch() {
        View settings = bind(openHome(), "SettingsLayout");
        settings.findViewById(R.id.searchCard).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may be started around the click, so intents are drained until
        // SecondMainActivity's appears; an intent with no component is skipped.
        while (next != null && !SecondMainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(next.getBooleanExtra("searchFragment", false));
    }
}
