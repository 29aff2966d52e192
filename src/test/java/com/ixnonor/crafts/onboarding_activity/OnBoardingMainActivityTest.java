package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingMainActivityTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
    }

    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void firstRunOpensTheLanguageChoiceAndPrefetches() throws Exception {
        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromOnBoarding", false));
        waitFor(() -> !prefs.getString("appLanguages", "").isEmpty() && !prefs.getString("premiumIdJson", "").isEmpty());
        assertTrue(prefs.getString("appLanguages", "").contains("\"es\""));
        assertEquals("6month_premium_ios4", prefs.getString("six_month_premiumId", ""));
    }
}
