/*
 * Touch listener that shows pressed feedback by alpha alone; it watches the events without
 * consuming them.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

/** Dims a view while it is pressed and restores it on release or cancel; clicks still fire. */
public class ButtonTouchFeedback implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
        // Returning false leaves the event to the view's own handling, so clicks and long clicks
        // still work.
        return false;
    }
}
