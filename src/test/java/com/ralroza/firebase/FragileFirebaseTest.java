package com.ralroza.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ralroza.firebase.model.MoreApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragileFirebaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void moreAppsDropTheRunningApp() {
        String json = "[{\"appName\":\"Me\",\"packageName\":\"" + context.getPackageName() + "\"},"
                + "{\"appName\":\"Other\",\"packageName\":\"com.example.other\"}]";
        List<MoreApp> apps = FragileFirebase.getMoreAppsFromJson(context, json);
        assertEquals(1, apps.size());
        assertEquals("com.example.other", apps.get(0).getPackageName());
        assertTrue(FragileFirebase.getMoreAppsFromJson(context, "{broken").isEmpty());
    }
}
