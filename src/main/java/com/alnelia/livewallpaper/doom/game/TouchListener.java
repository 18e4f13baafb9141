/*
 * Passes each touch on the game view to the game thread, whose return value decides whether the
 * event counts as consumed.
 */
package com.alnelia.livewallpaper.doom.game;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	
	private GameView view;
	
	TouchListener(GameView view)
	{
		this.view = view;
	}

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
                return view.getThread().handleTouch(event); 
        }     
}
