/*
 * Mirrors R.id as public static final int fields, each taking the value of the R.id entry with the
 * same name, so callers can write IdRes.x for R.id.x. No number is fixed here; each value is
 * whatever the R.id entry holds. The class declares no constructor, so Java supplies a public one,
 * but an instance holds nothing. The fields run in name order by character code, so a new id
 * belongs at its sorted place.
 */
package com.galriren.ingamelibrary;

/**
 * View ids held as int constants, each equal to R.id's value of the same name.
 */
public final class IdRes {
  /**
   * A field here compiles only while R.id has an entry of exactly the same name; dropping that
   * entry breaks this line and every caller of the field.
   */
  public static final int agreement_dialog_close_btn = R.id.agreement_dialog_close_btn;

  public static final int agreement_dialog_content_tv = R.id.agreement_dialog_content_tv;

  public static final int agreement_dialog_title_tv = R.id.agreement_dialog_title_tv;

  /**
   * bind_ingame_user_web_view and bind_user_web_view are separate fields reading separate R.id
   * entries, despite the shared prefix.
   */
  public static final int bind_ingame_user_web_view = R.id.bind_ingame_user_web_view;

  public static final int bind_user_web_view = R.id.bind_user_web_view;

  public static final int camera_action_sheet = R.id.camera_action_sheet;

  public static final int cancel_action_sheet = R.id.cancel_action_sheet;

  public static final int faq_web_view = R.id.faq_web_view;

  public static final int filter_footer_tv = R.id.filter_footer_tv;

  public static final int fm_float_img = R.id.fm_float_img;

  public static final int forget_pwd_web_view = R.id.forget_pwd_web_view;

  public static final int gallery_action_sheet = R.id.gallery_action_sheet;

  public static final int hello_tv = R.id.hello_tv;

  public static final int hide_float_cancel_tv = R.id.hide_float_cancel_tv;

  public static final int hide_float_hide_tv = R.id.hide_float_hide_tv;

  public static final int hide_float_title = R.id.hide_float_title;

  public static final int ingame_btn_web_view = R.id.ingame_btn_web_view;

  public static final int ingame_pay_web_view = R.id.ingame_pay_web_view;

  /**
   * The item_ block starts here and runs to item_select_server_tv, ordered by the text after
   * item_. That puts item_charge_tv first, then item_faq_, item_game_ and item_history_.
   */
  public static final int item_charge_tv = R.id.item_charge_tv;

  public static final int item_faq_content_tv = R.id.item_faq_content_tv;

  public static final int item_faq_down_img = R.id.item_faq_down_img;

  public static final int item_faq_rl = R.id.item_faq_rl;

  public static final int item_faq_title_tv = R.id.item_faq_title_tv;

  public static final int item_game_desc_tv = R.id.item_game_desc_tv;

  public static final int item_game_header_tv = R.id.item_game_header_tv;

  public static final int item_game_icon_img = R.id.item_game_icon_img;

  public static final int item_game_root_rl = R.id.item_game_root_rl;

  public static final int item_game_title_tv = R.id.item_game_title_tv;

  public static final int item_history_content_tv = R.id.item_history_content_tv;

  public static final int item_history_img = R.id.item_history_img;

  public static final int item_history_rl = R.id.item_history_rl;

  public static final int item_history_service_tv = R.id.item_history_service_tv;

  public static final int item_history_status_tv = R.id.item_history_status_tv;

  public static final int item_history_time_tv = R.id.item_history_time_tv;

  public static final int item_history_title_tv = R.id.item_history_title_tv;

  public static final int item_index_img = R.id.item_index_img;

  public static final int item_index_ll = R.id.item_index_ll;

  public static final int item_index_name = R.id.item_index_name;

  public static final int item_lbn_hint_tv = R.id.item_lbn_hint_tv;

  public static final int item_lbn_img = R.id.item_lbn_img;

  public static final int item_lbn_name_tv = R.id.item_lbn_name_tv;

  public static final int item_lbn_right_tv = R.id.item_lbn_right_tv;

  public static final int item_lbn_root_ll = R.id.item_lbn_root_ll;

  /**
   * item_lh_ follows item_lbn_ because b sorts before h at the second letter after item_l.
   */
  public static final int item_lh_close_img = R.id.item_lh_close_img;

  public static final int item_lh_name_tv = R.id.item_lh_name_tv;

  public static final int item_lh_root_rl = R.id.item_lh_root_rl;

  public static final int item_login_img = R.id.item_login_img;

