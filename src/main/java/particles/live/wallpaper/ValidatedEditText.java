/*
 * An integer input field that clamps its text to the range from minValue to maxValue when it loses
 * focus or when Done is pressed. Empty text brings back the value it held when focus was gained.
 * The result is then passed to the listener.
 */
package particles.live.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ValidatedEditText extends EditText
        implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * Both bounds are 0 until the setters are called, so every value clamps to 0 before then.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private int lastValue = 0;
    private OnTextChangedListener listener;

    public ValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnEditorActionListener(this);
        setOnFocusChangeListener(this);
    }

    /**
     * Example with min 1 and max 10: "15" becomes 10, "abc" becomes 1, and "" becomes lastValue
     * and is then clamped. Because min is checked first, a low value becomes min even when min is
     * greater than max.
     */
    private void validate(EditText editText) {
        String text = editText.getText().toString();

        // Empty input restores the value held when focus was gained
        Integer value;
        if (text.equals("")) {
            value = lastValue;
        } else {
            try {
                value = Integer.valueOf(text);
            } catch (NumberFormatException ignored) {
                value = minValue;
            }
        }

        if (value.intValue() < minValue) {
            value = minValue;
        } else if (value.intValue() > maxValue) {
            value = maxValue;
        }

        // Rewrites only when the text differs; for example, "007" parses to 7 and is rewritten as
        // "7".
        if(!text.equals(value.toString())) {
            editText.setText(value.toString());
        }

        // The listener is called on every validation, even when the value did not change.
        if(listener != null) {
            listener.onTextChanged(value.toString());
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                validate((EditText) v);
                // Returning true consumes Done, so the keyboard's default action does not run;
                // other actions return false.
                return true;
        }
        return false;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String text = ((EditText) v).getText().toString();
            // Remembers the value shown on gaining focus, so validate can restore it when the
            // field is left empty.
            lastValue = Integer.parseInt(text);
        } else {
            validate((EditText) v);
        }
    }
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }
    public interface OnTextChangedListener {
        void onTextChanged(String newText);
    }
}
