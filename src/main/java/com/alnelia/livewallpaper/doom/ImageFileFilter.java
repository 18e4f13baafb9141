/*
 * Accepts any entry whose name contains ".jpg" anywhere, case-sensitively: "bg.jpg" and
 * "bg.jpg.tmp" pass, "bg.JPG" does not.
 */
package com.alnelia.livewallpaper.doom;

import java.io.File;
import java.io.FileFilter;

/**
 *
 * Filter for image files when searching for backgrounds.
 *
 */
final class ImageFileFilter implements FileFilter
{
    private CustomBackgroundActivity activity;

	ImageFileFilter(CustomBackgroundActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean accept(File pathname)
    {
		return pathname.getName().contains(".jpg");
    }
}
