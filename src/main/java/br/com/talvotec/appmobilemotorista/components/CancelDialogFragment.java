package br.com.talvotec.appmobilemotorista.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.rest.TalvotecApolloClient;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import queries.GetRescindReasonsQuery;

/**
 * Lists the reasons the server offers for rescinding the active ride (GraphQL
 * GetRescindReasonsQuery) and lets the driver pick one. The confirm button hands control to the
 * caller's listener, which reads the choice with getSelectedId.
 */
public class CancelDialogFragment extends DialogFragment {

	protected DialogInterface.OnClickListener mOnClickListener;

	private List<GetRescindReasonsQuery.RescindReason> rescindReasons;
	private GetRescindReasonsQuery.RescindReason selectedReason;
	private View selectedView;
	private RecyclerView mRecyclerViewReasons;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Dialog dialog = new Dialog(getActivity());

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(R.layout.dialog_cancel_reason);

		// The same instance is shown again after a dismiss, so the choice starts empty each time.
		selectedReason = null;
		selectedView = null;

		mRecyclerViewReasons = (RecyclerView) dialog.findViewById(R.id.recyclerViewRescindReasons);
		mRecyclerViewReasons.setLayoutManager(new LinearLayoutManager(getActivity()));

		Button buttonConfirm = (Button) dialog.findViewById(R.id.buttonConfirmCancel);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
				}
			}
		});

		loadRescindReasons();

		return dialog;
	}

	private void loadRescindReasons() {
		new TalvotecApolloClient().apolloClient()
				.query(new GetRescindReasonsQuery())
				.enqueue(new ApolloCall.Callback<GetRescindReasonsQuery.Data>() {
					@Override
					public void onResponse(final Response<GetRescindReasonsQuery.Data> response) {
						if (getActivity() == null) {
							return;
						}
						// Apollo calls back off the main thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (response.getData() != null && response.getData().getActiveRide() != null) {
									rescindReasons = response.getData().getActiveRide().getRescindReasons();
									mRecyclerViewReasons.setAdapter(new CancelDialogAdapter(rescindReasons, onItemClick));
								}
							}
						});
					}

					@Override
					public void onFailure(ApolloException e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				});
	}

	/**
	 * The adapter tags each row with its position.
	 */
	private final View.OnClickListener onItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deselectCancel();
			selectedReason = rescindReasons.get((Integer) v.getTag());
			selectedView = v;
			selectedView.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.gray_half));
		}
	};

	/**
	 * The id of the chosen reason: TalvotecMap reads it as the String rescindReasonId ("" when
	 * nothing is chosen). The type follows the caller's variable; the legacy TalvotecMapFragment
	 * reads it as a long, which this value does not hold.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getSelectedId() {
		return (T) (selectedReason != null ? selectedReason.getRescindReasonId() : "");
	}

	/**
	 * Clears the choice, so the driver can pick again.
	 */
	public void deselectCancel() {
		selectedReason = null;
		if (selectedView != null) {
			selectedView.setBackgroundColor(Color.TRANSPARENT);
			selectedView = null;
		}
	}

	/**
	 * Sets the click listener of the confirm button.
	 *
	 * @param l the click listener
	 */
	public void setOnClickListener(DialogInterface.OnClickListener l) {
		mOnClickListener = l;
	}
}
