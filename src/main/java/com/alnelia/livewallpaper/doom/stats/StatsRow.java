/*
 * Plain holder for one line of the statistics list: its label, its display text, and whether it is
 * a section header.
 */
package com.alnelia.livewallpaper.doom.stats;

public final class StatsRow
{
	public String label;
	public String value;
	public boolean isHeader;
}
