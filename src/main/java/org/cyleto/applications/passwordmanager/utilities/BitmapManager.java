/*
 * Hands out one shared background drawable, built on the first getBitmap call from the wallpaper
 * file path saved in preferences, or from the bundled background image when no path is stored.
 */
package org.cyleto.applications.passwordmanager.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import org.cyleto.applications.passwordmanager.R;

public class BitmapManager {
	public static BitmapDrawable background;

	/*
	 * Restricting external Instantiation
	 */
	private BitmapManager() {

	}

	public static BitmapDrawable getBitmap(Context ctx) {
		// Only the first call decodes; later calls return the cached drawable and ignore ctx and
		// any newly saved path until the public field is set back to null.
		if (background == null) {
			SharedPrefManager sharedPrefManager = new SharedPrefManager(ctx);
			String bgImagePath = sharedPrefManager
					.getString(Constants.WALLPAPER_PATH);
			if (bgImagePath != null) {
				background = new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeFile(bgImagePath));
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.background);
				background = new BitmapDrawable(bitmap);
			}
		}
		return background;

	}
}
