/*
 * Numeric keypad dialog at the bottom of the screen: full width, no dimming behind it, screen
 * capture blocked, and outside touches do not cancel it. Each key calls selectNumber with its
 * digit, with -1 for clear or -2 for OK. selectNumber stores the code and notifies
 * mOnClickListener with BUTTON_POSITIVE. The listener then reads the code through getSelectedId,
 * which returns it once and resets it to -3. Dismissal is forwarded to mOnDismissListener.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;

public class PasswordDialogFragment extends DialogFragment {

	/**
	 * -3 means no pending key; 0 to 9 are digits, -1 is clear and -2 is OK.
	 */
	private long mSelectedNumberId = -3;
	private android.view.View mSelectedNumberView;

	protected DialogInterface.OnClickListener mOnClickListener;
	protected DialogInterface.OnDismissListener mOnDismissListener;

	View mButtonOne;

	View mButtonTwo;

	View mButtonThree;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Dialog dialog = new Dialog(getActivity());

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(R.layout.dialog_password);
		
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.DialogPasswordAnimation);
		// FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		dialog.setCanceledOnTouchOutside(false);
		
		android.view.WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
		
		wlmp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		wlmp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		dialog.getWindow().setAttributes(wlmp);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		dialog.findViewById(R.id.buttonZero).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectNumber(0, v);
			}
		});

		dialog.findViewById(R.id.buttonOne).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(1, v);
			}
		});

		dialog.findViewById(R.id.buttonTwo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v){
				selectNumber(2, v);
			}
		});

		dialog.findViewById(R.id.buttonThree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(3, v);
			}
		});

		dialog.findViewById(R.id.buttonFour).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(4, v);
			}
		});

		dialog.findViewById(R.id.buttonFive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(5, v);
			}
		});

		dialog.findViewById(R.id.buttonSix).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(6, v);
			}
		});

		dialog.findViewById(R.id.buttonSeven).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(7, v);
			}
		});

		dialog.findViewById(R.id.buttonEight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(8, v);
			}
		});

		dialog.findViewById(R.id.buttonNine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(9, v);
			}
		});

		dialog.findViewById(R.id.buttonClear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(-1, v);
			}
		});

		dialog.findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				selectNumber(-2, v);
			}
		});

		// Runs after the listeners are set and fills mButtonOne to mButtonThree through the
		// generated binder, using the dialog as the view source.
		ButterKnife.bind(this, dialog);

		return dialog;
	}

	/**
	 * Sets the click listener of the dialog buttons.
	 * 
	 * @param l the click listener
	 *
	 */
	public void setOnClickListener(android.content.DialogInterface.OnClickListener l) {
		mOnClickListener = l;
	}

	/**
	 * Sets the dismiss listener of the dialog.
	 *
	 * @param l the dismiss listener
	 *
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener l) {
		mOnDismissListener = l;
	}

	/**
	 * The listener receives null instead of the dialog, so it has to call getSelectedId to learn
	 * which key was pressed. For example, if 7 is pressed and the listener calls getSelectedId, it
	 * gets 7.
	 */
	private void selectNumber(long number, android.view.View view) {
		mSelectedNumberId = number;
		mSelectedNumberView = view;

		if (mOnClickListener != null) {
			mOnClickListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
		}
	}

	public long getSelectedId() {
		long returnId = mSelectedNumberId;

		// Resetting means a second read without a new key press returns -3; in the example above,
		// a second call after 7 gives -3 instead of 7 again.
		mSelectedNumberId =  -3;

		return returnId;
	}

	@Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first so the fragment finishes its own dismiss handling; the
        // listener gets null rather than the dialog.
        super.onDismiss(dialog);

		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss(null);
		}
    }
}
