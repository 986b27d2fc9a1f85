package net.evrabex.zombietsunami;

import java.util.Arrays;

/**
 * Application subclass that also starts the ad SDK.
 */
public class CombieApplication extends ZombieApplication {
    @Override
    public void onCreate() {
        // Base setup runs first, before the ad SDK starts.
        super.onCreate();
        // Start the ad SDK with the game's ids; both flags are off
        AdSdk.init(this, Arrays.asList(GameIds.ids), false, false);
    }
}
