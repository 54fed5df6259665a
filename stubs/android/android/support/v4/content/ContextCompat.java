package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's ContextCompat, which no registry here serves: the one method the
 * music demo calls, on the platform's own API.
 */
public class ContextCompat {
	public static Drawable getDrawable(Context context, int id) {
		return context.getDrawable(id);
	}
}
