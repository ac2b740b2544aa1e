/*
 * Builds a title-less dialog whose ListView is filled by an asynchronous request to the message
 * API. A tap stores the tapped item in selectedMessage, then forwards the tap to the caller's
 * listener with the row position as the which argument. The getters read selectedMessage and fall
 * back to "" and 0 while nothing is tapped. If the request fails, the dialog closes itself and
 * passes the error to RestUtils.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.AdpRun;
import br.com.talvotec.appmobilemotorista.models.DTOMsg;
import br.com.talvotec.appmobilemotorista.models.DTOObjectNamed;
import br.com.talvotec.appmobilemotorista.rest.MessageAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;

import java.util.List;

import retrofit.client.Response;

/**
 * Lists the preset messages (GET /Mensagem) the driver can send to the passenger. Tapping one
 * selects it and calls the caller's listener, which reads it with getSelectedName or getSelectedId.
 */
public class MessageDialogFragment extends DialogFragment {

	protected DialogInterface.OnClickListener mOnClickListener;

	private AdpRun mAdapter;
	private DTOObjectNamed selectedMessage;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Dialog dialog = new Dialog(getActivity());

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(R.layout.dialog_message);

		// Reset on every creation, so a choice from an earlier showing of this fragment does not
		// carry over.
		selectedMessage = null;
		// A new adapter each time, so the list starts empty and only the request below fills it.
		mAdapter = new AdpRun(getActivity());

		ListView listView = (ListView) dialog.findViewById(R.id.listViewMessages);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before the listener runs, so getSelectedName and getSelectedId already
				// return this row inside the listener.
				selectedMessage = mAdapter.getItem(position);
				if (mOnClickListener != null) {
					// The row position goes in as the which argument, e.g. 2 for the third
					// message, rather than a dialog button constant.
					mOnClickListener.onClick(getDialog(), position);
				}
			}
		});

		MessageAPIClient.getInstance().getMessages(new RestCallback<List<DTOMsg>>() {
			@Override
			public void successApi(List<DTOMsg> dtoMsgs, Response response) {
				// A null body leaves the list empty and the dialog open.
				if (dtoMsgs == null) {
					return;
				}
				for (DTOMsg msg : dtoMsgs) {
					// Each DTOMsg is wrapped in a DTOObjectNamed, whose name and id the getters
					// below return.
					mAdapter.add(new DTOObjectNamed(msg));
				}
				// Rows are only drawn after this call, once all messages have been added.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void failure(RestError error) {
				// Closes the dialog, which would stay empty, and shows the error.
				if (!isAdded()) {
					// A detached fragment has no activity to dismiss from or to show the error on.
					return;
				}
				// Allows state loss because the callback can arrive after the host has saved its
				// state, when a plain dismiss would throw.
				dismissAllowingStateLoss();
				RestUtils.handleError(getActivity(), error);
			}
		});

		return dialog;
	}

	public String getSelectedName() {
		return selectedMessage != null ? selectedMessage.getName() : "";
	}

	/**
	 * 0 while no message has been tapped.
	 */
	public long getSelectedId() {
		return selectedMessage != null ? selectedMessage.getId() : 0;
	}

	/**
	 * Sets the click listener of the message list.
	 *
	 * @param l the click listener
	 */
	public void setOnClickListener(DialogInterface.OnClickListener l) {
		mOnClickListener = l;
	}
}
