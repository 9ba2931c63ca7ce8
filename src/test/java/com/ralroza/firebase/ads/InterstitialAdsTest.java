package com.ralroza.firebase.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ralroza.firebase.FragileFirebase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    @Test
    public void callbackRunsWhetherDueOrNotAndNullIsAccepted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAds ads = new InterstitialAds(activity);
        ads.onResume();
        List<Boolean> results = new ArrayList<>();

        InterstitialAds.sLastShownTime = 0;           // gap long passed
        ads.show(true, results::add);
        InterstitialAds.sLastShownTime = System.currentTimeMillis(); // inside the gap
        ads.show(true, results::add);
        ads.show(false, results::add);                // gap ignored
        ads.show(true, null);
        FragileFirebase.setProVersionPurchased(activity, true);
        ads.loadAds();
        ads.show(false, results::add);

        // Nothing ever fills here, so no ad showed, but every caller went on.
        assertEquals(List.of(false, false, false, false), results);
        assertFalse(ads.isLoaded());
    }
}
