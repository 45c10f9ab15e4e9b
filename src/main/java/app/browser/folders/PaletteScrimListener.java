/*
 * Receives the result of asynchronous palette generation and colors the collapsing toolbar's scrim
 * on the owning AlbumFragment. It reaches that fragment through the ImageLoadListener passed to
 * its constructor.
 */
package app.browser.folders;

import androidx.palette.graphics.Palette;

/**
 * Sets the album detail's scrim color from the artwork palette, vibrant swatch first and muted
 * second. With neither swatch, the current color is left as it was.
 */
public final class PaletteScrimListener implements Palette.PaletteAsyncListener {
    public final AlbumFragment.ImageLoadListener holder;

    public PaletteScrimListener(AlbumFragment.ImageLoadListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onGenerated(Palette palette) {
        AlbumFragment owner = holder.owner;
        Palette.Swatch swatch = palette.getVibrantSwatch();
        if (swatch == null) {
            swatch = palette.getMutedSwatch();
        }
        if (swatch != null) {
            // The color is stored on the fragment before it is applied, so scrimColor matches the
            // scrim this listener last set.
            owner.scrimColor = swatch.getRgb();
            owner.collapsingToolbar.setContentScrimColor(owner.scrimColor);
        }
    }
}
