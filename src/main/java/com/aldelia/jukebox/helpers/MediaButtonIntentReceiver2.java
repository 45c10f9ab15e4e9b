/*
 * Subclass that adds nothing, so it behaves exactly like MediaButtonIntentReceiver under another
 * class name.
 */
package com.aldelia.jukebox.helpers;

public class MediaButtonIntentReceiver2 extends MediaButtonIntentReceiver {
}
