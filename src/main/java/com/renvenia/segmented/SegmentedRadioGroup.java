/*
 * Adds no behavior to RadioGroup; its single constructor is the two-argument one that layout
 * inflation uses.
 */
package com.renvenia.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The settings screen's orientation control: a row of radio buttons drawn as joined segments
 * (their look comes from the layout's segment backgrounds).
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
