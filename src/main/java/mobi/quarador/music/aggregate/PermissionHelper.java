/*
 * Checks and requests runtime permissions and sorts the system's answer. hasPermissions is true
 * only when every listed permission is granted, and also true for an empty list.
 * onRequestPermissionsResult splits the answer into granted and denied lists and tells a
 * PermissionCallbacks host about each list that is not empty. It reruns the host's matching
 * @PermissionRequest methods only when nothing was denied.
 */
package mobi.quarador.music.aggregate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests, and the dispatch of their results to PermissionCallbacks
 * and to the host's @PermissionRequest method of that request code.
 */
public final class PermissionHelper {

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Asks for the permissions from an Activity or a support Fragment host. */
    public static void requestPermissions(Object host, int requestCode, String... perms) {
        // A host that is neither type is ignored, with no request and no error.
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object host) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs names and results by index up to the shorter array. For example, [CAMERA,
        // RECORD_AUDIO] with [GRANTED, DENIED] gives granted [CAMERA] and denied [RECORD_AUDIO].
        // Empty results, as from a cancelled dialog, give two empty lists and no calls at all.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        if (host instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) ((PermissionCallbacks) host).onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) ((PermissionCallbacks) host).onPermissionsDenied(requestCode, denied);
        }
        // Needs at least one grant and no denial, so the mixed example above reaches only the
        // callbacks.
        if (!granted.isEmpty() && denied.isEmpty()) runAnnotatedMethod(host, requestCode);
    }

    private static void runAnnotatedMethod(Object host, int requestCode) {
        // Walks the host's class and its superclasses up to Object, so private and inherited
        // annotated methods are found. Every matching no-argument method runs, not just the first,
        // and a failure is rethrown as RuntimeException.
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                PermissionRequest ann = method.getAnnotation(PermissionRequest.class);
                if (ann == null || (ann.value() != requestCode && ann.requestCode() != requestCode)) continue;
                if (method.getParameterTypes().length != 0) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(host);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot run the permission method " + method.getName(), e);
                }
            }
        }
    }
}
