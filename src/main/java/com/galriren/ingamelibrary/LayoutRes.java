/*
 * Mirrors R.layout as public static final int fields, each taking the value of the R.layout entry
 * with the same name, so callers can write LayoutRes.x for R.layout.x. A field compiles only while
 * that entry exists. The fields stay in name order, and the class holds no state or method.
 */
package com.galriren.ingamelibrary;

/**
 * Layout ids held as int constants, each equal to R.layout's value of the same name.
 */
public final class LayoutRes {
  /**
   * action_sheet_layout comes first because action sorts before activity at the fifth letter.
   */
  public static final int action_sheet_layout = R.layout.action_sheet_layout;

  public static final int activity_bind_ingame_user = R.layout.activity_bind_ingame_user;

  public static final int activity_bind_user = R.layout.activity_bind_user;

  public static final int activity_faq = R.layout.activity_faq;

  public static final int activity_forget_pwd = R.layout.activity_forget_pwd;

  public static final int activity_game_list = R.layout.activity_game_list;

  public static final int activity_ingame_btn = R.layout.activity_ingame_btn;

  public static final int activity_ingame_pay = R.layout.activity_ingame_pay;

  /**
   * The activity_java_ layouts run from here to activity_java_service_history_list.
   * activity_java_bind_ingame_user_dialog follows activity_java_bind_ingame_user because a name
   * that extends another sorts after it.
   */
  public static final int activity_java_bind_dialog_new = R.layout.activity_java_bind_dialog_new;

  public static final int activity_java_bind_ingame_user = R.layout.activity_java_bind_ingame_user;

  public static final int activity_java_bind_ingame_user_dialog = R.layout.activity_java_bind_ingame_user_dialog;

  public static final int activity_java_faq_detail = R.layout.activity_java_faq_detail;

  public static final int activity_java_faq_list = R.layout.activity_java_faq_list;

  public static final int activity_java_forget_pwd = R.layout.activity_java_forget_pwd;

  public static final int activity_java_ingame_login_dialog = R.layout.activity_java_ingame_login_dialog;

  public static final int activity_java_login = R.layout.activity_java_login;

  public static final int activity_java_login_dialog = R.layout.activity_java_login_dialog;

  public static final int activity_java_modify_pwd = R.layout.activity_java_modify_pwd;

  public static final int activity_java_modify_user = R.layout.activity_java_modify_user;

  public static final int activity_java_notice = R.layout.activity_java_notice;

  public static final int activity_java_notice_detail = R.layout.activity_java_notice_detail;

  public static final int activity_java_quest = R.layout.activity_java_quest;

  public static final int activity_java_recharge = R.layout.activity_java_recharge;

  public static final int activity_java_register = R.layout.activity_java_register;

  public static final int activity_java_reward = R.layout.activity_java_reward;

  public static final int activity_java_service = R.layout.activity_java_service;

  public static final int activity_java_service_history_detail = R.layout.activity_java_service_history_detail;

  public static final int activity_java_service_history_list = R.layout.activity_java_service_history_list;

  /**
   * activity_login and the other activity_ names without java_ are separate layouts from their
   * activity_java_ counterparts, for example activity_login beside activity_java_login.
   */
  public static final int activity_login = R.layout.activity_login;

  public static final int activity_modify_pwd = R.layout.activity_modify_pwd;

  public static final int activity_modify_user = R.layout.activity_modify_user;

  public static final int activity_notice = R.layout.activity_notice;

  public static final int activity_notice_list = R.layout.activity_notice_list;

  public static final int activity_personal_info = R.layout.activity_personal_info;

  public static final int activity_quest = R.layout.activity_quest;

  public static final int activity_recharge = R.layout.activity_recharge;

  public static final int activity_register = R.layout.activity_register;

  public static final int activity_reward = R.layout.activity_reward;

  public static final int activity_service = R.layout.activity_service;

  public static final int activity_service_list = R.layout.activity_service_list;

  public static final int activity_test = R.layout.activity_test;

  public static final int activity_twitter_btn = R.layout.activity_twitter_btn;

  /**
   * The names after activity_ start with agreement_dialog_layout, which is a different entry from
   * layout_agreement_dialog further down.
   */
  public static final int agreement_dialog_layout = R.layout.agreement_dialog_layout;

  public static final int filter_child_layout = R.layout.filter_child_layout;

  public static final int filter_footer_layout = R.layout.filter_footer_layout;

  public static final int filter_header_layout = R.layout.filter_header_layout;

  public static final int float_view = R.layout.float_view;

  public static final int hide_float_layout = R.layout.hide_float_layout;

  public static final int item_faq = R.layout.item_faq;

  public static final int item_history = R.layout.item_history;

  public static final int item_index_btn = R.layout.item_index_btn;

  /**
   * item_login_btn and item_login_btn_new are two fields reading two R.layout entries; neither
   * value is derived from the other.
   */
  public static final int item_login_btn = R.layout.item_login_btn;

  public static final int item_login_btn_new = R.layout.item_login_btn_new;

  public static final int item_login_history = R.layout.item_login_history;

  public static final int item_notice = R.layout.item_notice;

  public static final int item_quest_header_layout = R.layout.item_quest_header_layout;

  public static final int item_quest_layout = R.layout.item_quest_layout;

  public static final int item_recharge = R.layout.item_recharge;

  public static final int item_reward = R.layout.item_reward;

  public static final int item_select_server = R.layout.item_select_server;

  /**
   * layout_agreement_dialog, layout_logoff_h5 and layout_select_server_pop sort together under the
   * layout_ prefix, after the item_ names.
   */
  public static final int layout_agreement_dialog = R.layout.layout_agreement_dialog;

  public static final int layout_logoff_h5 = R.layout.layout_logoff_h5;

  public static final int layout_select_server_pop = R.layout.layout_select_server_pop;

  public static final int modify_dialog_layout = R.layout.modify_dialog_layout;
}
