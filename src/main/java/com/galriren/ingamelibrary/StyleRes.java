/*
 * Re-exports the ActionSheet and AppCompat dialog style ids from R.style as public int constants.
 */
package com.galriren.ingamelibrary;

/**
 * Style ids held as int constants, each equal to R.style's value of the same name.
 */
public final class StyleRes {
  public static final int ActionSheet = R.style.ActionSheet;

  public static final int Theme_AppCompat_Dialog = R.style.Theme_AppCompat_Dialog;
}
