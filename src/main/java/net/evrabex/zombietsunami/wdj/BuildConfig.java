package net.evrabex.zombietsunami.wdj;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