  public static final int item_login_title = R.id.item_login_title;

  public static final int item_notice_line = R.id.item_notice_line;

  public static final int item_notice_rl = R.id.item_notice_rl;

  public static final int item_notice_time = R.id.item_notice_time;

  public static final int item_notice_title = R.id.item_notice_title;

  public static final int item_notice_type = R.id.item_notice_type;

  public static final int item_quest_header_content_tv = R.id.item_quest_header_content_tv;

  public static final int item_quest_header_rl = R.id.item_quest_header_rl;

  public static final int item_quest_header_title_tv = R.id.item_quest_header_title_tv;

  public static final int item_quest_reason_edt = R.id.item_quest_reason_edt;

  public static final int item_quest_rl = R.id.item_quest_rl;

  public static final int item_quest_title_tv = R.id.item_quest_title_tv;

  public static final int item_recharge_img = R.id.item_recharge_img;

  public static final int item_recharge_rl = R.id.item_recharge_rl;

  public static final int item_reward_bottom_rl = R.id.item_reward_bottom_rl;

  public static final int item_reward_name_tv = R.id.item_reward_name_tv;

  public static final int item_reward_rl = R.id.item_reward_rl;

  public static final int item_reward_status_tv = R.id.item_reward_status_tv;

  public static final int item_reward_time_tv = R.id.item_reward_time_tv;

  public static final int item_reward_title_tv = R.id.item_reward_title_tv;

  public static final int item_reward_use_delete_tv = R.id.item_reward_use_delete_tv;

  public static final int item_select_server_tv = R.id.item_select_server_tv;

  /**
   * The j_ block starts here and runs to j_title_tv. j_bdn_, j_bind_ingame_ and j_biud_ follow one
   * another by letter order, not by name length.
   */
  public static final int j_bdn_close_img = R.id.j_bdn_close_img;

  public static final int j_bdn_hint_tv = R.id.j_bdn_hint_tv;

  public static final int j_bdn_recycler = R.id.j_bdn_recycler;

  public static final int j_bdn_reward_tv = R.id.j_bdn_reward_tv;

  public static final int j_bdn_root_rl = R.id.j_bdn_root_rl;

  public static final int j_bdn_title_tv = R.id.j_bdn_title_tv;

  public static final int j_bind_ingame_change_tv = R.id.j_bind_ingame_change_tv;

  public static final int j_bind_ingame_confirm_pwd_edt = R.id.j_bind_ingame_confirm_pwd_edt;

  public static final int j_bind_ingame_content_ll = R.id.j_bind_ingame_content_ll;

  public static final int j_bind_ingame_email_edt = R.id.j_bind_ingame_email_edt;

  public static final int j_bind_ingame_id_edt = R.id.j_bind_ingame_id_edt;

  public static final int j_bind_ingame_phone_edt = R.id.j_bind_ingame_phone_edt;

  public static final int j_bind_ingame_pwd_edt = R.id.j_bind_ingame_pwd_edt;

  public static final int j_bind_ingame_sure_btn = R.id.j_bind_ingame_sure_btn;

  public static final int j_biud_back_img = R.id.j_biud_back_img;

  public static final int j_biud_change_tv = R.id.j_biud_change_tv;

  public static final int j_biud_confirm_pwd_edt = R.id.j_biud_confirm_pwd_edt;

  public static final int j_biud_content_ll = R.id.j_biud_content_ll;

  public static final int j_biud_id_edt = R.id.j_biud_id_edt;

  public static final int j_biud_pwd_edt = R.id.j_biud_pwd_edt;

  public static final int j_biud_root_rl = R.id.j_biud_root_rl;

  public static final int j_biud_sure_btn = R.id.j_biud_sure_btn;

  public static final int j_biud_title_tv = R.id.j_biud_title_tv;

  public static final int j_faq_detail_content_tv = R.id.j_faq_detail_content_tv;

  public static final int j_faq_detail_time_tv = R.id.j_faq_detail_time_tv;

  public static final int j_faq_detail_title_tv = R.id.j_faq_detail_title_tv;

  public static final int j_faq_list_recycler = R.id.j_faq_list_recycler;

  public static final int j_forget_change_tv = R.id.j_forget_change_tv;

  public static final int j_forget_code_edt = R.id.j_forget_code_edt;

  public static final int j_forget_code_rl = R.id.j_forget_code_rl;

  public static final int j_forget_confirm_btn = R.id.j_forget_confirm_btn;

  public static final int j_forget_confirm_pwd_edt = R.id.j_forget_confirm_pwd_edt;

