package mobi.quarador.music.standard.video;

import java.util.List;

import mobi.quarador.music.standard.domain.SuperStarBean;

/**
 * A feed row that can carry a video (artist post or fan post).
 */
public interface VideoItem {
    long getVideoId();

    String getVideoUrl();

    String getLiveChannel();

    List<SuperStarBean> getSuperStars();
}
