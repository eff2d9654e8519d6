/*
 * Holds a deferred launch: a context, an intent built for the login screen, and the real target
 * class. execute() points that same intent at the target with setComponent and starts it. Its
 * extras, including the entry type, therefore reach the target unchanged.
 */
package mobi.quarador.music.standard.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import mobi.quarador.music.standard.application.AppCallback;

final class PendingLaunch implements AppCallback {
    private final Context context;
    private final Intent intent;
    private final Class targetClass;

    PendingLaunch(Context paramContext, Intent paramIntent, Class paramClass) {
        this.context = paramContext;
        this.intent = paramIntent;
        this.targetClass = paramClass;
    }

    @Override
    public final void execute() {
        Context context = this.context;
        Intent intent = this.intent;
        Class targetClass = this.targetClass;
        // setComponent changes the stored intent in place, replacing the login screen as its
        // destination.
        ComponentName componentName = new ComponentName(context, targetClass);
        Intent localIntent = intent.setComponent(componentName);
        context.startActivity(localIntent);
    }
}
