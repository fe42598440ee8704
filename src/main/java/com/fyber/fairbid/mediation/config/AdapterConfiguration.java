/*
 * Wraps the app's key-value map and its set of programmatic unit ids. getValue returns null for an
 * absent key, and isProgrammatic is a plain membership test on the set.
 */
package com.fyber.fairbid.mediation.config;

import com.fyber.fairbid.mediation.adapter.NetworkFilter;

import java.util.Map;
import java.util.Set;

/**
 * A network's configuration as the app gives it: its values and its programmatic unit ids.
 */
public final class AdapterConfiguration {
    /**
     * Every configuration shares the single NetworkFilter instance.
     */
    public final NetworkFilter networkFilter = NetworkFilter.INSTANCE;
    private final Map<String, String> values;
    private final Set<String> programmaticUnitIds;

    public AdapterConfiguration(Map<String, String> values, Set<String> programmaticUnitIds) {
        this.values = values;
        this.programmaticUnitIds = programmaticUnitIds;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public boolean isProgrammatic(String unitId) {
        return programmaticUnitIds.contains(unitId);
    }
}
