/*
 * Keeps decoded drawable resources in a static map keyed by resource id, decoding again only when
 * an entry is missing, null or recycled.
 */
package com.alnelia.livewallpaper.doom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public final class BitmapCache
{
	private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	private static BitmapFactory.Options options;
	public static Resources resources;

	/**
	 * The static state is set here, so one instance must be built before getBitmap is called.
	 */
	public BitmapCache(Resources resources)
	{
		BitmapCache.resources = resources;

		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
	}

	public static Bitmap getBitmap(int res)
	{
		if (!bitmapCache.containsKey(res) || bitmapCache.get(res) == null ||bitmapCache.get(res).isRecycled())
		{
			bitmapCache.put(res, BitmapFactory.decodeResource(resources, res, options));
		}

		return bitmapCache.get(res);
	}
}
