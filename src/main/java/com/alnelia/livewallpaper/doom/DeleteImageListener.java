/*
 * Opens a yes/no confirmation when a gallery image is tapped. It first records the tapped position
 * in the activity so ConfirmDeleteListener knows which file to delete.
 */
package com.alnelia.livewallpaper.doom;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class DeleteImageListener implements AdapterView.OnItemClickListener
{
    final CustomBackgroundActivity activity;

    DeleteImageListener(CustomBackgroundActivity activity)
	{
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long l)
    {
        activity.selectedIndex = index;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setMessage("delete this image?")
               .setCancelable(false)
               .setPositiveButton("yes", new ConfirmDeleteListener(this))
               .setNegativeButton("no", new CancelDeleteListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
