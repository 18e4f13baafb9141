/*
 * Accepts any file or directory whose name contains ".jpg", using the same case-sensitive
 * substring test as ImageFileFilter.
 */
package com.alnelia.livewallpaper.doom;

import java.io.File;
import java.io.FileFilter;

final class JpgFileFilter implements FileFilter
{
    private BackgroundLoader owner;

    JpgFileFilter(BackgroundLoader owner)
	{
        this.owner = owner;
    }

	@Override
    public final boolean accept(File pathname)
    {
       return pathname.getName().contains(".jpg");
    }
}
