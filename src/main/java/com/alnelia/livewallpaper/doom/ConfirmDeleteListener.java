/*
 * Handles the "yes" button of the delete dialog by deleting the file at the index
 * DeleteImageListener stored.
 */
package com.alnelia.livewallpaper.doom;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    private DeleteImageListener parent;

    ConfirmDeleteListener(DeleteImageListener parent)
	{
        this.parent = parent;
    }

	@Override
    public final void onClick(DialogInterface dialogInterface, int i)
	{
		parent.activity.imageFiles[parent.activity.selectedIndex].delete();
		// Rerunning onResume lists the folder again and rebuilds the gallery adapter, so the
		// deleted image disappears.
		parent.activity.onResume();
	}
}
