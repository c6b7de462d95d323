package com.jalnebex.bedsave;

import net.neoforged.fml.ModList;

/** Whether Curios is loaded; {@link CuriosIntegration} is only touched when it is. */
public final class CuriosCompat {

    /**
     * Fixed when the class first loads; later mod-list changes are not seen.
     */
    public static final boolean LOADED = ModList.get().isLoaded("curios");

    private CuriosCompat() {}
}
