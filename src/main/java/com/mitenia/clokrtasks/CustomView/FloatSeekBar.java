/*
 * Shows a SeekBar's integer progress as a float from 0 to 10 in tenths. init sets max to 100 and
 * installs an inner int listener that divides each value by 10 and forwards it, with the touch
 * callbacks, to the OnFloatSeekBarChangeListener when one is set. setFloatProgress sets the flag
 * settingValue while it moves the bar, so the inner listener stays silent. It then reports the
 * rounded value itself, once.
 */
package com.mitenia.clokrtasks.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar holding a float value from 0 to 10 in steps of 0.1.
 */
public class FloatSeekBar extends SeekBar {

    /**
     * Ten int steps per unit, so one step is 0.1.
     */
    private static final int STEPS_PER_UNIT = 10;
    private static final int MAX_VALUE = 10;

    private OnFloatSeekBarChangeListener onFloatSeekBarChangeListener;
    /**
     * True only inside setFloatProgress, so the change that setProgress triggers there is not
     * reported a second time.
     */
    private boolean settingValue;

    public interface OnFloatSeekBarChangeListener {
        void onFloatSeekProgressChanged(SeekBar seekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public FloatSeekBar(Context context) {
        super(context);
        init();
    }

    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Max is 10 * 10 = 100 int steps.
        setMax(MAX_VALUE * STEPS_PER_UNIT);
        // Forwards the int callbacks as float values.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!settingValue && onFloatSeekBarChangeListener != null) {
                    // An int progress of 37 is reported as 3.7f.
                    onFloatSeekBarChangeListener.onFloatSeekProgressChanged(seekBar, (float) progress / STEPS_PER_UNIT, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onFloatSeekBarChangeListener != null) {
                    onFloatSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onFloatSeekBarChangeListener != null) {
                    onFloatSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setOnFloatSeekBarChangeListener(OnFloatSeekBarChangeListener listener) {
        onFloatSeekBarChangeListener = listener;
    }

    /**
     * Sets the value, rounded to one decimal, and reports it to the listener with fromUser false,
     * also when it did not change.
     */
    public void setFloatProgress(float value) {
        settingValue = true;
        // Rounds to the nearest step: 2.46f gives round(24.6) = 25, shown as 2.5. SeekBar clamps
        // values outside 0..100.
        setProgress(Math.round(value * STEPS_PER_UNIT));
        settingValue = false;
        if (onFloatSeekBarChangeListener != null) {
            // Reads back getProgress, so the reported value is the rounded and clamped one.
            onFloatSeekBarChangeListener.onFloatSeekProgressChanged(this, (float) getProgress() / STEPS_PER_UNIT, false);
        }
    }
}
