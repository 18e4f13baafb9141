/*
 * Orders Sprite objects by ascending y using Float.compare, so a lower y sorts first; any
 * non-Sprite argument fails the cast.
 */
package com.alnelia.livewallpaper.doom;

import com.alnelia.livewallpaper.doom.actor.Sprite;

import java.util.Comparator;

final class ItemComparator implements Comparator
{
    private BackgroundLoader owner;

    ItemComparator(BackgroundLoader owner)
	{
        this.owner = owner;
    }

	@Override
    public final int compare(Object o, Object o1)
    {
        Sprite a = (Sprite)o;
        Sprite b = (Sprite)o1;
        return Float.compare(a.y, b.y);
    }
}
