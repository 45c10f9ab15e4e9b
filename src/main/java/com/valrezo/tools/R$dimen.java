/*
 * Holds eleven dimension resource identifiers, 2131165726 to 2131165736 without gaps, for sizes
 * read through Resources.getDimension or getDimensionPixelSize, which scale the stored value to
 * the display density. As inlined int constants, changed values reach reading classes only after
 * those classes are recompiled.
 */
package com.valrezo.tools;

public final class R$dimen {
    public static final int mbridge_video_common_alertview_bg_padding = 2131165726;
    public static final int mbridge_video_common_alertview_button_height = 2131165727;
    public static final int mbridge_video_common_alertview_button_margintop = 2131165728;
    public static final int mbridge_video_common_alertview_button_radius = 2131165729;
    public static final int mbridge_video_common_alertview_button_textsize = 2131165730;
    public static final int mbridge_video_common_alertview_button_width = 2131165731;
    public static final int mbridge_video_common_alertview_content_margintop = 2131165732;
    public static final int mbridge_video_common_alertview_content_size = 2131165733;
    /**
     * The max and min width ids name separate resources; nothing here ties one to the other, so
     * keeping the minimum below the maximum rests on the resource values.
     */
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165734;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165735;
    public static final int mbridge_video_common_alertview_title_size = 2131165736;
}
