/*
 * Holds a flat table of named int constants, one per image or shape name, which other code reads
 * by field name. The class has no methods and no state apart from these final values. The values
 * rise from 2131492864 in declaration order, so every name maps to a distinct number.
 */
package com.galriren.ingamelibrary;

/**
 * Every field is static final with a literal int initializer, so it is a compile-time constant.
 * The Java compiler copies its value into each class that reads it, so changing a value here does
 * not reach already-compiled callers until they are rebuilt.
 */
public final class DrawableRes {
  /**
   * Unprefixed names from agreement_bg down to top_bg form the base set. Several of them reappear
   * below under the bzly_, ranse_ and zy_ prefixes: banner_bg, bg_header, tab_bg_normal,
   * tab_bg_pressed, notice_bg, loading and close.
   */
  public static final int agreement_bg = 2131492864;

  public static final int back = 2131492865;

  public static final int back_black = 2131492866;

  public static final int back_gray = 2131492867;

  public static final int banner_bg = 2131492868;

  public static final int bg_header = 2131492869;

  public static final int btn_bg_common = 2131492870;

  public static final int btn_bg_special = 2131492871;

  /**
   * The bzly_ names form one consecutive block. It has bzly_more and bzly_close_img, but no
   * btn_bg_common or text_bg_small entry, unlike the ranse_ and zy_ blocks.
   */
  public static final int bzly_banner_bg = 2131492872;

  public static final int bzly_bg_content = 2131492873;

  public static final int bzly_bg_header = 2131492874;

  public static final int bzly_bg_special = 2131492875;

  public static final int bzly_close = 2131492876;

  public static final int bzly_close_img = 2131492877;

  public static final int bzly_loading = 2131492878;

  public static final int bzly_more = 2131492879;

  public static final int bzly_notice_bg = 2131492880;

  public static final int bzly_tab_bg_normal = 2131492881;

  public static final int bzly_tab_bg_pressed = 2131492882;

  public static final int cbox_checked = 2131492883;

  public static final int cbox_uncheck = 2131492884;

  public static final int cbx_round_checked = 2131492885;

  public static final int cbx_round_uncheck = 2131492886;

  public static final int checkbox_checked = 2131492887;

  public static final int close = 2131492888;

  public static final int close_black = 2131492889;

  public static final int close_gray = 2131492890;

  public static final int default_icon = 2131492891;

  public static final int default_pic = 2131492892;

  public static final int default_record_album = 2131492893;

  public static final int down_arrow = 2131492894;

  public static final int float_btn = 2131492895;

  public static final int float_btn_02 = 2131492896;

  public static final int gift_blue = 2131492897;

  public static final int gift_gray = 2131492898;

  public static final int ic_launcher = 2131492899;

  /**
   * The number after ic_launcher_round belongs to no name here, and loading continues at the one
   * after it. Values stay unique, but this gap means they are not contiguous.
   */
  public static final int ic_launcher_round = 2131492900;

  public static final int loading = 2131492902;

  public static final int log_off_blue = 2131492903;

  public static final int logout_green = 2131492904;

  public static final int notice_bg = 2131492905;

  /**
   * The ranse_ block has eleven entries. It covers btn_bg_common and text_bg_small as well as the
   * names it shares with bzly_.
   */
  public static final int ranse_banner_bg = 2131492906;

  public static final int ranse_bg_content = 2131492907;

  public static final int ranse_bg_header = 2131492908;

  public static final int ranse_bg_special = 2131492909;

  public static final int ranse_btn_bg_common = 2131492910;

  public static final int ranse_close = 2131492911;

  public static final int ranse_loading = 2131492912;

  public static final int ranse_notice_bg = 2131492913;

  public static final int ranse_tab_bg_normal = 2131492914;

  public static final int ranse_tab_bg_pressed = 2131492915;

  public static final int ranse_text_bg_small = 2131492916;

  public static final int right_arrow = 2131492917;

  public static final int success_green = 2131492918;

  public static final int tab_bg_normal = 2131492919;

  public static final int tab_bg_pressed = 2131492920;

  public static final int text_bg_small = 2131492921;

  public static final int text_blue_bg_small = 2131492922;

  public static final int text_close_blue_bg_ = 2131492923;

  public static final int top_bg = 2131492924;

  /**
   * The zy_ block has thirteen entries. Against ranse_ it adds zy_notice_bg_01 and zy_recycler_bg.
   */
  public static final int zy_banner_bg = 2131492925;

  public static final int zy_bg_content = 2131492926;

  public static final int zy_bg_header = 2131492927;

  public static final int zy_bg_special = 2131492928;

  public static final int zy_btn_bg_common = 2131492929;

  public static final int zy_close = 2131492930;

  public static final int zy_loading = 2131492931;

  public static final int zy_notice_bg = 2131492932;

  public static final int zy_notice_bg_01 = 2131492933;

  public static final int zy_recycler_bg = 2131492934;

  public static final int zy_tab_bg_normal = 2131492935;

  public static final int zy_tab_bg_pressed = 2131492936;

  public static final int zy_text_bg_small = 2131492937;

  /**
   * Colour-named entries follow the prefixed blocks and continue the numbering after
   * zy_text_bg_small. They come in three runs: bg_*, boder_* and *_corner_bg.
   */
  public static final int bg_blue_01 = 2131492938;

  public static final int bg_gray_01 = 2131492939;

  public static final int bg_gray_02 = 2131492940;

  public static final int bg_gray_normal_2 = 2131492941;

  public static final int bg_gray_normal_3 = 2131492942;

  public static final int bg_red_normal = 2131492943;

  public static final int bg_white_01 = 2131492944;

  public static final int bg_yellow_normal = 2131492945;

  /**
   * The seven boder_ entries run consecutively from 2131492946 to 2131492952.
   */
  public static final int boder_angle_gray_01 = 2131492946;

  public static final int boder_angle_gray_02 = 2131492947;

  public static final int boder_blue = 2131492948;

  public static final int boder_dash = 2131492949;

  public static final int boder_gray = 2131492950;

  public static final int boder_green = 2131492951;

  public static final int boder_red = 2131492952;

  /**
   * The three corner entries close the table, ending at 2131492955.
   */
  public static final int gray_corner_bg = 2131492953;

  public static final int green_corner_bg = 2131492954;

  public static final int orange_corner_bg = 2131492955;
}
