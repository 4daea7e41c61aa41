package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$4
    implements t.b
{

    private AppsFlyerLib ॱ;
    private Map ˏ;
    private WeakReference ˊ;

    AppsFlyerLib$4(AppsFlyerLib appsflyerlib, Map map, WeakReference weakreference)
    {
        ॱ = appsflyerlib;
        ˏ = map;
        ˊ = weakreference;
    }

    @Override
    public final void ˎ(Map map)
    {
        String s;
        // Every entry of the incoming map is copied into ˏ, overwriting keys already present.
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ˏ.put(s, map.get(s)))
        {
            s = (String)iterator.next();
        }

        // ˏ is stored as JSON before it is passed to access$1900.
        ˊ(ˏ);
        AppsFlyerLib.access$1900(ˏ);
    }

    @Override
    public final void ॱ(String s)
    {
        // When AppsFlyerLib.ˋॱ is null, the failure is dropped and ˏ is not stored.
        if (AppsFlyerLib.ˋॱ != null)
        {
            ˊ(ˏ);
            AppsFlyerLib.ˋॱ.onAttributionFailure(s);
        }
    }

    private void ˊ(Map map)
    {
        // ˊ holds its referent weakly, so nothing is stored once it has been collected. The
        // referent must be a Context.
        if (ˊ.get() != null)
        {
            String s = (new JSONObject(map)).toString();
            AppsFlyerLib.ˏ((Context)ˊ.get(), "deeplinkAttribution", s);
        }
    }
}
