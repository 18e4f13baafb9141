/*
 * Orders sprites by their y coordinate, smallest first; both arguments must be Sprite instances,
 * or the cast throws ClassCastException.
 */
package com.alnelia.livewallpaper.doom.game;

import com.alnelia.livewallpaper.doom.actor.Sprite;

import java.util.Comparator;

final class DepthComparator implements Comparator {
	
	private GameThread owner;
	
	DepthComparator(GameThread owner)
	{
		this.owner = owner;
	}

	@Override
	public final int compare(Object a, Object b) {
		Sprite spriteA = (Sprite) a;
		Sprite spriteB = (Sprite) b;
		return Float.compare(spriteA.y, spriteB.y);
		
	}
}
