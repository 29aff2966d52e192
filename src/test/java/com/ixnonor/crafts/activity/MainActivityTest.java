package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.ketorecipes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
    }

    @Test
    public void opensWithTheEnglishTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView bar = activity.findViewById(R.id.nav_view_keto);
        assertEquals(5, bar.getMenu().size());
        assertNotNull(bar.getMenu().findItem(R.id.articleRead));
        assertEquals(R.id.newTrackHomeFragment, activity.navigator.getCurrentDestination().getId());
    }
}
