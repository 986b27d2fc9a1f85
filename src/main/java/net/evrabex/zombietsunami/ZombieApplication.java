package net.evrabex.zombietsunami;

import net.evrabex.artemis.MobiApplication;

/**
 * The game's application on the Mobi layer; CombieApplication adds the ad SDK on top.
 */
public class ZombieApplication extends MobiApplication {
}
