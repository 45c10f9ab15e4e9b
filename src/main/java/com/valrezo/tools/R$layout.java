/*
 * Maps layout names to int identifiers for Android calls such as Activity.setContentView and
 * LayoutInflater.inflate; inflate throws Resources.NotFoundException for a value with no packaged
 * layout. The 37 constants are compile-time values inlined into their readers, stepping by one
 * from 2131558564 to 2131558600.
 */
package com.valrezo.tools;

public final class R$layout {
    public static final int mbridge_bt_container = 2131558564;
    public static final int mbridge_cm_alertview = 2131558565;
    public static final int mbridge_cm_feedbackview = 2131558566;
    public static final int mbridge_cm_loading_layout = 2131558567;
    public static final int mbridge_interstitial_activity = 2131558568;
    public static final int mbridge_more_offer_activity = 2131558569;
    public static final int mbridge_nativex_fullbasescreen = 2131558570;
    public static final int mbridge_nativex_fullscreen_top = 2131558571;
    public static final int mbridge_nativex_mbmediaview = 2131558572;
    public static final int mbridge_nativex_playerview = 2131558573;
    /**
     * mbridge_order_layout_item, _list_landscape and _list_portrait are separate resources,
     * 2131558574 to 2131558576, so inflating one never brings in another by itself.
     */
    public static final int mbridge_order_layout_item = 2131558574;
    public static final int mbridge_order_layout_list_landscape = 2131558575;
    public static final int mbridge_order_layout_list_portrait = 2131558576;
    public static final int mbridge_playercommon_player_view = 2131558577;
    /**
     * The mbridge_reward_ layouts fill 2131558578 to 2131558598; _video_templete and
     * _video_templete_transparent are two distinct layouts at 2131558578 and 2131558579.
     */
    public static final int mbridge_reward_activity_video_templete = 2131558578;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131558579;
    public static final int mbridge_reward_clickable_cta = 2131558580;
    public static final int mbridge_reward_end_card_layout_landscape = 2131558581;
    public static final int mbridge_reward_end_card_layout_portrait = 2131558582;
    public static final int mbridge_reward_end_card_more_offer_item = 2131558583;
    public static final int mbridge_reward_endcard_h5 = 2131558584;
    public static final int mbridge_reward_endcard_native_half_landscape = 2131558585;
    public static final int mbridge_reward_endcard_native_half_portrait = 2131558586;
    public static final int mbridge_reward_endcard_native_hor = 2131558587;
    public static final int mbridge_reward_endcard_native_land = 2131558588;
    public static final int mbridge_reward_endcard_vast = 2131558589;
    /**
     * mbridge_reward_layer_floor is 2131558590, and the _302, _802 and _904 variants follow at
     * 2131558591 to 2131558593, each a separate layout with its own id.
     */
    public static final int mbridge_reward_layer_floor = 2131558590;
    public static final int mbridge_reward_layer_floor_302 = 2131558591;
    public static final int mbridge_reward_layer_floor_802 = 2131558592;
    public static final int mbridge_reward_layer_floor_904 = 2131558593;
    public static final int mbridge_reward_layer_floor_bottom = 2131558594;
    public static final int mbridge_reward_more_offer_view = 2131558595;
    public static final int mbridge_reward_videoend_cover = 2131558596;
    public static final int mbridge_reward_videoview_item = 2131558597;
    public static final int mbridge_reward_view_tag_item = 2131558598;
    /**
     * The landscape and portrait choice-one layouts close the range at 2131558599 and 2131558600.
     */
    public static final int mbridge_same_choice_one_layout_landscape = 2131558599;
    public static final int mbridge_same_choice_one_layout_portrait = 2131558600;
}
