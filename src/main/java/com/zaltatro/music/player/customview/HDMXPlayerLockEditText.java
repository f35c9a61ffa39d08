/*
 * Checks its own text after every edit: it first clears any error state, then passes the text to
 * the listener if exactly four characters remain. setError(boolean) is an overload next to
 * EditText's setError(CharSequence), and it switches between red with a 200 ms vibration and the
 * colors captured at construction.
 */
package com.zaltatro.music.player.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText for a 4-digit PIN: the listener hears the PIN once its fourth digit is typed, and an
 * error state shows in red, with a short vibration, until the text changes again.
 */
public class HDMXPlayerLockEditText extends EditText {

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private OnPinEnteredListener pinEnteredListener;
    private final ColorStateList normalTextColors;
    private boolean error;

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is captured before any red is set, so setError(false) can restore the colors from
        // the layout.
        normalTextColors = getTextColors();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (error) {
                    setError(false);
                }
                // Fires on every edit that leaves four characters, including a deletion from five
                // back to four, so one PIN can be reported more than once.
                if (s.length() == 4 && pinEnteredListener != null) {
                    pinEnteredListener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        pinEnteredListener = listener;
    }

    public void setError(boolean error) {
        this.error = error;
        if (error) {
            setTextColor(Color.RED);
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        } else {
            setTextColor(normalTextColors);
        }
    }
}
