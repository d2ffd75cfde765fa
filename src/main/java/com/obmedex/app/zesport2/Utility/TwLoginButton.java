package com.obmedex.app.zesport2.Utility;

import android.content.Context;
import android.util.AttributeSet;

import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Twitter log-in button that starts the log-in only while it is checked; a screen checks it
 * once the log-in may run.
 */
public class TwLoginButton extends TwitterLoginButton {
    private boolean isChecked = false;

    public TwLoginButton(Context context) {
        super(context);
    }

    public TwLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean performClick() {
        // Unchecked, a click does nothing.
        return isChecked && super.performClick();
    }
}
