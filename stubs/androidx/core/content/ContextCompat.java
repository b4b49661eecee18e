package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for ContextCompat's permission check (not served here): the context's own check.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
