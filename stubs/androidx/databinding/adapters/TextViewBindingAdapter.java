// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (data binding runtime, not served on
// Maven Central). Written from the callers: the generated bindings' executeBindings set each bound text
// through setText(TextView, CharSequence); a null text empties the view.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless the view already shows the same characters (keeps cursor and spans). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (TextUtils.equals(text == null ? "" : text, oldText == null ? "" : oldText)) {
            return;
        }
        view.setText(text);
    }
}
