/*
 * Holds one custom permission name as a compile-time string constant, reached as
 * Manifest.permission.JPUSH_MESSAGE.
 */
package com.dortevio.upen;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义的权限名称
     */
    public static final String JPUSH_MESSAGE="com.dortevio.upen.permission.JPUSH_MESSAGE";
  }
}