  public static final int j_forget_id_edt = R.id.j_forget_id_edt;

  public static final int j_forget_new_pwd_edt = R.id.j_forget_new_pwd_edt;

  public static final int j_forget_phone_email_edt = R.id.j_forget_phone_email_edt;

  public static final int j_forget_phone_email_rl = R.id.j_forget_phone_email_rl;

  public static final int j_forget_send_code_tv = R.id.j_forget_send_code_tv;

  public static final int j_gl_recycler_view = R.id.j_gl_recycler_view;

  public static final int j_gl_sticky_header_layout = R.id.j_gl_sticky_header_layout;

  public static final int j_his_detail_desc_edt = R.id.j_his_detail_desc_edt;

  public static final int j_his_detail_recycler_view = R.id.j_his_detail_recycler_view;

  public static final int j_his_detail_submit_btn = R.id.j_his_detail_submit_btn;

  /**
   * j_ild_7_and_forget_rl, j_ild_7_cbx and j_ild_7_tv come ahead of j_ild_back_img because the
   * digit 7 sorts before any letter.
   */
  public static final int j_ild_7_and_forget_rl = R.id.j_ild_7_and_forget_rl;

  public static final int j_ild_7_cbx = R.id.j_ild_7_cbx;

  public static final int j_ild_7_tv = R.id.j_ild_7_tv;

  public static final int j_ild_back_img = R.id.j_ild_back_img;

  public static final int j_ild_forget_pwd_tv = R.id.j_ild_forget_pwd_tv;

  public static final int j_ild_id_edt = R.id.j_ild_id_edt;

  public static final int j_ild_login_btn = R.id.j_ild_login_btn;

  public static final int j_ild_login_rl = R.id.j_ild_login_rl;

  public static final int j_ild_login_tv = R.id.j_ild_login_tv;

  public static final int j_ild_pwd_edt = R.id.j_ild_pwd_edt;

  public static final int j_ild_register_confirm_btn = R.id.j_ild_register_confirm_btn;

  public static final int j_ild_register_confirm_pwd_edt = R.id.j_ild_register_confirm_pwd_edt;

  public static final int j_ild_register_id_edt = R.id.j_ild_register_id_edt;

  public static final int j_ild_register_pwd_edt = R.id.j_ild_register_pwd_edt;

  /**
   * j_ild_register_rl comes before j_ild_register_test_btn because r sorts before t, even though
   * the shorter name ends there.
   */
  public static final int j_ild_register_rl = R.id.j_ild_register_rl;

  public static final int j_ild_register_test_btn = R.id.j_ild_register_test_btn;

  public static final int j_ild_register_tv = R.id.j_ild_register_tv;

  public static final int j_ild_root_rl = R.id.j_ild_root_rl;

  public static final int j_lap_agreement_tv = R.id.j_lap_agreement_tv;

  public static final int j_lap_and_tv = R.id.j_lap_and_tv;

  public static final int j_lap_cbox = R.id.j_lap_cbox;

  public static final int j_lap_end_tv = R.id.j_lap_end_tv;

  public static final int j_lap_privacy_policy_tv = R.id.j_lap_privacy_policy_tv;

  public static final int j_ld_register_confirm_btn = R.id.j_ld_register_confirm_btn;

  public static final int j_ld_register_confirm_pwd_edt = R.id.j_ld_register_confirm_pwd_edt;

  public static final int j_ld_register_email_edt = R.id.j_ld_register_email_edt;

  public static final int j_ld_register_hint_tv = R.id.j_ld_register_hint_tv;

  public static final int j_ld_register_id_edt = R.id.j_ld_register_id_edt;

  public static final int j_ld_register_phone_edt = R.id.j_ld_register_phone_edt;

  public static final int j_ld_register_pwd_edt = R.id.j_ld_register_pwd_edt;

  public static final int j_ld_register_star_hint_tv = R.id.j_ld_register_star_hint_tv;

  public static final int j_ld_register_test_btn = R.id.j_ld_register_test_btn;

  /**
   * j_login_ and j_login_dialog_ are separate sets of fields. The j_login_dialog_ ones sit between
   * j_login_cbox and j_login_end_tv because d sorts before e.
   */
  public static final int j_login_agreement_ll = R.id.j_login_agreement_ll;

  public static final int j_login_agreement_tv = R.id.j_login_agreement_tv;

  public static final int j_login_and_01 = R.id.j_login_and_01;

  public static final int j_login_cbox = R.id.j_login_cbox;

