/*
 * Declares a public final class with no fields or methods.
 */
package com.alnelia.livewallpaper.doom;

public final class EmptyHolder
{
}
