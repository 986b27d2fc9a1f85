/*
 * Declares the app's custom permission names as string constants for use in code.
 */
package net.evrabex.zombietsunami;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.evrabex.zombietsunami.permission.C2D_MESSAGE";
        public static final String zombietsunami="baidu.push.permission.WRITE_PUSHINFOPROVIDER.net.evrabex.zombietsunami";
    }
}
