/*
 * Callback for asynchronous palette generation that tints the genre detail screen's collapsing
 * toolbar. The vibrant swatch wins and the muted swatch is the fallback. The chosen RGB is both
 * stored in the activity's scrimColor and applied as the content scrim.
 */
package app.ui.actions;

import androidx.palette.graphics.Palette;

import com.aldelia.jukebox.activities.ActivityGenresDetail;

public final class PaletteColorListener implements Palette.PaletteAsyncListener {
    public final ActivityGenresDetail.PaletteCallback holder;

    @Override
    public final void onGenerated(Palette palette) {
        ActivityGenresDetail.PaletteCallback holder = this.holder;
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        if (vibrantSwatch != null) {
            ActivityGenresDetail activity = holder.activity;
            activity.scrimColor = vibrantSwatch.getRgb();
            activity.collapsingToolbar.setContentScrimColor(activity.scrimColor);
            // Returning here keeps a muted swatch, if present, from overriding the vibrant color.
            return;
        }
        // With neither swatch, scrimColor and the scrim keep their earlier values.
        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
        if (mutedSwatch != null) {
            ActivityGenresDetail activity = holder.activity;
            activity.scrimColor = mutedSwatch.getRgb();
            activity.collapsingToolbar.setContentScrimColor(activity.scrimColor);
        }
    }

    public PaletteColorListener(ActivityGenresDetail.PaletteCallback holder) {
        this.holder = holder;
    }
}
