package com.ralroza.photocollage;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Tests share one JVM, so activities that earlier tests left open stay registered with AppCompat,
 * and a night-mode change recreates them too, on windows whose main looper Robolectric has since
 * reset (it fails there). A test that changes the theme first calls forgetAllBut with its own.
 */
public final class EarlierActivities {
    private EarlierActivities() {
    }

    @SuppressWarnings("unchecked")
    public static void forgetAllBut(AppCompatActivity... current) throws ReflectiveOperationException {
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        List<AppCompatDelegate> kept = new ArrayList<>();
        for (AppCompatActivity activity : current) kept.add(activity.getDelegate());
        ((Collection<WeakReference<AppCompatDelegate>>) field.get(null)).removeIf(ref -> !kept.contains(ref.get()));
    }
}