  /**
   * j_login_dialog_7_ ids lead the dialog set for the same reason as j_ild_7_: a digit sorts
   * before the letters that follow in other names.
   */
  public static final int j_login_dialog_7_and_forget_rl = R.id.j_login_dialog_7_and_forget_rl;

  public static final int j_login_dialog_7_cbx = R.id.j_login_dialog_7_cbx;

  public static final int j_login_dialog_7_tv = R.id.j_login_dialog_7_tv;

  public static final int j_login_dialog_agreement_ll = R.id.j_login_dialog_agreement_ll;

  public static final int j_login_dialog_agreement_tv = R.id.j_login_dialog_agreement_tv;

  public static final int j_login_dialog_and_01 = R.id.j_login_dialog_and_01;

  public static final int j_login_dialog_cbox = R.id.j_login_dialog_cbox;

  public static final int j_login_dialog_end_tv = R.id.j_login_dialog_end_tv;

  public static final int j_login_dialog_forget_pwd_tv = R.id.j_login_dialog_forget_pwd_tv;

  public static final int j_login_dialog_id_edt = R.id.j_login_dialog_id_edt;

  public static final int j_login_dialog_login_btn = R.id.j_login_dialog_login_btn;

  public static final int j_login_dialog_login_rl = R.id.j_login_dialog_login_rl;

  public static final int j_login_dialog_login_tv = R.id.j_login_dialog_login_tv;

  public static final int j_login_dialog_privacy_policy_tv = R.id.j_login_dialog_privacy_policy_tv;

  public static final int j_login_dialog_pwd_edt = R.id.j_login_dialog_pwd_edt;

  public static final int j_login_dialog_recyclerview = R.id.j_login_dialog_recyclerview;

  public static final int j_login_dialog_register_rl = R.id.j_login_dialog_register_rl;

  public static final int j_login_dialog_register_tv = R.id.j_login_dialog_register_tv;

  public static final int j_login_dialog_root_rl = R.id.j_login_dialog_root_rl;

  public static final int j_login_end_tv = R.id.j_login_end_tv;

  public static final int j_login_forget_pwd_tv = R.id.j_login_forget_pwd_tv;

  public static final int j_login_id_edt = R.id.j_login_id_edt;

  public static final int j_login_login_btn = R.id.j_login_login_btn;

  public static final int j_login_other_tv = R.id.j_login_other_tv;

  public static final int j_login_privacy_policy_tv = R.id.j_login_privacy_policy_tv;

  public static final int j_login_pwd_edt = R.id.j_login_pwd_edt;

  public static final int j_login_recyclerview = R.id.j_login_recyclerview;

  public static final int j_login_register_and_forget_rl = R.id.j_login_register_and_forget_rl;

  public static final int j_login_register_tv = R.id.j_login_register_tv;

  public static final int j_login_test_cbox = R.id.j_login_test_cbox;

  public static final int j_login_test_ll = R.id.j_login_test_ll;

  public static final int j_login_test_tv = R.id.j_login_test_tv;

  public static final int j_modify_birth_content_tv = R.id.j_modify_birth_content_tv;

  public static final int j_modify_birth_rl = R.id.j_modify_birth_rl;

  public static final int j_modify_birth_tv = R.id.j_modify_birth_tv;

  public static final int j_modify_change_tv = R.id.j_modify_change_tv;

  public static final int j_modify_code_edt = R.id.j_modify_code_edt;

  public static final int j_modify_code_rl = R.id.j_modify_code_rl;

  public static final int j_modify_confirm_btn = R.id.j_modify_confirm_btn;

  public static final int j_modify_confirm_pwd_edt = R.id.j_modify_confirm_pwd_edt;

  public static final int j_modify_content_ll = R.id.j_modify_content_ll;

  public static final int j_modify_email_edt = R.id.j_modify_email_edt;

  public static final int j_modify_email_rl = R.id.j_modify_email_rl;

  public static final int j_modify_email_tv = R.id.j_modify_email_tv;

  public static final int j_modify_head_img = R.id.j_modify_head_img;

  public static final int j_modify_head_rl = R.id.j_modify_head_rl;

  public static final int j_modify_head_tv = R.id.j_modify_head_tv;

  public static final int j_modify_hint_tv = R.id.j_modify_hint_tv;

  public static final int j_modify_identity_edt = R.id.j_modify_identity_edt;

  public static final int j_modify_identity_rl = R.id.j_modify_identity_rl;

  public static final int j_modify_identity_tv = R.id.j_modify_identity_tv;

