package br.com.talvotec.appmobilemotorista.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText in the shape of a mask where each '#' takes one digit, e.g. "(##)#####-####".
 */
public class MaskPhone {

    private static String unmask(String s) {
        return s.replaceAll("\\D", "");
    }

    /**
     * A watcher that rewrites the field's digits into the mask as the user types; the mask's own
     * characters are written only up to the last digit.
     */
    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            boolean isUpdating;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating)
                    return;
                String digits = unmask(s.toString());
                StringBuilder masked = new StringBuilder();
                int next = 0;
                for (int i = 0; i < mask.length() && next < digits.length(); i++) {
                    char m = mask.charAt(i);
                    masked.append(m == '#' ? digits.charAt(next++) : m);
                }
                isUpdating = true;
                editText.setText(masked.toString());
                editText.setSelection(masked.length());
                isUpdating = false;
            }
        };
    }
}
