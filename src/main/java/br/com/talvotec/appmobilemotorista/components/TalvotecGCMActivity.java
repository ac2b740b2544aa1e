/*
 * An activity base that, on creation, stores a null GCM token with the current time and then
 * registers the device with GCM on a background task when the stored token is empty or older than
 * 48 hours. A failed registration retries until a per-instance counter of 10 is used up. The
 * static registrationId is shared by all instances. While the activity is resumed, local
 * broadcasts on a fixed action pass their "message" extra to receiveMessage, which subclasses
 * override.
 */
package br.com.talvotec.appmobilemotorista.components;

import br.com.talvotec.appmobilemotorista.BuildConfig;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.talvotec.appmobilemotorista.gcm.Config;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

/**
 * Activity com integração com GCM.
 * 
 * Registra o aparelho no GCM e repassa as mensagens recebidas para receiveMessage(),
 * que os herdeiros podem sobrescrever.
 * */
public class TalvotecGCMActivity extends TalvotecActivity {
	
	private static String registrationId;
	
	public TalvotecGCMActivity(boolean hasDoubleClickOnBack) {
		super(hasDoubleClickOnBack);
	}
	
	private int tries = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Global.getInstance().setGCMToken(null, new Date().getTime()); // Força a atualizacao do GCM.
		try {
			registrationId = Global.getInstance().getGCMToken();
			
			long diff = new Date().getTime() - Global.getInstance().getGCMTokenDate();
			// 172800000 ms equals 48 × 3600 × 1000. A token saved 50 hours ago therefore triggers
			// registration.
			if (TextUtils.isEmpty(registrationId) || diff > 172800000) { // > 48h
				register();
			}	
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	private void register() {
		final TalvotecAsyncTask task = new TalvotecAsyncTask(TalvotecGCMActivity.this) {
			@Override
			protected void doInBackground() {
				GoogleCloudMessaging gcm;
				try {
					gcm = GoogleCloudMessaging.getInstance(TalvotecGCMActivity.this.getBaseContext());
					// If an exception is thrown, registrationId keeps its previous value, so
					// onPostExecute retries only when that value is empty.
					registrationId = gcm.register(BuildConfig.GCM_SENDER_ID);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}

			@Override
			protected void onPostExecute() {
				if (TextUtils.isEmpty(registrationId)) {
					// tries starts at 10 and drops on each empty result. The tenth failure brings
					// it to 0, which stops the retries after ten attempts.
					tries--;
					if (tries > 0) {
						register();
					}
				} else {
					Global.getInstance().setGCMToken(registrationId, new Date().getTime());
				}
			}
		};

		task.start();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set on every broadcast, including ones without extras.
			Config.GCM_HANDLED = true;

			if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
				receiveMessage(intent.getExtras().getString("message"));
			}
		}
	};
	
	// Virtual para permitir que o aplicativo lide com a mensagem do GCM.
	public void receiveMessage(String message) { }

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means messages reach receiveMessage only
		// while the activity is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("br.com.talvotec.appmobilecolaborador.gcm"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	@Override
	public Class<?> getService() {
		return null;
	}
}
