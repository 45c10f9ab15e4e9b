/*
 * Maps string resource names to int identifiers for calls such as Context.getString, which returns
 * the text for the current locale and throws Resources.NotFoundException for an unknown id. The 18
 * values, inlined as compile-time constants, run from 2131886426 to 2131886443 without gaps.
 */
package com.valrezo.tools;

public final class R$string {
    /**
     * The eight mbridge_cm_feedback_ strings take 2131886426 to 2131886433, and the
     * mbridge_reward_ strings follow from 2131886434.
     */
    public static final int mbridge_cm_feedback_btn_text = 2131886426;
    public static final int mbridge_cm_feedback_dialog_close_close = 2131886427;
    public static final int mbridge_cm_feedback_dialog_close_submit = 2131886428;
    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131886429;
    public static final int mbridge_cm_feedback_dialog_content_cnr = 2131886430;
    public static final int mbridge_cm_feedback_dialog_content_other = 2131886431;
    public static final int mbridge_cm_feedback_dialog_content_stuck = 2131886432;
    public static final int mbridge_cm_feedback_dialog_title = 2131886433;
    public static final int mbridge_reward_appdesc = 2131886434;
    public static final int mbridge_reward_apptitle = 2131886435;
    public static final int mbridge_reward_clickable_cta_btntext = 2131886436;
    public static final int mbridge_reward_endcard_ad = 2131886437;
    public static final int mbridge_reward_endcard_vast_notice = 2131886438;
    public static final int mbridge_reward_heat_count_unit = 2131886439;
    public static final int mbridge_reward_install = 2131886440;
    /**
     * The time-complete and time-left strings are separate resources at 2131886441 and 2131886442,
     * so switching between them means changing the id rather than the text.
     */
    public static final int mbridge_reward_video_view_reward_time_complete = 2131886441;
    public static final int mbridge_reward_video_view_reward_time_left = 2131886442;
    public static final int mbridge_reward_viewed_text_str = 2131886443;
}
