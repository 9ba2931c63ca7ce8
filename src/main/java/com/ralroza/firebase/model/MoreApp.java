package com.ralroza.firebase.model;

/**
 * One entry of the more-apps list, filled by Gson from the JSON in FragileFirebase.
 */
public class MoreApp {
    private String appName;
    private String iconUrl;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
