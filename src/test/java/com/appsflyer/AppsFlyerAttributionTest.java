/*
 * Robolectric tests of the AppsFlyerLib$1 callback built around the held map of two attribution
 * entries. A success call must merge new values into that map and store it as JSON under
 * deeplinkAttribution in the library's preferences. A failure call must store the map and pass its
 * text to AppsFlyerLib.ˏॱ when that field is set, and store nothing when it is null.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerAttributionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, String> held = new HashMap<>(Map.of("media_source", "ads", "campaign", "spring"));
    private final AppsFlyerLib$1 callback = new AppsFlyerLib$1(new AppsFlyerLib(), held, new WeakReference<>(context));
    private final SharedPreferences prefs = context.getSharedPreferences(AppsFlyerLib.PREFS, Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        // The field is static and outlives each test, so it is reset here to keep a listener set
        // in one test from reaching the next.
        AppsFlyerLib.ˏॱ = null;
    }

    private Map<String, String> saved() throws Exception {
        JSONObject json = new JSONObject(prefs.getString("deeplinkAttribution", null));
        Map<String, String> map = new HashMap<>();
        // JSONObject.keys returns an Iterator, so the method reference adapts it to an Iterable
        // for the loop; every value is read back as a string.
        for (String key : (Iterable<String>) json::keys) map.put(key, json.getString(key));
        return map;
    }

    @Test
    public void attributionIsMergedAndPersisted() throws Exception {
        callback.ॱ(Map.of("campaign", "summer", "af_status", "Non-organic"));

        Map<String, String> expected = Map.of("media_source", "ads", "campaign", "summer", "af_status", "Non-organic");
        // campaign changes from spring to summer, media_source is kept and af_status is added,
        // both in the held map and in the stored JSON.
        assertEquals(expected, held);
        assertEquals(expected, saved());
    }

    @Test
    public void failureWithListenerPersistsAndReports() throws Exception {
        List<String> failures = new ArrayList<>();
        AppsFlyerLib.ˏॱ = failures::add;
        callback.ॱ("timeout");

        assertEquals(List.of("timeout"), failures);
        assertEquals(held, saved());
    }

    @Test
    public void failureWithoutListenerDoesNothing() {
        callback.ॱ("timeout");

        assertFalse(prefs.contains("deeplinkAttribution"));
    }
}
