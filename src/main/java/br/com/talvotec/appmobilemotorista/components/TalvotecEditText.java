/*
 * An EditText that, when BLLUtil reports a background color other than black, makes its own
 * background transparent and paints that color as a thin border on the sides and bottom, plus the
 * hint in small text above the content once text is present. Text changes and key presses are
 * forwarded to an optional TextEdit listener, which is detached during setText so that
 * programmatic text does not notify it. Validity is delegated to an optional Check run on the
 * current text.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;

/**
 * Objeto semelhante a um edittext, porém com uma borda desenhada na cor de fundo definida.
 * 
 * <ul>
 * <li>Eventos: setEditTextListener() para o onTextChange e onKeyDown.</li>
 * <li>Validação: setChecker() define a validacao. isValid() para verificar estado atual da validacao.</li>
 * </ul>
 * 
 * @see BLLUtil
 * */
public class TalvotecEditText extends EditText {

	public interface TextEdit {
		void onTextChange(TalvotecEditText sender);
		void onKeyDown(TalvotecEditText sender, int keyCode, KeyEvent event);
	}
	
	public interface Check {
		boolean isValid(String value);
	}
	
	private TextEdit textEdit;
	private Check check;

	public TalvotecEditText(Context context) {
		super(context);
		initColor();
	}

	public TalvotecEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColor();
	}

	public TalvotecEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColor();
	}

	/**
	 * The Paint stays null when the background is black, and onDraw then adds nothing. Its 11dp
	 * text size is used only for the hint.
	 */
	private void initColor() {
		int color = BLLUtil.getBackgroundColor(this);
		if (color != Color.BLACK) {
			this.color = new Paint();
			this.color.setColor(color);
			this.color.setTextSize(BLLUtil.convertDpToPx(getContext(), 11));

			// Clears the solid background so that only the painted border shows.
			setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public void setEditTextListener(TextEdit textEdit) {
		this.textEdit = textEdit;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (this.textEdit != null)
			this.textEdit.onTextChange(this);
		
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (this.textEdit != null)
			this.textEdit.onKeyDown(this, keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// super.setText fires onTextChanged. With the field cleared, that call skips onTextChange,
		// and the listener is restored afterwards.
		TextEdit textEdit = null;
		if (this.textEdit != null) {
			textEdit = this.textEdit;
			this.textEdit = null;
		}
		
		super.setText(text, type);
		
		if (textEdit != null)
			this.textEdit = textEdit;
	}

	public void setChecker(Check check) {
		this.check = check;
	}
	
	public boolean isValid() {
		// A missing checker counts as valid.
		return (this.check == null || this.check.isValid(getText().toString()));
	}
	
	// Pinta a borda do editor e, havendo texto, o hint acima dele.
	private Paint color;
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.color != null) {
			// The border is 1dp thick. For example, at density 2 the margin is 2, so ys is sy - 8
			// and the side ticks are 4dp tall.
			float margin = BLLUtil.convertDpToPx(getContext(), 1);
			int sy = (int)(getHeight() - margin);
			int ys = sy - (int)(margin * 4);
			int sx = (int)(getWidth() - margin);
			int xs = getWidth();
			// i < margin compares an int with a float, so a margin of 1.5 still draws two lines.
			for (int i = 0; i < margin; i++) {
				canvas.drawLine(i, ys, i, sy, this.color);
				canvas.drawLine(sx + i, ys, sx + i, sy, this.color);
				canvas.drawLine(0, sy + i, xs, sy + i, this.color);
			}
			
			if (getText() != null && getText().length() > 0) {
				if (getHint() != null && getHint().length() > 0) {
					// The hint baseline sits at 9dp, and the hint is indented 18dp from the left.
					canvas.drawText(getHint().toString(), (int)(9 * margin) * 2, (int)(9 * margin), this.color);
				}
			}
		}
		
		// The parent draws after the border, so the text lands on top of it.
		super.onDraw(canvas);
	}
}
