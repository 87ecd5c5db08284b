/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.sybefen.tuktuk.tuktukuser;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.sybefen.tuktuk.tuktukuser.permission.C2D_MESSAGE";
  }
}
