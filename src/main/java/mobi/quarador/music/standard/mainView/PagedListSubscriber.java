/*
 * Observable source that loads the next page of actions for ActionFragment. It queries DDBManager
 * for ids less than the last loaded bean's id, passes the result through bindStars, then emits it
 * once and completes.
 */
package mobi.quarador.music.standard.mainView;

import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import mobi.quarador.music.dynamodb.DDBManager;
import mobi.quarador.music.standard.domain.NotzzActionBean;

final class PagedListSubscriber implements ObservableOnSubscribe {
    private final ActionFragment presenter;

    PagedListSubscriber(ActionFragment actionFragment) {
        this.presenter = actionFragment;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        ActionFragment actionFragment = this.presenter;
        List list = null;
        int size = actionFragment.actionBeans.size();
        // With no beans loaded, no query is made and bindStars receives null.
        if (size > 0) {
            // The last bean in actionBeans is the paging cursor, so the beans must stay in load
            // order.
            list = DDBManager.instance.queryActions(((NotzzActionBean) actionFragment.actionBeans.get(size - 1)).getId(), ComparisonOperator.LT);
        }
        list = actionFragment.bindStars(list);
        emitter.onNext(list);
        emitter.onComplete();
    }
}
