package net.evrabex.artemis;

/**
 * Build flags of the Mobi layer. DEBUG switches on the debug logs and the sandbox environments.
 */
public final class MobiBuildConfig {
    public final static boolean DEBUG = true;
}
