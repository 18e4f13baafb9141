/*
 * Turns StatsRow entries into list views, wrapping each one in a new LinearLayout. Header rows use
 * the separator layout and all other rows use the listitem layout. The label always goes into the
 * Name view, and the value goes into the Number view only where the layout has one.
 */
package com.alnelia.livewallpaper.doom.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelia.livewallpaper.doom.R;

import java.util.List;

public final class StatsAdapter extends ArrayAdapter
{
	private int itemLayout = R.layout.listitem;
	
	public StatsAdapter(Context context, List objects)
	{
		super(context, R.layout.listitem, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		
		StatsRow row = (StatsRow) getItem(position);
		
		// convertView is never reused, so a new view is inflated for every row shown.
		if (!row.isHeader)
		{
			v = new LinearLayout(getContext());
			
			LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(itemLayout, (ViewGroup) v, true);
		} else
		{
			v = new LinearLayout(getContext());
			
			LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.separator, (ViewGroup) v, true);
			
			TextView text = (TextView)v.findViewById(R.id.Name);
			text.setText(row.label);
		}
		
		//label
		TextView text = (TextView)v.findViewById(R.id.Name);
		text.setText(row.label);
		
		//number, absent in some layouts
		text = (TextView)v.findViewById(R.id.Number);
		if (text != null)
                {
		    text.setText(row.value);
                }
		
		return v;
	}
	
	@Override
	public boolean isEnabled(int i)
	{
		// Returning false for every position makes all rows non-selectable and unclickable.
		return false;
	}
}
