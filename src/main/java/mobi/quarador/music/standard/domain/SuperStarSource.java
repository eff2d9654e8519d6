/*
 * Contract for items that can list the users who superstarred them.
 */
package mobi.quarador.music.standard.domain;

import java.util.List;

public interface SuperStarSource {

    List<SuperStarBean> getSuperStars();
}
