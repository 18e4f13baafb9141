/*
 * Edits an integer preference in a dialog that shows a large value label above a SeekBar. The
 * suffix, default and maximum come from the android-namespace attributes "text", "defaultValue" (5
 * if absent) and "max" (100 if absent). The dialog view reads the persisted value into progress
 * and shows it one higher than stored. Every slider move is persisted at once and passed to change
 * listeners.
 */
package com.alnelia.livewallpaper.doom;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
    private SeekBar seekBar;
    private TextView valueText;
    private Context context;

    private String suffix;
    /**
     * progress holds the stored, zero-based value, while the label always shows progress + 1.
     */
    private int defaultValue, maxValue, progress = 1;

    public SeekBarPreference(Context context, AttributeSet attrs)
	{
        super(context, attrs);
        this.context = context;

        suffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 5);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    @Override 
    protected void onBindDialogView(View view)
	{
        super.onBindDialogView(view);
        // Runs after onCreateDialogView has created seekBar, reapplying the max and the progress
        // read there.
        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);
    }

    @Override 
    protected View onCreateDialogView()
	{
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6,6,6,6);

        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueText.setTextSize(32);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueText, params);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (shouldPersist())
            progress = getPersistedInt(defaultValue);

        // shown value is one-based
        String text = String.valueOf(progress + 1);
        valueText.setText(suffix == null ? text : text.concat(suffix));
        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);
        return layout;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch)
	{
        // Dragging to 4 with the suffix " sec" shows "5 sec" and stores 4.
        String text = String.valueOf(value + 1);
        valueText.setText(suffix == null ? text : text.concat(suffix));
        if (shouldPersist())
            persistInt(value);
        callChangeListener(new Integer(value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek)
	{}

    @Override
    public void onStopTrackingTouch(SeekBar seek)
	{}

    @Override 
    protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
        super.onSetInitialValue(restore, defaultValue);

        // Restoring reads the persisted value, falling back to the attribute default, or uses 0
        // when not persisting; otherwise the framework-supplied default must be an Integer for the
        // cast.
        if (restore)
            progress = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
        else
            progress = (Integer)defaultValue;
    }
}
