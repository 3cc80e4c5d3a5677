/*
 * Mirrors R.color as public static final int fields, one per colour name, so code can write
 * ColorRes.x wherever R.color.x is used. There is no method and no state.
 */
package com.galriren.ingamelibrary;

/**
 * Colour ids held as int constants, each equal to R.color's value of the same name.
 */
public final class ColorRes {
  /**
   * Each field name must match an R.color entry exactly, or the class fails to compile. Renaming a
   * field here leaves the R.color entry unchanged.
   */
  public static final int blue_bg = R.color.blue_bg;

  public static final int border_gray = R.color.border_gray;

  public static final int border_gray_02 = R.color.border_gray_02;

  public static final int border_green = R.color.border_green;

  /**
   * The color_ fields sort by the characters after the prefix, with digits before capital letters,
   * so a new one goes in by that order.
   */
  public static final int color_0CBCED = R.color.color_0CBCED;

  public static final int color_11A5F2 = R.color.color_11A5F2;

  public static final int color_1D92D4 = R.color.color_1D92D4;

  public static final int color_5CB85C = R.color.color_5CB85C;

  public static final int color_777777 = R.color.color_777777;

  public static final int color_898989 = R.color.color_898989;

  public static final int color_8F8F8F = R.color.color_8F8F8F;

  public static final int color_FFB100 = R.color.color_FFB100;

  public static final int red_bg = R.color.red_bg;

  public static final int text_content = R.color.text_content;

  public static final int text_light_black = R.color.text_light_black;

  public static final int text_orange = R.color.text_orange;

  public static final int title_right_text_blue = R.color.title_right_text_blue;

  public static final int white = R.color.white;
}
