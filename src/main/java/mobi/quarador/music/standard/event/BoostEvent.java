package mobi.quarador.music.standard.event;

import mobi.quarador.music.standard.domain.SuperStarBean;

/** Posted after a boost; carries the booster's new standing. */
public class BoostEvent {
    public final BoostEventType type;
    public final SuperStarBean userStar;

    public BoostEvent(BoostEventType type, SuperStarBean userStar) {
        this.type = type;
        this.userStar = userStar;
    }
}
