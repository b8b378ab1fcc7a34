/*
 * Adds no behaviour to the platform clock; the two-argument constructor lets layouts inflate it by
 * this class name.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The running clock of the attendance screen: the platform's DigitalClock, which shows the time
 * to the second and updates itself.
 */
public class DigitalClock extends android.widget.DigitalClock {

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
