/*
 * Runs the deep link entered in the tester. It echoes the link to the result view, parses it with
 * parseDeepLink2 and dispatches the resulting DeepLink to its page with the deeplink source, as an
 * incoming link would be.
 */
package mobi.quarador.music.standard;

import android.view.View;

import com.talmetec.Source;

import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;

final class DeepLinkTestClickListener implements View.OnClickListener {

    private final DeepLinkTesterActivity activity;

    @Override
    public void onClick(View v) {
        DeepLinkTesterActivity t = activity;

        t.resultText.setText("deeplink : " + t.getDeepLink());
        DeepLink dStarLink = DeepLinkParser.parseDeepLink2(t.getDeepLink());
        DeepLinkParser.dispatchPage2(t.context, dStarLink, Source.deeplink);
    }

    DeepLinkTestClickListener(DeepLinkTesterActivity activity) {
        this.activity = activity;
    }
}
