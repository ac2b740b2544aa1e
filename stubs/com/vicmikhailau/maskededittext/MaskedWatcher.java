// Stand-in for MaskedEditText by VicMikhailau (com.vicmikhailau.maskededittext), which no Maven
// registry reachable here serves. A TextWatcher that keeps the text of its field in the shape of a
// mask: each '*' in the mask takes one typed character, every other mask character is written in
// by the watcher. getUnMaskedString() gives the typed characters without the mask.
package com.vicmikhailau.maskededittext;

import android.text.Editable;
import android.text.TextWatcher;

public class MaskedWatcher implements TextWatcher {
    private static final char PLACEHOLDER = '*';

    private final String mask;
    private final int slots;
    private boolean selfChange;
    private String unMasked = "";

    public MaskedWatcher(String mask) {
        this.mask = mask;
        int count = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == PLACEHOLDER) {
                count++;
            }
        }
        this.slots = count;
    }

    /** The typed characters of the text last seen by this watcher, without the mask. */
    public String getUnMaskedString() {
        return unMasked;
    }

    /** Drops the mask's own characters from text and keeps at most as many as the mask has slots. */
    String unMask(String text) {
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length() && raw.length() < slots; i++) {
            char c = text.charAt(i);
            if (c == PLACEHOLDER || mask.indexOf(c) < 0) {
                raw.append(c);
            }
        }
        return raw.toString();
    }

    /** Lays the raw characters into the mask; stops after the last one, so no mask tail is left. */
    String format(String raw) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < raw.length(); i++) {
            char m = mask.charAt(i);
            out.append(m == PLACEHOLDER ? raw.charAt(next++) : m);
        }
        return out.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange) {
            return;
        }
        String raw = unMask(s.toString());
        String formatted = format(raw);
        unMasked = raw;
        if (!formatted.contentEquals(s)) {
            selfChange = true;
            try {
                s.replace(0, s.length(), formatted);
            } finally {
                selfChange = false;
            }
        }
    }
}
