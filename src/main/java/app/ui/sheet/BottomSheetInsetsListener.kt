/*
 * Applies the system bar bottom inset once as the bottom margin of the exit confirmation text in
 * the bottom sheet, then unregisters itself.
 */
package app.ui.sheet

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.jukebox.music.player.R

internal class BottomSheetInsetsListener(private val bottomSheetView: View) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Insets without any values are ignored, so the listener stays registered until real
        // insets arrive.
        if (insets.hasInsets()) {
            // stop listening
            ViewCompat.setOnApplyWindowInsetsListener(bottomSheetView, null)

            // update text layout margin
            val exitTextView: View = bottomSheetView.findViewById(R.id.confirm_exit_text)
            // This cast requires the text's parent to be a LinearLayout.
            val exitTextLay = exitTextView.layoutParams as LinearLayout.LayoutParams
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // For example, a 48px navigation bar gives the text a 48px bottom margin.
            exitTextLay.bottomMargin = systemInsets.bottom
            exitTextView.layoutParams = exitTextLay
        }
        // The insets are returned unconsumed, so they still pass on to other views.
        return insets
    }
}
