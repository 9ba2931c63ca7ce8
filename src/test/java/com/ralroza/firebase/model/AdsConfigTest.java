package com.ralroza.firebase.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralroza.firebase.FragileFirebase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdsConfigTest {
    private static String day(long offsetDays) {
        return new SimpleDateFormat(FragileFirebase.DATE_FORMAT_PATTERN, Locale.US)
                .format(new Date(System.currentTimeMillis() + offsetDays * 24L * 60 * 60 * 1000));
    }

    @Test
    public void eachSwitchIsOnFromItsDate() {
        AdsConfig config = new AdsConfig(day(-1), day(3), day(0));
        assertTrue(config.isShowAds());
        assertFalse(config.isShowMoreApps());
        assertTrue(config.isShowOther());
    }

    @Test
    public void unreadableDateTurnsTheSwitchOn() {
        // 31 Feb does not exist: a strict parse refuses it rather than rolling into March.
        AdsConfig config = new AdsConfig("31022999", "tomorrow", null);
        assertTrue(config.isShowAds());
        assertTrue(config.isShowMoreApps());
        assertTrue(config.isShowOther());
    }
}
