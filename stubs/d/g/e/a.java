package d.g.e;

import android.content.Context;

/**
 * Stand-in for ContextCompat's permission check (not served here): the context's own check.
 */
public class a {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
