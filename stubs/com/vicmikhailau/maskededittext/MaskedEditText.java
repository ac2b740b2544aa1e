// Stand-in for MaskedEditText by VicMikhailau (com.vicmikhailau.maskededittext), which no Maven
// registry reachable here serves. An EditText whose mask comes from the layout attribute app:mask
// (declared in res/values/attrs_maskededittext.xml): each '*' takes one typed character, the other
// characters are written in as the user types. Without a mask it is a plain EditText.
package com.vicmikhailau.maskededittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {
    private MaskedWatcher maskedWatcher;

    public MaskedEditText(Context context) {
        super(context);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The attribute lives in the app's own resources, so it is looked up by name.
        int maskAttr = context.getResources().getIdentifier("mask", "attr", context.getPackageName());
        if (attrs == null || maskAttr == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{maskAttr});
        String mask = a.getString(0);
        a.recycle();
        if (mask != null && !mask.isEmpty()) {
            maskedWatcher = new MaskedWatcher(mask);
            addTextChangedListener(maskedWatcher);
            if (length() > 0) {
                setText(getText().toString());
            }
        }
    }

    /** The text without the mask's characters (the whole text when there is no mask). */
    public String getUnMaskedString() {
        String text = getText() == null ? "" : getText().toString();
        return maskedWatcher == null ? text : maskedWatcher.unMask(text);
    }
}
