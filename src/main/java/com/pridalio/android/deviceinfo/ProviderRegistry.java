/*
 * Maps keys of type T to InfoProvider instances and gathers their values in one pass. Callers
 * register providers, may set an exclusion list, then call collect with the keys they want, and
 * the registry passes its Context to each provider.
 */
package com.pridalio.android.deviceinfo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device information provider registry.
 *
 * @param <T> Device information type.
 */
public class ProviderRegistry<T> {

    private final Context context;

    private final Map<T, InfoProvider> providers;

    private final List<T> excluded;

    public ProviderRegistry(Context context) {
        this.context = context;
        this.providers = new HashMap<T, InfoProvider>();
        this.excluded = new ArrayList<T>();
    }

    public ProviderRegistry<T> register(T type, InfoProvider provider) {
        // Registering the same key again replaces the earlier provider, since this is a HashMap
        // put.
        providers.put(type, provider);
        return this;
    }

    public Map<T, Object> collect(Collection<T> types) {
        Map<T, Object> collected = new HashMap<T, Object>();
        for (T type : types) {
            // Excluded keys, keys with no provider, and providers that throw are all left out of
            // the result rather than mapped to null. A provider that returns null is stored with a
            // null value.
            if (excluded.contains(type)) {
                continue;
            }

            InfoProvider provider = providers.get(type);
            if (provider != null) {
                try {
                    collected.put(type, provider.getInfo(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return collected;
    }

    public void exclude(Collection<T> types) {
        if (!excluded.isEmpty()) {
            // Replaces the exclusion list rather than adding to it, so passing an empty collection
            // clears all exclusions.
            excluded.clear();
        }
        excluded.addAll(types);
    }
}
