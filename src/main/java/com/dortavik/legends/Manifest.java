package com.dortavik.legends;

public final class Manifest {
  public static final class permission {
    /**
     * Same permission string as com.dortavik.legends.resources.Manifest; change both together.
     */
    public static final String C2D_MESSAGE = "com.dortavik.legends.permission.C2D_MESSAGE";
  }
}
