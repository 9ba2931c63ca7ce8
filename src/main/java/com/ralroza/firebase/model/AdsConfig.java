package com.ralroza.firebase.model;

import com.ralroza.firebase.FragileFirebase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Per-app ads switches, read from Remote Config as JSON. Each one is a date in
 * FragileFirebase.DATE_FORMAT_PATTERN form: the feature is on from the start of that day.
 */
public class AdsConfig {
    private String dateShowAds;
    private String dateShowMoreApps;
    private String dateShowOther;

    public AdsConfig(String dateShowAds, String dateShowMoreApps, String dateShowOther) {
        this.dateShowAds = dateShowAds;
        this.dateShowMoreApps = dateShowMoreApps;
        this.dateShowOther = dateShowOther;
    }

    public boolean isShowAds() {
        return isReached(dateShowAds);
    }

    public boolean isShowMoreApps() {
        return isReached(dateShowMoreApps);
    }

    public boolean isShowOther() {
        return isReached(dateShowOther);
    }

    /**
     * True once today is on or after the given date. A missing or unreadable date turns the
     * feature on, as the bundled dates do.
     */
    private static boolean isReached(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FragileFirebase.DATE_FORMAT_PATTERN, Locale.US);
            format.setLenient(false);
            return !new Date().before(format.parse(date));
        } catch (ParseException | NullPointerException e) {
            return true;
        }
    }
}
