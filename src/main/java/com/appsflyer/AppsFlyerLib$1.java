package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callback for attribution results; merges them into the shared map held for the caller and
 * persists that map under "deeplinkAttribution".
 */
final class AppsFlyerLib$1 implements s.b {
    private AppsFlyerLib ॱ;
    private Map<String, String> ˏ;
    private WeakReference<Context> ˋ;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.ॱ = appsFlyerLib;
        this.ˏ = map;
        this.ˋ = weakReference;
    }

    @Override
    public final void ॱ(Map<String, String> map) {
        // Incoming entries overwrite existing keys of the same name in the held map.
        for (String str : map.keySet()) {
            this.ˏ.put(str, map.get(str));
        }
        ˋ(this.ˏ);
        AppsFlyerLib.access$8000(this.ˏ);
    }

    @Override
    public final void ॱ(String str) {
        // With no listener registered, a failure is ignored and nothing is persisted.
        if (AppsFlyerLib.ˏॱ != null) {
            ˋ(this.ˏ);
            AppsFlyerLib.ˏॱ.onAttributionFailure(str);
        }
    }

    // Stores the deep link attribution data as JSON while the context is still alive
    private void ˋ(Map<String, String> map) {
        // The context is weakly held, so once it is collected the save is skipped silently.
        if (this.ˋ.get() != null) {
            String json = new JSONObject(map).toString();
            AppsFlyerLib.access$6400((Context) this.ˋ.get(), "deeplinkAttribution", json);
        }
    }
}
