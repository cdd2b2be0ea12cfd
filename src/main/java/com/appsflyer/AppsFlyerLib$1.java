/*
 * Receives either a result map or an error string. On a result it merges the entries into the
 * attribution map it shares by reference with its creator, stores that map as JSON under
 * "deeplinkAttribution" through the weakly held Context, and passes it to
 * AppsFlyerLib.access$8000. On an error it stores the map and reports the error, but only when
 * AppsFlyerLib.ˏॱ is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements s.b {
    private AppsFlyerLib appsFlyerLib;
    private Map<String, String> attribution;
    private WeakReference<Context> contextRef;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map<String, String> attribution, WeakReference<Context> contextRef) {
        this.appsFlyerLib = appsFlyerLib;
        this.attribution = attribution;
        this.contextRef = contextRef;
    }

    /**
     * Incoming entries overwrite equal keys, so an existing {a=1} plus {a=2, b=3} becomes {a=2,
     * b=3}. The map given at construction is changed in place before it is saved.
     */
    @Override
    public final void ॱ(Map<String, String> map) {
        for (String key : map.keySet()) {
            this.attribution.put(key, map.get(key));
        }
        saveAttribution(this.attribution);
        AppsFlyerLib.access$8000(this.attribution);
    }

    /**
     * When AppsFlyerLib.ˏॱ is null this does nothing at all, not even saving, and the map is
     * stored without any new entries.
     */
    @Override
    public final void ॱ(String error) {
        if (AppsFlyerLib.ˏॱ != null) {
            saveAttribution(this.attribution);
            AppsFlyerLib.ˏॱ.onAttributionFailure(error);
        }
    }

    // Stores the deep link attribution data as JSON while the context is still alive
    private void saveAttribution(Map<String, String> map) {
        if (this.contextRef.get() != null) {
            String json = new JSONObject(map).toString();
            AppsFlyerLib.access$6400(this.contextRef.get(), "deeplinkAttribution", json);
        }
    }
}
