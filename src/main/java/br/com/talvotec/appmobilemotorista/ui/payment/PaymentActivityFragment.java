/*
 * Runs the end-of-ride payment screen: it takes the fare Value from its arguments and the current
 * run and auction winner from Global, fills the form, and posts the payment to a link read from
 * the auction winner. onCreateView uses the winner's links to decide whether the fare comes from
 * the taximeter (field locked) or is typed by the driver, and whether a password is required. In
 * one flow, payRun opens a PasswordDialogFragment keypad that appends digits to mPasswordEditText,
 * and payForRun then confirms, validates and calls newPayment. In the other flow, payForRunPT
 * posts the fare and chosen payment type through resultFinish. Both flows hand a success to
 * PaymentActivity.runPayed, and onPause ends the activity.
 */
package br.com.talvotec.appmobilemotorista.ui.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.CurrencyEditText;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.PasswordDialogFragment;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog.DialogResult;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.models.Value;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionWinner;
import br.com.talvotec.appmobilemotorista.rest.RestParams;
import br.com.talvotec.appmobilemotorista.rest.RunPubNubAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.requests.PaymentRequest;
import br.com.talvotec.appmobilemotorista.util.AnimationHelper;
import br.com.talvotec.appmobilemotorista.util.CurrencyUtils;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.NetworkUtils;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Finalização de corrida
 */
public class PaymentActivityFragment extends Fragment {

