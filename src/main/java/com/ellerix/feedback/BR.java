/*
 * Integer ids for bindable properties; vm names the view-model variable in setVariable.
 */
package com.ellerix.feedback;

public class BR {
  public static final int _all = 0;

  public static final int rotate = 1;

  public static final int vm = 2;
}
