package com.quaremex.item;

import javax.annotation.Nullable;

/** The networks a SIM card can belong to. The id is what a phone stores in its tag. */
public enum SimProvider {
    QUAREX("quarex", "Quarex Mobile", "5G", 5),
    BLOCKNET("blocknet", "BlockNet", "4G", 4),
    CRAFTCELL("craftcell", "CraftCell", "3G", 3);

    private final String id;
    private final String displayName;
    private final String tier;
    private final int signalBars;

    SimProvider(String id, String displayName, String tier, int signalBars) {
        this.id = id;
        this.displayName = displayName;
        this.tier = tier;
        this.signalBars = signalBars;
    }

    /**
     * Returns null for null or an unknown id, including the empty string.
     */
    @Nullable
    public static SimProvider byId(String id) {
        for (SimProvider provider : values()) {
            if (provider.id.equals(id)) {
                return provider;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTier() {
        return tier;
    }

    /** Between 0 and 5. */
    public int getSignalBars() {
        return signalBars;
    }
}
