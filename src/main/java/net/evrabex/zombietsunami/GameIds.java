package net.evrabex.zombietsunami;

/**
 * The ids the game hands to its ad SDK at start.
 */
public final class GameIds {
    public static final String[] ids = { "YOUR_GAME_ID" };
}