  public static final int j_modify_name_edt = R.id.j_modify_name_edt;

  public static final int j_modify_name_rl = R.id.j_modify_name_rl;

  public static final int j_modify_name_tv = R.id.j_modify_name_tv;

  public static final int j_modify_new_pwd_edt = R.id.j_modify_new_pwd_edt;

  public static final int j_modify_nickname_edt = R.id.j_modify_nickname_edt;

  public static final int j_modify_nickname_rl = R.id.j_modify_nickname_rl;

  public static final int j_modify_nickname_tv = R.id.j_modify_nickname_tv;

  /**
   * j_modify_phone_edt comes before j_modify_phone_email_edt because edt sorts before email, and
   * j_modify_phone_rl follows both.
   */
  public static final int j_modify_phone_edt = R.id.j_modify_phone_edt;

  public static final int j_modify_phone_email_edt = R.id.j_modify_phone_email_edt;

  public static final int j_modify_phone_email_rl = R.id.j_modify_phone_email_rl;

  public static final int j_modify_phone_rl = R.id.j_modify_phone_rl;

  public static final int j_modify_phone_tv = R.id.j_modify_phone_tv;

  public static final int j_modify_send_code_tv = R.id.j_modify_send_code_tv;

  public static final int j_modify_sure_btn = R.id.j_modify_sure_btn;

  /**
   * The j_notice_ ids ending in _1 and _2 come in pairs on the same stem: back, content, fl,
   * service, title and twitter each have both endings.
   */
  public static final int j_notice_back_1 = R.id.j_notice_back_1;

  public static final int j_notice_back_2 = R.id.j_notice_back_2;

  public static final int j_notice_border_rl = R.id.j_notice_border_rl;

  public static final int j_notice_content_1 = R.id.j_notice_content_1;

  public static final int j_notice_content_2 = R.id.j_notice_content_2;

  /**
   * j_notice_detail_ ids sit between j_notice_content_2 and j_notice_fl_1 by letter order; they
   * are not part of the numbered pairs.
   */
  public static final int j_notice_detail_bottom_rl = R.id.j_notice_detail_bottom_rl;

  public static final int j_notice_detail_close_btn = R.id.j_notice_detail_close_btn;

  public static final int j_notice_detail_content_ll = R.id.j_notice_detail_content_ll;

  public static final int j_notice_detail_content_tv = R.id.j_notice_detail_content_tv;

  public static final int j_notice_detail_line = R.id.j_notice_detail_line;

  public static final int j_notice_detail_parent_rl = R.id.j_notice_detail_parent_rl;

  public static final int j_notice_detail_title_tv = R.id.j_notice_detail_title_tv;

  public static final int j_notice_fl_1 = R.id.j_notice_fl_1;

  public static final int j_notice_fl_2 = R.id.j_notice_fl_2;

  public static final int j_notice_parent_rl = R.id.j_notice_parent_rl;

  public static final int j_notice_service_1 = R.id.j_notice_service_1;

  public static final int j_notice_service_2 = R.id.j_notice_service_2;

  public static final int j_notice_title_1 = R.id.j_notice_title_1;

  public static final int j_notice_title_2 = R.id.j_notice_title_2;

  public static final int j_notice_twitter_1 = R.id.j_notice_twitter_1;

  public static final int j_notice_twitter_2 = R.id.j_notice_twitter_2;

  public static final int j_quest_recycler_view = R.id.j_quest_recycler_view;

  public static final int j_quest_root_rl = R.id.j_quest_root_rl;

  public static final int j_quest_submit_btn = R.id.j_quest_submit_btn;

  public static final int j_quest_submit_ll = R.id.j_quest_submit_ll;

  public static final int j_recharge_agreement_rl = R.id.j_recharge_agreement_rl;

  public static final int j_recharge_agreement_tv = R.id.j_recharge_agreement_tv;

  public static final int j_recharge_btn = R.id.j_recharge_btn;

  public static final int j_recharge_cbox = R.id.j_recharge_cbox;

  public static final int j_recharge_parent_rl = R.id.j_recharge_parent_rl;

  public static final int j_recharge_recycler = R.id.j_recharge_recycler;

  public static final int j_register_confirm_btn = R.id.j_register_confirm_btn;

  public static final int j_register_confirm_pwd_edt = R.id.j_register_confirm_pwd_edt;

  public static final int j_register_email_edt = R.id.j_register_email_edt;

  public static final int j_register_hint_tv = R.id.j_register_hint_tv;

