/*
 * Declares a single custom permission name string for the app.
 */
package com.lorritix.pianostave;

public final class Manifest {
  public static final class permission {
    public static final String pianostave = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.autoapp.pianostave";
  }
}
