package mobi.quarador.music.standard.event;

/** What an app event asks its subscribers to do. */
public enum EventType {
    boostSuccess, createPostSuccess, forcePlayVideo, nativeAdMute, notifyActionItemRead, notifyDataSetChanged,
    onAdsLoaded, playlistDrawerOpen, popupBoostWindow, refresh, scrollToTop, scrollVideo,
    resetHeaderStars, resetFabImage, resetHeaderBadge, showMusicSyncDot, askWriteExternalStorage
}
