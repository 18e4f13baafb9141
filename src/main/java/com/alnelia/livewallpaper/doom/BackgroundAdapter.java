/*
 * Supplies the custom-background gallery with one thumbnail for each entry of the activity's
 * imageFiles array. Each image is decoded from disk when its view is requested. Both item and id
 * are the position, the same index DeleteImageListener stores.
 */
package com.alnelia.livewallpaper.doom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class BackgroundAdapter extends BaseAdapter
{
    private Context context;
    private int backgroundResId;

    private CustomBackgroundActivity activity;

    public BackgroundAdapter(CustomBackgroundActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;

        // galleryAttrs has one entry, so index 0 is the theme's gallery item background, with 0 as
        // the fallback.
        TypedArray attrs = this.activity.obtainStyledAttributes(StyleableAttrs.galleryAttrs);
        backgroundResId = attrs.getResourceId(0, 0);
        attrs.recycle();
    }

    @Override
    public final int getCount()
	{
        return activity.imageFiles.length;
    }

    @Override
    public final Object getItem(int i)
	{
        return i;
    }

    @Override
    public final long getItemId(int i)
	{
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup)
	{
        ImageView iv = new ImageView(context);
		// A new view is built and the file decoded on every call; a file that fails to decode
		// leaves the frame empty.
		Bitmap bm = BitmapFactory.decodeFile(activity.imageFiles[i].getPath());
        
        iv.setImageBitmap(bm);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new Gallery.LayoutParams(300, 240));
        iv.setBackgroundResource(backgroundResId);
        iv.setPadding(5,5,5,5);
        return iv;
    }
}
