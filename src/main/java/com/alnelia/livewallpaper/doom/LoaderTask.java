/*
 * A Runnable that calls load on the BackgroundLoader it was given, on whatever thread runs it.
 */
package com.alnelia.livewallpaper.doom;

final class LoaderTask implements Runnable
{
    private BackgroundLoader owner;

    LoaderTask(BackgroundLoader owner)
	{
        this.owner = owner;
    }

	@Override
    public final void run()
    {
        owner.load();
    }
}
