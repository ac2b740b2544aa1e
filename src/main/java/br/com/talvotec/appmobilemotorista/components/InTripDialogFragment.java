/*
 * Shows a full-screen dialog pinned to the top that asks whether the driver is in a trip, using
 * two checkboxes that exclude each other, and reports the answer to the hosting activity.
 * onCreateDialog builds the window and fills the header and description from optional fragment
 * arguments. It also wires the checkboxes so that checking one unchecks the other and records the
 * choice in inTrip. The confirm button casts the activity to InTripDialogListener, passes inTrip
 * to onFinishInTripDialog and dismisses, but only once one of the checkboxes is checked.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.R;

public class InTripDialogFragment extends DialogFragment {
	/**
	 * Argument keys read in onCreateDialog; a caller puts the header and description strings under
	 * these keys before showing the dialog.
	 */
	public static final String BUNDLE_HEADER = "br.com.talvotec.appmobilemotorista.components.InTripDialogFragment.BUNDLE_HEADER";
	public static final String BUNDLE_DESCRIPTION = "br.com.talvotec.appmobilemotorista.components.InTripDialogFragment.BUNDLE_DESCRIPTION";

	protected DialogInterface.OnClickListener mOnClickListener;
	
	/**
	 * Holds the last choice made through the checkboxes and defaults to false; it is passed on
	 * only if a checkbox is checked when confirm is pressed.
	 */
	boolean inTrip = false;
	
	TextView mTextViewHeader;
	TextView mTextViewDescription;
	CheckBox mCheckboxInTripYes;
	CheckBox mCheckboxInTripNo;
	Button mButtonConfirm;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final Dialog dialog = new Dialog(getActivity());
		
		// requestFeature has to come before setContentView, because the window refuses new
		// features once content has been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(R.layout.dialog_intrip);
		
		dialog.getWindow().setGravity(Gravity.TOP);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.DialogCancelAnimation);
		
		android.view.WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
		
		wlmp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		wlmp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		
		dialog.getWindow().setAttributes(wlmp);
		// With a transparent background and MATCH_PARENT in both directions, the layout itself
		// draws everything visible across the whole screen.
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		mTextViewHeader = (TextView) dialog.findViewById(R.id.textViewHeader);
		mTextViewDescription = (TextView) dialog.findViewById(R.id.textViewDescription);
		mButtonConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
		
		Bundle arguments = getArguments();
		// Without arguments, the header and description keep whatever text the layout defines.
		if (arguments != null) {
			mTextViewHeader.setText(arguments.getString(BUNDLE_HEADER));
			mTextViewDescription.setText(arguments.getString(BUNDLE_DESCRIPTION));
		}

		mCheckboxInTripYes = (CheckBox) dialog.findViewById(R.id.checkboxInTripYes);
		mCheckboxInTripNo = (CheckBox) dialog.findViewById(R.id.checkboxInTripNo);

		mCheckboxInTripYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checked transition is handled, so unchecking a box leaves inTrip
				// unchanged. Unchecking the other box fires its listener with isChecked false,
				// which does nothing, so the two listeners do not call each other in a loop.
				if (isChecked) {
					inTrip = true;
					mCheckboxInTripNo.setChecked(false);
				}
			}
		});

		mCheckboxInTripNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					inTrip = false;
					mCheckboxInTripYes.setChecked(false);
				}
			}
		});

		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException if the hosting activity does not implement
				// InTripDialogListener; getActivity returns null once the fragment is detached,
				// which the null check covers.
				InTripDialogListener activity = (InTripDialogListener) getActivity();

				if (activity != null){
					// Confirm does nothing until the driver has picked yes or no, so the dialog
					// stays open.
					if (mCheckboxInTripNo.isChecked() || mCheckboxInTripYes.isChecked()){
						activity.onFinishInTripDialog(inTrip);
						dismiss();
					}
				}
			}
		});

		return dialog;
	}
	
	/**
	 * Sets the click listener of the dialog buttons.
	 * 
	 * @param l the click listener
	 */
	public void setOnClickListener(DialogInterface.OnClickListener l) {
		mOnClickListener = l;
	}

	/**
	 * Callback the hosting activity implements to receive the answer; true means the yes box was
	 * the last one checked.
	 */
	public interface InTripDialogListener {
		void onFinishInTripDialog(boolean isInTrip);
	}
}
