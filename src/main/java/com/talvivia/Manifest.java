package com.talvivia;

/**
 * Custom permission name constants, each string prefixed with the com.talvivia package.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.talvivia.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE="com.talvivia.permission.JPUSH_MESSAGE";
    public static final String MESSAGE="com.talvivia.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.talvivia.permission.MIPUSH_RECEIVE";
  }
}
