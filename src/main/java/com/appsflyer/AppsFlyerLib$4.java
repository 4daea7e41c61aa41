package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$4
    implements t.b
{

    private AppsFlyerLib appsFlyerLib;
    private Map attributionData;
    private WeakReference contextRef;

    AppsFlyerLib$4(AppsFlyerLib appsflyerlib, Map map, WeakReference weakreference)
    {
        appsFlyerLib = appsflyerlib;
        attributionData = map;
        contextRef = weakreference;
    }

    @Override
    public final void ˎ(Map map)
    {
        String s;
        // Every entry of the incoming map is copied into attributionData, overwriting keys already
        // present.
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); attributionData.put(s, map.get(s)))
        {
            s = (String)iterator.next();
        }

        // attributionData is stored as JSON before it is passed to access$1900.
        saveAttribution(attributionData);
        AppsFlyerLib.access$1900(attributionData);
    }

    @Override
    public final void ॱ(String s)
    {
        // When AppsFlyerLib.ˋॱ is null, the failure is dropped and attributionData is not stored.
        if (AppsFlyerLib.ˋॱ != null)
        {
            saveAttribution(attributionData);
            AppsFlyerLib.ˋॱ.onAttributionFailure(s);
        }
    }

    private void saveAttribution(Map map)
    {
        // contextRef holds its referent weakly, so nothing is stored once it has been collected.
        // The referent must be a Context.
        if (contextRef.get() != null)
        {
            String s = (new JSONObject(map)).toString();
            AppsFlyerLib.ˏ((Context)contextRef.get(), "deeplinkAttribution", s);
        }
    }
}
