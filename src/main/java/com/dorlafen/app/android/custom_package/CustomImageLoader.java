package com.dorlafen.app.android.custom_package;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's access to Universal Image Loader. The loader itself is configured and initialised
 * once in Dorlafen_Application; this class hands out that singleton and the display options for
 * list images, each with its own default picture.
 */
public class CustomImageLoader {

	/** Options built so far, by default drawable id, since lists ask again on every bind. */
	private static final Map<Integer, DisplayImageOptions> OPTIONS = new HashMap<Integer, DisplayImageOptions>();

	private CustomImageLoader() {
	}

	/**
	 * The Universal Image Loader singleton (initialised by the Application).
	 */
	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}

	/**
	 * Options for an image in a list: defaultDrawable shows while loading, for an empty address and
	 * when loading fails; images are cached in memory and on disk.
	 */
	public static DisplayImageOptions getListOptions(int defaultDrawable) {
		synchronized (OPTIONS) {
			DisplayImageOptions options = OPTIONS.get(defaultDrawable);
			if (options == null) {
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(defaultDrawable)
						.showImageForEmptyUri(defaultDrawable)
						.showImageOnFail(defaultDrawable)
						.resetViewBeforeLoading(false)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.build();
				OPTIONS.put(defaultDrawable, options);
			}
			return options;
		}
	}
}
