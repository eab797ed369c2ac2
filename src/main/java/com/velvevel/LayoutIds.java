package com.velvevel;

public final class LayoutIds {

  /**
   * Layout resource id. The field is static and not final, so it can be reassigned.
   */
  public static int layoutRes1 = 2130968576;
}