	private static final String TAG = "PaymentActivityFragment";
	/**
	 * Bundle key under which newInstance stores the fare Value and onCreate reads it back.
	 */
	private static final String TAXIMETER_VALUES = "br.com.talvotec.appmobilemotorista.ui.payment.TAXIMETER_VALUES";
	/**
	 * Set in onCreateView when the winner offers a without-password payment link. When true, the
	 * password field is hidden and finishPay skips the password checks.
	 */
	boolean paymentWithOutPassword = false;
	/**
	 * Set to true just before each payment request is sent and reset to false whenever the view is
	 * created.
	 */
	boolean mBlockBackPress = false;
	/**
	 * True when the winner offers a get-value payment link. In that case the fare stays in mValues
	 * and the value field is locked; otherwise every send path rebuilds mValues from the typed
	 * value.
	 */
	boolean taximetroTalvotec = false;
	/**
	 * Tracks whether this fragment has shown the keypad dialog and not yet dismissed it. Every
	 * show call checks it together with isVisible and isAdded, so the dialog is never shown twice.
	 */
	boolean fragmentAdded = false;
	/**
	 * After a dialog about a missing or wrong value, moves focus back to the value field and
	 * raises the keyboard.
	 */
	private DialogResult resultValue = new DialogResult() {
		@Override
		public void result(int button, String info) {
			txtFnsValue.requestFocus();
			BLLUtil.showKeyboard(txtFnsValue);
		}
	};
	/**
	 * After a dialog about the password, clears the digits typed so far and reopens the keypad.
	 */
	private DialogResult resultPassword = new DialogResult() {
		@Override
		public void result(int button, String info) {
			mPasswordEditText.requestFocus();
			mPasswordEditText.setText("");
			showKeyBoard();
		}
	};
	private DialogResult resultError = new DialogResult() {
		@Override
		public void result(int button, String info) {
		}
	};
	private ProgressDialog progressDialog;
	private PaymentActivity activity;
	/**
	 * Payment method code: 0 means none chosen yet, money sets 4, debit sets 3 and credit sets 2.
	 * resultFinish refuses to send while it is 0 and otherwise sends it as FormaPagamentoId.
	 */
	private int payment_type = 0;
	private DTORun run;
	private AuctionWinner auctionWinner;
	private Value mValues;
	/**
	 * Target of the next request. onCreateView sets it to a payment link, resultFinish switches it
	 * to the ride-finish link, and newPayment sets it again before posting.
	 */
	private String url;
	/**
	 * Counts touches on a non-empty password field while the keypad is not added. On the third
	 * touch the keypad is dismissed and the count goes back to 0.
	 */
	private long countShow = 0;
	/**
	 * Handles the answer to the dialog opened by payForRunPT. The fare is read first, for any
	 * button: from mValues on the taximeter, otherwise parsed from the field and stored into
	 * mValues as both value and display value.
	 */
	private DialogResult resultFinish = new DialogResult() {
		@Override
		public void result(int button, String input) {
			if (activity == null) {
				return;
			}
			double valorCorrida = 0;

			if (PaymentActivityFragment.this.taximetroTalvotec) {
				valorCorrida = PaymentActivityFragment.this.mValues.getValue();
			} else {
				valorCorrida = txtFnsValue.getParsedValue();
				Value value = new Value();
				value.setDisplayValue((float) valorCorrida);
				value.setValue((float) valorCorrida);
				PaymentActivityFragment.this.mValues = value;
			}

			// Button 2 is the "yes" answer; any other button returns here after only the fare
			// update above.
			if (button == 2) {

				try {


					// The driver must pick money, debit or credit first; code 0 shows a prompt and
					// sends nothing.
					if (PaymentActivityFragment.this.payment_type == 0) {
						TalvotecDialog.openDialog(PaymentActivityFragment.this.activity, R.string.f_finish_type_select_payment_type, 0, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
						return;
					}

					if (valorCorrida == 0) {
						TalvotecDialog.openDialog(PaymentActivityFragment.this.activity, R.string.f_finish_type_empty_field, R.string.f_finish_type_value, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
						return;
					}

					// Out-of-range fares are routed into the catch, so for example 1500.0 gets the
					// same wrong-value dialog and Crashlytics record as any other exception in
					// this block.
					if (valorCorrida < 0 || valorCorrida > 1000) {
						throw new NumberFormatException();
					}
				} catch (Exception e) {
					TalvotecDialog.openDialog(PaymentActivityFragment.this.activity, R.string.f_finish_type_wrong_value, R.string.f_finish_type_fill_correctly_value, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
					FirebaseCrashlytics.getInstance().recordException(e);
					return;
				}

				// With no auction winner there is no link to post to, so the status is forced free
				// and no request is sent.
				if (PaymentActivityFragment.this.auctionWinner != null) {
					HashMap<String, String> params = new RestParams(PaymentActivityFragment.this.activity).getParams();

					Location lastKnownLocation = TalvotecLocationManager.getInstance(getActivity()).getLastKnownLocation();

					if (lastKnownLocation != null) {
						params.put("Latitude", String.valueOf(lastKnownLocation.getLatitude()));
						params.put("Longitude", String.valueOf(lastKnownLocation.getLongitude()));
					}

					// Example: a fare of 25.5 paid by credit sends ValorCorrida "25.5" and
					// FormaPagamentoId "2", along with the location if one is known.
					params.put("ValorCorrida", String.valueOf(valorCorrida));
					params.put("FormaPagamentoId", String.valueOf(PaymentActivityFragment.this.payment_type));

					LoadingUtils.getsInstance(PaymentActivityFragment.this.activity, activity).startLoading(R.string.send_value_colab);

					mBlockBackPress = true;

					// Replaces the payment link chosen in onCreateView with the winner's
					// ride-finish link.
					url = PaymentActivityFragment.this.auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerRide().getFinish().getHref();

					RunPubNubAPIClient.getInstance().paymentPersonalPubNub(url, params, new Callback<ResponseBody>() {
						@Override
						public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
							Timber.i("paymentPersonalPubNub-onResponse");
							LoadingUtils.getsInstance(PaymentActivityFragment.this.activity, activity).endLoading();
							PreferenceHelper.storeShowPayed(activity, true);
							activity.runPayed(PaymentActivityFragment.this.taximetroTalvotec, PaymentActivityFragment.this.mValues, PaymentActivityFragment.this.payment_type);
						}

						@Override
						public void onFailure(Call<ResponseBody> call, Throwable t) {
							Timber.i("paymentPersonalPubNub-onFailure");
							LoadingUtils.getsInstance(PaymentActivityFragment.this.activity, activity).endLoading();
							TalvotecDialog.openDialog(activity, activity.getString(R.string.f_ops), activity.getString(R.string.f_server_error), activity.getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE, resultError);
						}
					});
				} else {
					Status.setCurrent(Status.ForceFree);
				}
			}
		}
	};

	ImageView mImgPayMoney;

	ImageView mImgPayDebit;

	ImageView mImgPayCredit;

	LinearLayout mLinearLayoutTypePaymentsPT;

	Button mBtnFnsPay;

	Button btnPayPay;
	Button mBtnFnsMoney;

	TextView txtFnsName;

	CurrencyEditText txtFnsValue;

	TextView txtFinishMessage;

	CurrencyEditText txtFnsLiquidValue;

	TextView txtFnsLiquid;

	CurrencyEditText txtFnsDiscountValue;

	TextView txtFnsDiscount;

	TextInputLayout mPassword;

	EditText mPasswordEditText;

	LinearLayout mSendButtons;

	LinearLayout mPayButtons;

	LinearLayout mLinearLayoutCallCenterLay;

	TextView txtFinishValueTitle;
	PasswordDialogFragment mPasswordDialogFragment;

	/**
	 * Fragments need a public no-argument constructor so the system can re-create them; values
	 * arrive through newInstance arguments instead.
	 */
	public PaymentActivityFragment() {
	}

	public static PaymentActivityFragment newInstance(Value values) {
		PaymentActivityFragment fragment = new PaymentActivityFragment();
		Bundle args = new Bundle();
		args.putSerializable(TAXIMETER_VALUES, values);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mValues = (Value) getArguments().getSerializable(TAXIMETER_VALUES);
		}
		run = Global.getInstance().getRun();
		auctionWinner = Global.getInstance().getAuctionWinner();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getView();
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_payment, container, false);
		// Fills every view field and click handler; all code below depends on these fields being
		// set.
		ButterKnife.bind(this, view);

		PaymentActivity activity = (PaymentActivity) getActivity();

		// With no winner, the flags keep their defaults and populateValues later shows the
		// server-inaccessible dialog.
		if (auctionWinner != null) {

			if (auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment() != null && auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getGetValue() != null &&
					auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getGetValue().getHref() != null) {
				taximetroTalvotec = true;
			} else {
				taximetroTalvotec = false;

				// When there is no taximeter value, the fare starts at zero so populateValues
				// shows zero formatted as money for the driver to overwrite.
				Value values = new Value();

				values.setValue(0);
				values.setDisplayValue(0);

				mValues = values;
			}


			// The without-password link takes precedence. Otherwise the with-password link is used
			// and password entry stays required.
			if (auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment() != null) {

				if (auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithoutPassword() != null &&
						auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithoutPassword().getHref() != null) {
					url = auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithoutPassword().getHref();
					paymentWithOutPassword = true;
				} else {
					url = auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithPassword().getHref();
					paymentWithOutPassword = false;
				}
			}
		}

		mBlockBackPress = false;
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Gaining focus opens the keypad dialog; the system keyboard is hidden in either case.
		mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused) {
					showKeyBoard();
				}
				BLLUtil.hideKeyboard(mPasswordEditText);
			}
		});

		// Sets the input type to TYPE_NULL only while the field handles the touch, so the caret
		// and focus move without raising the system keyboard. The type is restored right
		// afterwards and the keypad is opened instead.
		mPasswordEditText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// The keypad is dismissed here only while fragmentAdded is set but the dialog is
				// not added: at once when the field is empty, otherwise on every third such touch.
				if (mPasswordDialogFragment != null && fragmentAdded) {
					if (mPasswordDialogFragment.isCancelable()) {
						if (!mPasswordDialogFragment.isAdded()) {
							if (mPasswordEditText.length() > 0) {
								countShow++;
								if (countShow == 3) {
									fragmentAdded = false;
									mPasswordDialogFragment.dismiss();
									countShow = 0;
								}
							} else {
								fragmentAdded = false;
								mPasswordDialogFragment.dismiss();
							}
						}
					}
				}

				BLLUtil.hideKeyboard(mPasswordEditText);
				int inType = mPasswordEditText.getInputType(); // backup the input type
				mPasswordEditText.setInputType(InputType.TYPE_NULL); // disable softkeyboard
				mPasswordEditText.onTouchEvent(event); // call native handler
				mPasswordEditText.setInputType(inType); // restore input type


				showKeyBoard();
				return true; // consume touch event
			}
		});

		mPasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Once the typed password reaches the password_user2_length resource value, the
				// keyboard is hidden.
				Resources res = mPasswordEditText.getResources();
				final int user2Max = res.getInteger(R.integer.password_user2_length);
				if (mPasswordEditText.getText().toString().length() == user2Max) {
					BLLUtil.hideKeyboard(mPasswordEditText);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Must run after the flags and url above are set, because it chooses which controls to
		// show from them.
		populateValues();

		// If the status is already Free, the activity is told at once that payment is finished.
		if (Status.getCurrent() == Status.Free) {
			activity.finishedPayment();
		}

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a PaymentActivity; any other host makes this cast throw
		// ClassCastException.
		activity = (PaymentActivity) context;
	}

	@Override
	public void onPause() {
		super.onPause();
		Intent returnIntent = new Intent();
		activity.setResult(Activity.RESULT_OK, returnIntent);
		activity.finish();
	}

	public void populateValues() {
		if (activity == null) {
			return;
		}

		// Without an auction winner nothing can be paid, so a dialog that cannot be cancelled
		// closes the activity when OK is pressed.
		if (auctionWinner == null) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.f_ops)
					.setMessage(R.string.f_server_inaccessible)
					.setCancelable(false)
					.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							activity.finish();
						}
					}).show();
		}

		else {
			// The without-password mode shows the method buttons and hides the password. The
			// password mode shows the pay button and hides the finish button and method row.
			if (paymentWithOutPassword) {
				mBtnFnsPay.setVisibility(View.GONE);
				mPassword.setVisibility(View.GONE);
				mPayButtons.setVisibility(View.VISIBLE);
				mLinearLayoutCallCenterLay.setVisibility(View.VISIBLE);
			} else {
				mBtnFnsPay.setVisibility(View.VISIBLE);
				mBtnFnsMoney.setVisibility(View.GONE);
				mLinearLayoutTypePaymentsPT.setVisibility(View.GONE);
			}

			txtFnsValue.setText("");
			mPasswordEditText.setText("");

			if (auctionWinner.getPassenger() != null) {
				if ((auctionWinner.getPassenger().getName() != null)) {
					txtFnsName.setText(auctionWinner.getPassenger().getName());
				}
			}

			// The call-center row is hidden here whatever the mode, including after the
			// without-password branch above made it visible.
			mLinearLayoutCallCenterLay.setVisibility(View.GONE);

			// A taximeter fare is shown as fixed text and cannot be edited.
			if (taximetroTalvotec) {

				if (mValues != null) {
					txtFnsValue.setText(CurrencyUtils.getFloatStr(mValues.getDisplayValue()));
				}
				txtFnsValue.setEnabled(false);

				BLLUtil.hideKeyboard(txtFnsValue);
			} else {
				txtFnsValue.setText(BLLUtil.formatToMoney(activity, mValues.getDisplayValue()));

				txtFnsValue.setEnabled(true);
				txtFnsValue.requestFocus();

				BLLUtil.showKeyboard(txtFnsValue);

				// The touch and key listeners keep the caret at the end, so each new digit is
				// appended to the currency text.
				txtFnsValue.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						txtFnsValue.setSelection(txtFnsValue.getText().length());
						BLLUtil.showKeyboard(txtFnsValue);
						return true;
					}
				});

				txtFnsValue.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						txtFnsValue.setSelection(txtFnsValue.getText().length());
						return false;
					}
				});
			}

			// For user type 3, or when the winner says not to show the ride value, the fare is
			// hidden and a "run finished" message is shown instead.
			if (Global.getInstance().getRun().getUserType() == 3 || (auctionWinner.getShowRideValue() != null && !auctionWinner.getShowRideValue())) {
				txtFinishValueTitle.setVisibility(View.INVISIBLE);
				txtFnsValue.setVisibility(View.GONE);
				txtFinishMessage.setVisibility(View.VISIBLE);
				txtFinishMessage.setText(R.string.run_finished);
			}
		}
	}

	/**
	 * Reads the keypad's last key: -2 dismisses, -1 clears, -3 is ignored and any other value is
	 * appended as a digit. Example: "12" plus key 7 gives "127"; key 5 then gives "1275", and at 4
	 * digits the keypad closes. The dialog is then shown if it is not already shown.
	 */
	private void showKeyBoard() {
		if (mPasswordDialogFragment == null) {
			mPasswordDialogFragment = new PasswordDialogFragment();
		}

		long selectedId = mPasswordDialogFragment.getSelectedId();

		if (mPasswordEditText != null) {
			if (selectedId == -2) {
				if (mPasswordDialogFragment.isCancelable()) {
					if (!mPasswordDialogFragment.isAdded()) {
						fragmentAdded = false;
					}
				}
				mPasswordDialogFragment.dismiss();

			} else if (selectedId == -1) {
				mPasswordEditText.setText("");

			}

			if (selectedId != -1 && selectedId != -2 && selectedId != -3) {
				if (mPasswordEditText.length() > 0) {
					String text = mPasswordEditText.getText().toString();

					if (text.isEmpty()) {
						mPasswordEditText.setText(String.valueOf(selectedId));
					} else {
						mPasswordEditText.setText(text + selectedId);
					}

				} else {
					mPasswordEditText.setText(String.valueOf(selectedId));
				}

				if (mPasswordEditText.length() == 4) {
					fragmentAdded = false;
					mPasswordDialogFragment.dismiss();
				}
			}
			mPasswordEditText.setSelection(mPasswordEditText.length());
		}

		try {
			if (!fragmentAdded && !mPasswordDialogFragment.isVisible() && !mPasswordDialogFragment.isAdded()) {

				fragmentAdded = true;
				mPasswordEditText.requestFocus();

				// Showing through the activity's fragment manager can throw while the activity is
				// going away; such errors are only logged.
				mPasswordDialogFragment.show(getActivity().getSupportFragmentManager(), TAG);
			}

		} catch (IllegalArgumentException e) {
			Timber.e(e);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (activity == null) {
		}
	}

	/**
	 * Fades in the password field and fades out the send and pay buttons, then installs a key
	 * handler for the keypad before showing it.
	 */
	public void payRun() {
		if (activity == null) {
			return;
		}

		AnimationHelper.fadeInAnimation(getActivity(), mPassword);
		AnimationHelper.fadeOutAnimation(getActivity(), mSendButtons, mPayButtons);

		if (mPasswordDialogFragment == null) {
			mPasswordDialogFragment = new PasswordDialogFragment();
		}

		mPasswordDialogFragment.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				long selectedId = mPasswordDialogFragment.getSelectedId();

				if (mPasswordEditText != null) {
					// Unlike showKeyBoard, a -2 key here always clears fragmentAdded before
					// dismissing, so the next show call can reopen the keypad.
					if (selectedId == -2) {
						fragmentAdded = false;
						mPasswordDialogFragment.dismiss();
					}

					if (selectedId == -1) {
						mPasswordEditText.setText("");
					}

					if (selectedId != -1 && selectedId != -2 && selectedId != -3) {
						if (mPasswordEditText.length() > 0) {
							String text = mPasswordEditText.getText().toString();

							if (text.isEmpty()) {
								mPasswordEditText.setText(String.valueOf(selectedId));
							} else {
								mPasswordEditText.setText(text + selectedId);
							}

						} else {
							mPasswordEditText.setText(String.valueOf(selectedId));
						}

						if (mPasswordEditText.length() == 4) {
							fragmentAdded = false;
							mPasswordDialogFragment.dismiss();
						}
					}
				}
				mPasswordEditText.setSelection(mPasswordEditText.length());
			}
		});

		if (!fragmentAdded && !mPasswordDialogFragment.isVisible() && !mPasswordDialogFragment.isAdded()) {

			fragmentAdded = true;
			mPasswordEditText.requestFocus();

			mPasswordDialogFragment.show(activity.getSupportFragmentManager(), TAG);
		}
	}

	/**
	 * Payment starts only when a run exists and is not yet marked paid; otherwise the press does
	 * nothing.
	 */
	public void payForRun() {
		if (run != null) {
			if (!run.isPayed()) {
				finishPay(false);
			}
		}
	}

	/**
	 * The externalPayment flag skips reading and checking the password; payForRun passes false.
	 */
	protected void finishPay(final boolean externalPayment) {
		if (activity == null) {
			return;
		}

		// The typed fare is copied into mValues before the confirmation, so the checks below see
		// the value shown on screen.
		if (!taximetroTalvotec) {
			Value value = new Value();
			value.setDisplayValue((float) txtFnsValue.getParsedValue());
			value.setValue((float) txtFnsValue.getParsedValue());
			mValues = value;
		}

		TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.string.f_pay_to_pay, R.string.f_pay_pay, R.string.f_no, 0, R.string.f_yes, -1, new TalvotecDialog.DialogResult() {
			@Override
			public void result(int button, String input) {
				// Yes = 2
				if (button == 2) {
					// Every check below runs even after an earlier one fails, so more than one
					// dialog can open. valid only decides whether newPayment is called.
					boolean valid = true;
					// The waiting dialog opens before validation, so each failing check has to
					// dismiss it again.
					if (PaymentActivityFragment.this.progressDialog == null || !PaymentActivityFragment.this.progressDialog.isShowing()) {
						dialogPayment();
					}

					if (!NetworkUtils.isOnline(activity)) {
						LoadingUtils.getsInstance(PaymentActivityFragment.this.activity, activity).endLoading();
						if(progressDialog != null) progressDialog.dismiss();
						TalvotecDialog.openDialog(activity, PaymentActivityFragment.this.activity.getString(R.string.f_ops), activity.getString(R.string.verifique_sua_conexao_de_internet_e_tente_novamente), activity.getString(R.string.f_ok), 0);
						return;
					}

					String passwordText = null;
					if (!externalPayment) {
						passwordText = mPasswordEditText.getText().toString();
					}

					if (!externalPayment && !paymentWithOutPassword) {
						if (passwordText.length() == 0) {
							LoadingUtils.getsInstance(PaymentActivityFragment.this.activity, activity).endLoading();
							if(progressDialog != null) progressDialog.dismiss();
							TalvotecDialog.openDialog(activity, R.string.f_finish_empty_field, R.string.f_finish_fill_password, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultPassword);
							valid = false;
						} else {
							// The password length must match the password_user2_length resource
							// exactly.
							if (passwordText.length() != getResources().getInteger(R.integer.password_user2_length)) {
								if(progressDialog != null) progressDialog.dismiss();
								LoadingUtils.getsInstance(PaymentActivityFragment.this.activity, activity).endLoading();
								TalvotecDialog.openDialog((TalvotecActivity) getActivity(), R.string.f_finish_wrong_value, R.string.f_finish_fill_correctly_password, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultPassword);
								valid = false;
							}
						}
					}

					if (PaymentActivityFragment.this.txtFnsValue.getText().toString().equals("")) {
						if(progressDialog != null) progressDialog.dismiss();
						LoadingUtils.getsInstance(PaymentActivityFragment.this.activity, activity).endLoading();
						TalvotecDialog.openDialog(activity, R.string.f_finish_empty_field, R.string.f_finish_value, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, resultValue);
						valid = false;
					}

					// A fare of zero or less opens a forbidden dialog, and closing that dialog
					// finishes the activity.
					if (mValues.getValue() <= 0) {
						if(progressDialog != null) progressDialog.dismiss();
						LoadingUtils.getsInstance(PaymentActivityFragment.this.activity, activity).endLoading();
						TalvotecDialog.openDialog(activity, R.string.f_ops, R.string.f_pay_error_forbidden, R.string.f_ok, TalvotecDialog.TIME_10_SECONDS_GRAY, new DialogResult() {
							@Override
							public void result(int button, String input) {
								PaymentActivityFragment.this.activity.finish();
							}
						});
						valid = false;
					}

					if (valid) {
						newPayment();
					}
				}
			}
		});
	}

	public void payForRunPT() {
		if (activity == null) {
			return;
		}

		// The dialog's answer is handled by resultFinish.
		TalvotecDialog.openDialog(activity, R.string.f_finish_type_finish, 0, R.string.f_no, 0, R.string.f_yes, -1, resultFinish);
	}

	private void sendPaymentRequest(String password, float value, float liquidValue, final User user) {
		final PaymentActivity activity = (PaymentActivity) getActivity();
		if (activity == null) {
			return;
		}
		// The loader starts before the network check, so the offline branch has to end it.
		LoadingUtils.getsInstance(activity, activity).startLoading();

		if (!NetworkUtils.isOnline(activity)) {
			LoadingUtils.getsInstance(activity, activity).endLoading();
			TalvotecDialog.openDialog(activity, activity.getString(R.string.f_ops), activity.getString(R.string.verifique_sua_conexao_de_internet_e_tente_novamente), activity.getString(R.string.f_ok), 0);
			return;
		}
		if (run != null && run.getCallId() != null && run.getUserId() == 0) {
			updateRunAndSendPayment(password, value, liquidValue, user);
			return;
		}

		Location lastKnownLocation = TalvotecLocationManager.getInstance(activity).getLastKnownLocation();
		PaymentRequest request = getPaymentRequest(password, value, liquidValue, user, lastKnownLocation);

		mBlockBackPress = true;

		// Success ends the loader and reports payment type 1 to the activity.
		RunPubNubAPIClient.getInstance().paymentPubNub(url, request, new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Timber.i("paymentPubNub-onResponse");
				LoadingUtils.getsInstance(activity, activity).endLoading();
				PreferenceHelper.storeShowPayed(activity, true);
				activity.runPayed(taximetroTalvotec, mValues, 1);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Timber.e(t, "paymentPubNub-onFailure");
			}
		});

	}

	private void updateRunAndSendPayment(final String password, final float value, final float liquidValue, final User user) {

		PaymentActivity activity = (PaymentActivity) getActivity();
		if (activity == null) {
			return;
		}

		sendPaymentRequest(password, value, liquidValue, user);

	}

	/**
	 * Location is set only when one is known; otherwise the request is sent without coordinates.
	 */
	private PaymentRequest getPaymentRequest(String password, float value, float liquidValue, User user, Location lastKnownLocation) {
		PaymentRequest request = new PaymentRequest();
		request.setPassword(password);
		request.setValue(value);
		request.setLiquidValue(liquidValue);
		request.setTechId(27);

		if (lastKnownLocation != null) {
			request.setLatitude(lastKnownLocation.getLatitude());
			request.setLongitude(lastKnownLocation.getLongitude());
		}
		return request;
	}

	/**
	 * Works like a radio choice: the check mark moves to money and is cleared on the other two.
	 * Picking money again leaves the images unchanged. Focus then returns to the value field.
	 */
	public void money() {

		PaymentActivity activity = (PaymentActivity) getActivity();

		if (activity == null) {
			return;
		}

		// The same check-mark swap as in money, applied to debit with code 3.
		if (payment_type != 4) {
			mImgPayMoney.setImageResource(R.drawable.checked);
			mImgPayDebit.setImageBitmap(null);
			mImgPayCredit.setImageBitmap(null);
		}
		payment_type = 4;

		txtFnsValue.requestFocus();
		BLLUtil.showKeyboard(txtFnsValue);
	}

	public void debit() {

		PaymentActivity activity = (PaymentActivity) getActivity();

		if (activity == null) {
			return;
		}

		if (payment_type != 3) {
			mImgPayMoney.setImageBitmap(null);
			mImgPayDebit.setImageResource(R.drawable.checked);
			mImgPayCredit.setImageBitmap(null);
		}

		payment_type = 3;

		txtFnsValue.requestFocus();
		BLLUtil.showKeyboard(txtFnsValue);
	}

	public void credit() {

		PaymentActivity activity = (PaymentActivity) getActivity();

		if (activity == null) {
			return;
		}

		// The same check-mark swap as in money, applied to credit with code 2.
		if (payment_type != 2) {
			mImgPayMoney.setImageBitmap(null);
			mImgPayDebit.setImageBitmap(null);
			mImgPayCredit.setImageResource(R.drawable.checked);
		}

		payment_type = 2;

		txtFnsValue.requestFocus();
		BLLUtil.showKeyboard(txtFnsValue);
	}

	public void dialogPayment() {
		// A new dialog replaces the reference each time, so only the latest one can be dismissed
		// through this field.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(activity.getString(R.string.f_status_waiting));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void newPayment() {
		PaymentActivity activity = (PaymentActivity) getActivity();
		if (activity == null) {
			return;
		}

		// The password stays null in without-password mode, and the url is read again from the
		// winner's links before posting.
		String passwordText = null;

		if (paymentWithOutPassword) {
			url = auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithoutPassword().getHref();
		} else {
			passwordText = mPasswordEditText.getText().toString();
			url = auctionWinner.getLinkAuctionWinner().getLinksAuctionWinnerPayment().getWithPassword().getHref();
		}

		Location lastKnownLocation = TalvotecLocationManager.getInstance(activity).getLastKnownLocation();
		User userPayment = Global.getInstance().getCurrentUser();
		// The request carries mValues' value as the value and its display value as the liquid
		// value.
		PaymentRequest request = getPaymentRequest(passwordText, mValues.getValue(), mValues.getDisplayValue(), userPayment, lastKnownLocation);

		mBlockBackPress = true;

		if(progressDialog == null || !progressDialog.isShowing()) {
			dialogPayment();
		}

		RunPubNubAPIClient.getInstance().paymentPubNub(url, request, new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Timber.i("paymentPubNub-onResponse");
				// Closing the loader and dialog is wrapped so an error there does not stop the
				// response from being handled.
				try {
					LoadingUtils.getsInstance(activity, activity).endLoading();
					progressDialog.dismiss();
				} catch (Exception e) {
					Timber.e(e);
				}

				// Only a successful status clears the winner in Global and hands the result to the
				// activity; any other status shows the server-error dialog.
				if (response.isSuccessful()) {
					Global.getInstance().setAuctionWinner(null);
					PreferenceHelper.storeShowPayed(activity, true);
					activity.runPayed(taximetroTalvotec, mValues, 1);
				} else {
					TalvotecDialog.openDialog(activity, activity.getString(R.string.f_ops), activity.getString(R.string.f_server_error), activity.getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE, resultError);
				}

			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Timber.e(t, "paymentPubNub-onFailure");

				// Only IllegalStateException is caught here, unlike the broader catch in
				// onResponse.
				try {
					LoadingUtils.getsInstance(activity, activity).endLoading();
					progressDialog.dismiss();
				} catch (IllegalStateException e) {
					Timber.e(e);
				}

				TalvotecDialog.openDialog(activity, activity.getString(R.string.f_ops), activity.getString(R.string.f_server_error), activity.getString(R.string.f_ok), TalvotecDialog.TIME_05_SECONDS_BLUE, resultError);
			}
		});
	}

}
