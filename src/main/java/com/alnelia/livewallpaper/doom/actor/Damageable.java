/*
 * Holds the combat state shared by sprites that can be hit; takeDamage returns true only on the
 * killing hit, and while armor is positive health loses half the damage.
 */
package com.alnelia.livewallpaper.doom.actor;

public class Damageable extends Sprite{

	public boolean gibbed;	
	public int health;
	public int armor;
	public boolean hurt;
	public int targetId = -1;
	public int state;
	public Damageable target;
	public boolean dead;
	
	public final boolean takeDamage(int damage){
		if (health <= 0)
			return false;
		
		if (armor > 0){
			armor -= damage;
			health -= (damage/2);
		} else {
			health -= damage;
		}
		
		hurt = true;
		
		return health <= 0;
	}
	
}
