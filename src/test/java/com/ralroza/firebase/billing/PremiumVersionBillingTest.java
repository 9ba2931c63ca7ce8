package com.ralroza.firebase.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralroza.firebase.FragileFirebase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumVersionBillingTest {
    @Test
    public void storeAnswersUnpaidSoProStaysOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A stale local flag is overwritten by the store's answer.
        FragileFirebase.setProVersionPurchased(activity, true);
        List<String> answers = new ArrayList<>();
        PremiumVersionBilling billing = new PremiumVersionBilling(activity, new PremiumVersionBilling.Callback() {
            @Override
            public void onPurchaseSuccess() {
                answers.add("success");
            }

            @Override
            public void onPurchaseFail() {
                answers.add("fail");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FragileFirebase.isProVersionPurchased(activity));

        billing.buyPremiumVersion();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FragileFirebase.isProVersionPurchased(activity));
        assertEquals(List.of("fail", "fail"), answers);
        billing.destroy();
    }
}
