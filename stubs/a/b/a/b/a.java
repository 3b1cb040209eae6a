/*
 * Stand-in for the support library's drawable lookup, which the app reaches under its
 * shrunk name a.b.a.b.a.a(Context, int); it hands on to Context.getDrawable.
 */
package a.b.a.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a {
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
