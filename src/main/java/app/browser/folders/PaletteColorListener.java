/*
 * Takes the result of an asynchronous Palette run and uses it to colour the artist detail screen's
 * collapsing toolbar scrim. The vibrant swatch is tried first and the muted swatch second. The
 * chosen RGB value is stored in the owner's scrimColor field and also applied to the toolbar.
 */
package app.browser.folders;

import androidx.palette.graphics.Palette;

public final class PaletteColorListener implements Palette.PaletteAsyncListener {
    public final ArtistDetailFragment.ImageLoadListener holder;

    public PaletteColorListener(ArtistDetailFragment.ImageLoadListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onGenerated(Palette palette) {
        ArtistDetailFragment.ImageLoadListener holder = this.holder;
        Palette.Swatch swatch;
        if ((swatch = palette.getVibrantSwatch()) != null) {
            holder.owner.scrimColor = swatch.getRgb();
            holder.owner.collapsingToolbar.setContentScrimColor(holder.owner.scrimColor);
        } else {
            // If neither swatch exists, scrimColor and the toolbar keep whatever colour they
            // already had.
            if ((swatch = palette.getMutedSwatch()) != null) {
                holder.owner.scrimColor = swatch.getRgb();
                holder.owner.collapsingToolbar.setContentScrimColor(holder.owner.scrimColor);
            }
        }
    }

}
