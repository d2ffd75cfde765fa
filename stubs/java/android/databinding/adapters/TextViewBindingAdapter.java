/*
 * Stands in for the data binding runtime's TextViewBindingAdapter (3.x API): sets a bound text,
 * leaving the view alone when the text is already shown.
 */
package android.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == null ? old.length() == 0 : text.toString().equals(old.toString())) {
            return;
        }
        view.setText(text);
    }
}
