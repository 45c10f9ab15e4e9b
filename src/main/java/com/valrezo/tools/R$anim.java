/*
 * Holds two Android animation resource identifiers as inlined int constants, numbered
 * consecutively.
 */
package com.valrezo.tools;

public final class R$anim {
    public static final int mbridge_reward_activity_open = 2130772013;
    public static final int mbridge_reward_activity_stay = 2130772014;
}
