/*
 * Handles the "no" button of the delete dialog by cancelling the dialog, leaving the selected
 * image file untouched.
 */
package com.alnelia.livewallpaper.doom;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener
{
    private DeleteImageListener parent;

    CancelDeleteListener(DeleteImageListener parent)
	{
        this.parent = parent;
    }

	@Override
    public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
	}
}
