package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;

import java.math.BigDecimal;

/**
 * Money input: the digits typed are cents, and the text is kept as Brazilian currency, e.g.
 * typing 1, 2, 5, 0 shows "R$ 12,50". Any text set on it is read the same way, so "12,50",
 * "12.50" and "R$ 12,50" all show "R$ 12,50". getParsedValue() gives the value as a number.
 */
public class CurrencyEditText extends AppCompatEditText {

    private boolean isUpdating;

    public CurrencyEditText(Context context) {
        super(context);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A numeric keyboard without a digits-only key listener: that listener also filters the
        // text, and would strip the "R$", the comma and the dots written by the watcher below.
        setKeyListener(TextKeyListener.getInstance());
        setRawInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field stays empty, so callers can tell that nothing was typed.
                if (isUpdating || s.length() == 0)
                    return;
                String formatted = BLLUtil.formatToMoney(parse(s.toString()));
                if (!formatted.contentEquals(s)) {
                    isUpdating = true;
                    s.replace(0, s.length(), formatted);
                    isUpdating = false;
                }
                setSelection(s.length());
            }
        });
    }

    /**
     * The value shown, e.g. 12.5 for "R$ 12,50"; 0 when empty.
     */
    public double getParsedValue() {
        return parse(getText() == null ? "" : getText().toString());
    }

    private static double parse(String text) {
        String digits = text.replaceAll("\\D", "");
        if (digits.isEmpty())
            return 0;
        return new BigDecimal(digits).movePointLeft(2).doubleValue();
    }
}