  public static final int j_register_id_edt = R.id.j_register_id_edt;

  public static final int j_register_phone_edt = R.id.j_register_phone_edt;

  public static final int j_register_pwd_edt = R.id.j_register_pwd_edt;

  public static final int j_reward_history_tv = R.id.j_reward_history_tv;

  public static final int j_reward_recycler = R.id.j_reward_recycler;

  public static final int j_service_content_ll = R.id.j_service_content_ll;

  public static final int j_service_desc_edt = R.id.j_service_desc_edt;

  public static final int j_service_email_edt = R.id.j_service_email_edt;

  public static final int j_service_game_tv = R.id.j_service_game_tv;

  public static final int j_service_history_list_recycler = R.id.j_service_history_list_recycler;

  public static final int j_service_phone_edt = R.id.j_service_phone_edt;

  public static final int j_service_pic_img = R.id.j_service_pic_img;

  public static final int j_service_pic_rl = R.id.j_service_pic_rl;

  public static final int j_service_pic_tv = R.id.j_service_pic_tv;

  public static final int j_service_question_tv = R.id.j_service_question_tv;

  public static final int j_service_server_tv = R.id.j_service_server_tv;

  public static final int j_service_submit_btn = R.id.j_service_submit_btn;

  public static final int j_service_tip_2_tv = R.id.j_service_tip_2_tv;

  public static final int j_service_tip_tv = R.id.j_service_tip_tv;

  public static final int j_title_back_img = R.id.j_title_back_img;

  public static final int j_title_back_ll = R.id.j_title_back_ll;

  public static final int j_title_line = R.id.j_title_line;

  public static final int j_title_right_img = R.id.j_title_right_img;

  public static final int j_title_right_tv = R.id.j_title_right_tv;

  public static final int j_title_rl = R.id.j_title_rl;

  public static final int j_title_tv = R.id.j_title_tv;

  /**
   * The layout_agreement_dialog_ ids are distinct from the agreement_dialog_ ids at the top of the
   * class; each is its own field and R.id entry.
   */
  public static final int layout_agreement_dialog_agree_tv = R.id.layout_agreement_dialog_agree_tv;

  public static final int layout_agreement_dialog_content_tv = R.id.layout_agreement_dialog_content_tv;

  public static final int layout_agreement_dialog_disagree_tv = R.id.layout_agreement_dialog_disagree_tv;

  public static final int layout_agreement_dialog_title_tv = R.id.layout_agreement_dialog_title_tv;

  public static final int layout_select_server_recycler = R.id.layout_select_server_recycler;

  /**
   * After the j_ and layout_ blocks come plain names in the same order, such as login_web_view
   * before logoff_webview, since i sorts before o.
   */
  public static final int login_root_rl = R.id.login_root_rl;

  public static final int login_web_view = R.id.login_web_view;

  public static final int logoff_webview = R.id.logoff_webview;

  public static final int modify_dialog_cancel_tv = R.id.modify_dialog_cancel_tv;

  public static final int modify_dialog_content_tv = R.id.modify_dialog_content_tv;

  public static final int modify_dialog_sure_tv = R.id.modify_dialog_sure_tv;

  public static final int modify_pwd_web_view = R.id.modify_pwd_web_view;

  public static final int modify_root_rl = R.id.modify_root_rl;

  public static final int modify_user_web_view = R.id.modify_user_web_view;

  public static final int notice_list_web_view = R.id.notice_list_web_view;

  public static final int notice_root_rl = R.id.notice_root_rl;

  public static final int notice_web_view_01 = R.id.notice_web_view_01;

  public static final int personal_web_view = R.id.personal_web_view;

  public static final int progress_bar = R.id.progress_bar;

  public static final int quest_web_view = R.id.quest_web_view;

  public static final int recharge_web_view = R.id.recharge_web_view;

  public static final int register_web_view = R.id.register_web_view;

  public static final int reward_web_view = R.id.reward_web_view;

  public static final int service_list_web_view = R.id.service_list_web_view;

  public static final int service_web_view = R.id.service_web_view;

  public static final int title_action_sheet = R.id.title_action_sheet;

  /**
   * title_back_img, title_back_rl and title_back_tv are separate from the j_title_back_ ids; each
   * set reads its own R.id entries.
   */
  public static final int title_back_img = R.id.title_back_img;

  public static final int title_back_rl = R.id.title_back_rl;

  public static final int title_back_tv = R.id.title_back_tv;

  public static final int twitter_btn_web_view = R.id.twitter_btn_web_view;
}
