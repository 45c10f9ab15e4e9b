/*
 * Applies a colour from a generated artwork palette to the owner DetailFragment's collapsing
 * toolbar scrim. The vibrant swatch is used when present, otherwise the muted one, and its RGB
 * value is stored in the owner's scrimColor before being applied. With neither swatch, the
 * existing scrim colour stays.
 */
package app.browser.folders;

import androidx.palette.graphics.Palette;

public final class PaletteListener implements Palette.PaletteAsyncListener {
  public PaletteListener(DetailFragment.ArtworkCallback target) {
    this.target = target;
  }

  @Override
  public final void onGenerated(final Palette palette) {
    Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
    if (vibrantSwatch != null) {
      target.getOwner().scrimColor = vibrantSwatch.getRgb();
      DetailFragment owner = target.getOwner();
      owner.collapsingToolbar.setContentScrimColor(owner.scrimColor);
    } else {
      Palette.Swatch mutedSwatch = palette.getMutedSwatch();
      if (mutedSwatch != null) {
        target.getOwner().scrimColor = mutedSwatch.getRgb();
        DetailFragment owner = target.getOwner();
        owner.collapsingToolbar.setContentScrimColor(owner.scrimColor);
      }
    }
  }

  public final DetailFragment.ArtworkCallback target;
}
