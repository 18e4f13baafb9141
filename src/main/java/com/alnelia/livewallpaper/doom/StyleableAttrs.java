/*
 * Holds attribute id arrays; galleryAttrs has one entry, read at index 0 by BackgroundAdapter.
 */
package com.alnelia.livewallpaper.doom;

public final class StyleableAttrs
{
	private static int[] CustomBgGallery = {
			  2130771968, 2130771969, 2130771970, 2130771971, 2130771972
			};

	public static final int[] galleryAttrs = {
			android.R.attr.galleryItemBackground
	};
}
