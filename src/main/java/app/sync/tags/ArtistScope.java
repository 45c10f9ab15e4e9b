package app.sync.tags;

/**
 * Three constants choosing which artist field is used and for which tracks.
 */
public enum ArtistScope {
    ArtistForAll,
    AlbumArtistForAll,
    AlbumArtistForCompilations;
}
