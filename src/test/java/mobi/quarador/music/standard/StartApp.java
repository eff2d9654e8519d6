/*
 * Launches one activity under Robolectric the way an outside intent would, with BackendServer
 * running for the whole launch, and dumps what the activity shows. The activity class and its
 * extras come from the system properties start.activity and start.extras. A SplashActivity is
 * followed one hop into the activity it starts. The final screen is laid out at 480x800, its
 * visible non-empty texts are printed depth-first, and the same view tree is drawn into a PNG
 * under start.out (default target).
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import example.backend.BackendServer;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

/**
 * The start command: runs an Activity (default the launcher, SplashActivity) the way a launcher
 * or a notification starts it, with the stand-in backend up, follows the splash into the next
 * screen, prints the visible texts and writes <build dir>/start-<Activity>.png.
 * mvn -B test -Dtest=StartApp [-Dstart.activity=<class>] [-Dstart.extras=action=X,k=v,...]
 * (a whole number is put in as a long, true/false as a boolean, anything else as a string)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        // The finally block stops the server even when the launch or the screenshot throws, so the
        // server is not left running.
        try {
            show();
        } finally {
            BackendServer.stop();
        }
    }

    private void show() throws Exception {
        String name = System.getProperty("start.activity", SplashActivity.class.getName());
        // A bare class name is taken to be in the app's package: MainActivity becomes
        // mobi.quarador.music.standard.MainActivity.
        if (!name.contains(".")) {
            name = "mobi.quarador.music.standard." + name;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // Skips pairs with no '=' or with an empty key, which includes the single empty string
            // produced by splitting the default "".
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (key.equals("action")) {
                intent.setAction(value);
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Long.parseLong(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity = run(intent);
        if (activity instanceof SplashActivity) {
            // Robolectric records a started activity instead of launching it, so the splash's next
            // intent is taken from its shadow and built here by hand; only one hop is followed.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = run(next);
            }
        }
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // Fixed EXACTLY specs give the tree a definite size, so the text dump and the bitmap both
        // reflect the same 480x800 layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.out", "target"),
                "start-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== screenshot " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity run(Intent intent) throws Exception {
        // Requires an explicit component; both the intent built in show and the one recorded from
        // the splash carry it.
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().windowFocusChanged(true).get();
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
