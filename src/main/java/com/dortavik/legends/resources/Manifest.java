package com.dortavik.legends.resources;

public final class Manifest {
  public static final class permission {
    /**
     * Must stay identical to the com.dortavik.legends.Manifest copy of this string.
     */
    public static final String C2D_MESSAGE = "com.dortavik.legends.permission.C2D_MESSAGE";
  }
}
