/*
 * Provides a base activity that keeps a Messenger link to a background service while the screen is
 * between onResume and onStop. It also adds shared UI helpers: a loading overlay, action bar
 * control, runtime permission requests, and fetching terms before routing the user onward.
 * onResume clears the stopped flag and connects, and onStop sets it and disconnects; that flag
 * gates every bind attempt, including a connection that completes late. Operations go to the
 * service through doCall, which waits briefly for binding. Replies come back through
 * IncomingHandler, which either opens a dialog or hands the Message to the registered DTOCallback.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.talvotec.appmobilemotorista.constants.Network;
import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.DTOCallback;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.NewDriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.TermAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DriverDeviceInfoRequest;
import br.com.talvotec.appmobilemotorista.service.TalvotecService;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.utils.DatabaseUtils;
import br.com.talvotec.appmobilemotorista.utils.DeviceUtils;
import br.com.talvotec.appmobilemotorista.utils.EventLogger;
import br.com.talvotec.appmobilemotorista.utils.UserUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

import retrofit.client.Response;

import timber.log.Timber;

public abstract class TalvotecActivity extends AppCompatActivity {
	/**
	 * Wraps IncomingHandler and is set as replyTo on every outgoing message, so the service can
	 * address its answers to this activity.
	 */
	private Messenger MsgServiceReceive = new Messenger(new IncomingHandler(this));
	/**
	 * Null until onServiceConnected and again after a disconnect; call checks it before sending
	 * anything.
	 */
	private Messenger MsgServiceSend = null;
	private DTOCallback serviceCallback;
	private boolean isDestroyed;
	private View viwLoading;
	private ArrayList<View> dialogs;
	protected boolean showMessages;
	protected String chatUri;

	/**
	 * Created lazily, so callers never get null. A non-empty list makes onBackPressed ignore the
	 * back key.
	 */
	public ArrayList<View> getDialogs() {
		if (dialogs == null)
			dialogs = new ArrayList<>();
		return dialogs;
	}

	private boolean isActivityVisible;

	public boolean isActivityVisible() {
		return isActivityVisible;
	}

	private boolean actionBarVisible;

	/**
	 * Shows or hides the bar only when its current state differs from the requested one; with no
	 * support action bar the flag is stored but nothing visible changes.
	 */
	public void setActionBarVisible(boolean actionBarVisible) {
		this.actionBarVisible = actionBarVisible;
		if (getSupportActionBar() != null) {
			if (this.actionBarVisible && !getSupportActionBar().isShowing())
				getSupportActionBar().show();
			else if (!this.actionBarVisible && getSupportActionBar().isShowing())
				getSupportActionBar().hide();
		}
	}

	public boolean getActionBarVisible() {
		return actionBarVisible;
	}

	/**
	 * Records the flag without touching the bar, since the support action bar does not exist
	 * before onCreate.
	 */
	public TalvotecActivity(boolean actionBarVisible) {
		super();
		this.actionBarVisible = actionBarVisible;
	}

	public void setServiceCallback(DTOCallback serviceCallback) {
		this.serviceCallback = serviceCallback;
	}

	/**
	 * Subclasses name the service to start and bind; returning null makes connectToService do
	 * nothing.
	 */
	public abstract Class<?> getService();

	private ServiceConnection ConService = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// A bind can complete after onStop; in that case the connection is released at once
			// instead of being kept.
			if (stopped) {
				unbindService(this);
				return;
			}
			MsgServiceSend = new Messenger(binder);
			try {
				// Registering with replyTo lets the service answer through MsgServiceReceive.
				// boundService becomes true even if this send fails, so a failed registration is
				// only recorded.
				Message msg = Message.obtain(null, TalvotecService.MSG_REGISTER_CLIENT);
				msg.replyTo = MsgServiceReceive;
				MsgServiceSend.send(msg);
			} catch (RemoteException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			boundService = true;
		}

		public void onServiceDisconnected(ComponentName name) {
			MsgServiceSend = null;
			boundService = false;
			// A dropped connection triggers an immediate reconnect. This is still subject to the
			// stopped guard, so no reconnect happens after onStop.
			connectToService();
		}
	};

	private boolean startedService = false;
	private boolean boundService = false;
	private boolean stopped = false;

	/**
	 * Runs only while unbound and not stopped. The service is started at most once per activity
	 * instance, because startedService is never reset. If TalvotecService is not yet running, a
	 * background task polls it and binds only once it reports running.
	 */
	private void connectToService() {
		if (!boundService && !stopped) {
			if (getService() != null) {
				if (!TalvotecService.isRunning()) {
					if (!startedService) {
						startedService = true;
						startService(new Intent(this, getService()));
					}
					TalvotecAsyncTask checkServiceUp = new TalvotecAsyncTask(this) {
						@Override
						protected void onPostExecute() {
							if (TalvotecService.isRunning())
								bindService(new Intent(TalvotecActivity.this, getService()), ConService, Context.BIND_AUTO_CREATE);
						}

						@Override
						protected void doInBackground() {
							// Polls up to 100 times at 50 ms intervals, about five seconds, then
							// gives up; onPostExecute binds only if the service reports running by
							// then.
							int countTimeOut = 0;
							try {
								while (!TalvotecService.isRunning()) {
									if (countTimeOut++ < 100) {
										Thread.sleep(50);
									} else
										return;
								}
							} catch (Exception ignored) {
								FirebaseCrashlytics.getInstance().recordException(ignored);
							}
						}
					};
					checkServiceUp.start();
				} else
					bindService(new Intent(getApplicationContext(), getService()), ConService, Context.BIND_AUTO_CREATE);

				// Retries the whole connection every 100 ms until bound. The retry stops only when
				// boundService is true or onStop has set stopped. Each retry can start another
				// polling task.
				new Handler().postDelayed(() -> {
					if (!boundService)
						connectToService();
				}, 100);
			}
		}
	}

	private void disconnectFromService() {
		// Sends operation 12 before unbinding; because boundService is still true here, doCall
		// hands it straight to call instead of waiting.
		if (boundService) {
			doCall(12);
			unbindService(ConService);
			boundService = false;
		}
	}

	public void doCall(final int opn) {
		doCall(opn, null);
	}

	/**
	 * When bound, the message goes out at once. Otherwise a background task waits up to 100 checks
	 * of 50 ms for binding; if still unbound after that, the callback receives success status with
	 * the operation code and nothing is sent.
	 */
	public void doCall(final int opn, final Object o) {
		if (boundService)
			call(opn, o);
		else {
			TalvotecAsyncTask asyncTask = new TalvotecAsyncTask(this) {

				@Override
				protected void onPostExecute() {
					if (!boundService) {
						if (serviceCallback != null)
							serviceCallback.finished(Network.CALLBACK_STATUS_SUCCESS, opn);
					} else
						call(opn, o);
				}

				@Override
				protected void doInBackground() {
					try {
						int countTimeOut = 0;
						while (!boundService) {
							if (countTimeOut++ < 100) {
								Thread.sleep(50);
							} else
								return;
						}
					} catch (Exception ignored) {
						FirebaseCrashlytics.getInstance().recordException(ignored);
					}
				}
			};
			asyncTask.start();
		}
	}

	private void call(int opn, Object o) {
		try {
			// The Message's what is the operation code and obj is the payload. With no send
			// Messenger the callback gets success status without a send; a failed send reports
			// fail status and is recorded.
			Message msg = Message.obtain(null, opn);
			msg.replyTo = MsgServiceReceive;
			msg.obj = o;
			if (MsgServiceSend != null)
				MsgServiceSend.send(msg);
			else if (serviceCallback != null)
				serviceCallback.finished(Network.CALLBACK_STATUS_SUCCESS, opn);
		} catch (Exception e) {
			if (serviceCallback != null)
				serviceCallback.finished(Network.CALLBACK_STATUS_FAIL, opn);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The 1 ms background step only defers the work: after the task completes, fonts are
		// applied to the whole view tree and onPostLoad runs.
		TalvotecAsyncTask postCreateTask = new TalvotecAsyncTask(this) {

			@Override
			protected void onPostExecute() {
				BLLUtil.loadFonts(findViewById(android.R.id.content).getRootView());
				onPostLoad();
			}

			@Override
			protected void doInBackground() {
				try {
					Thread.sleep(1);
				} catch (Exception ignored) {
					FirebaseCrashlytics.getInstance().recordException(ignored);
				}
			}
		};
		postCreateTask.start();
	}

	/**
	 * Hook for subclasses, called after fonts are loaded at the end of onPostCreate's deferred
	 * task.
	 */
	protected void onPostLoad() {

	}

	/**
	 * Returns this class's own flag, which onDestroy sets, rather than the framework's state.
	 */
	public boolean isDestroyed() {
		return isDestroyed;
	}

	public void setActionBarTitle(String title) {
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			// A null title clears the bar's text instead of being passed through.
			if (title != null)
				bar.setTitle(title);
			else
				bar.setTitle("");
		}
	}

	@Override
	protected void onResume() {
		// Must be cleared before connectToService, whose guard refuses to connect while stopped is
		// true.
		stopped = false;
		connectToService();
		super.onResume();
		isActivityVisible = true;
		// Runs the onPostResumeAsync hook behind a 1 ms background step, the same deferral
		// onPostCreate uses for onPostLoad.
		TalvotecAsyncTask postResumeAsync = new TalvotecAsyncTask(this) {
			@Override
			protected void onPostExecute() {
				onPostResumeAsync();
			}

			@Override
			protected void doInBackground() {
				try {
					Thread.sleep(1);
				} catch (Exception ignored) {
					FirebaseCrashlytics.getInstance().recordException(ignored);
				}
			}
		};
		postResumeAsync.start();
	}

	protected void onPostResumeAsync() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityVisible = false;

		// Ends the LoadingUtils indicator so it is not left running when the screen is no longer
		// in front.
		LoadingUtils.getsInstance(this, this).endLoading();
	}

	@Override
	protected void onStop() {
		// Set before disconnecting so pending retries in connectToService and any late
		// onServiceConnected see it and stay unbound.
		stopped = true;
		disconnectFromService();
		super.onStop();
	}

	@Override
	public void finish() {
		// Routes finish through runOnUiThread so it can be called from background callbacks; on
		// the UI thread it runs at once.
		this.runOnUiThread(this::reallyFinish);
	}

	private void reallyFinish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		try {
			// While any tracked dialog view is open, back does nothing; exceptions from the
			// framework's back handling are recorded instead of propagating.
			if (getDialogs().size() > 0)
				return;
			super.onBackPressed();
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	public void startLoading(int resId) {
		startLoading(getString(resId));
	}

	/**
	 * The overlay is inflated once, attached over the root view, then reused. If it is already
	 * visible only the text changes, so repeated calls don't restart the slide and fade
	 * animations.
	 */
	public void startLoading(String text) {
		try {
			boolean startAnimation = true;
			if (viwLoading == null) {
				viwLoading = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading, null);
				BLLUtil.loadFonts(viwLoading);
				((ViewGroup) findViewById(android.R.id.content).getRootView())
						.addView(viwLoading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (viwLoading.getVisibility() == View.VISIBLE)
				startAnimation = false;

			((TextView) viwLoading.findViewById(R.id.txtLoading)).setText(text);

			if (startAnimation) {
				BLLUtil.animateLoading((ImageView) viwLoading.findViewById(R.id.imgLoading));
				viwLoading.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.transition_down_in);
				Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.transition_fade_in);
				// The fade is given the slide's duration so both animations end together.
				fade.setDuration(anim.getDuration());
				viwLoading.findViewById(R.id.layLoading).startAnimation(anim);
				viwLoading.startAnimation(fade);
			}
		} catch (Exception ignored) {
			FirebaseCrashlytics.getInstance().recordException(ignored);
		}
	}

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
	}

	public void endLoading() {
		if (this.viwLoading != null) {
			// Animates out only when the overlay is not already GONE, so a second call does not
			// replay the exit animation.
			boolean animate = this.viwLoading.getVisibility() != View.GONE;
			// When the overlay background is an AnimationDrawable it is stopped and the image's
			// background cleared; below API 16 the older setBackgroundDrawable call is used.
			if (this.viwLoading.getBackground() instanceof AnimationDrawable) {
				((AnimationDrawable) this.viwLoading.getBackground()).stop();
				if (Build.VERSION.SDK_INT < 16)
					this.viwLoading.findViewById(R.id.imgLoading).setBackgroundDrawable(null);
				else
					this.viwLoading.findViewById(R.id.imgLoading).setBackground(null);
				this.viwLoading.findViewById(R.id.imgLoading).invalidate();
			}
			if (animate) {
				viwLoading.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.transition_up_out);
				Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.transition_fade_out);
				fade.setDuration(anim.getDuration());
				this.viwLoading.findViewById(R.id.layLoading).startAnimation(anim);
				this.viwLoading.startAnimation(fade);
			}
		}
	}

	/**
	 * Uses the shared LoadingUtils indicator, which is separate from the viwLoading overlay
	 * managed by startLoading(String) and endLoading.
	 */
	public void startLoading() {
		LoadingUtils.getsInstance(this, this).startLoading();

	}

	public void stopLoading() {
		LoadingUtils.getsInstance(this, this).endLoading();
	}

	protected void getMetadata() {
		DriverAPIClient.getInstance().getMetadata(new ResultCallback<Metadata>() {
			@Override
			public void success(Metadata metadata) {

			}

			@Override
			public void error(ResultCallback.RestError error) {

			}
		});
	}

	protected void sendPushToken(String token) {
		// Loading is shown for the request and stopped on both success and failure; the outcome is
		// only logged.
		startLoading();
		DriverDeviceInfoRequest request = new DriverDeviceInfoRequest();
		request.setDeviceInfo(DeviceUtils.INSTANCE.getDeviceContent(this));
		NewDriverAPIClient.getInstance().sendDeviceInfo(token, request, new RestCallback<Void>() {
			@Override
			public void failure(RestError restError) {
				Timber.i("cancelRunPubNub-onResponse");
				stopLoading();
			}

			@Override
			public void successApi(Void aVoid, Response response) {
				Log.i("PUSH_TOKEN", "Push Token atualizado ao logar");
				stopLoading();
			}
		});
	}

	public void getTerms() {
		// Every branch stops loading. A user in the response is saved through Global, the status
		// becomes Free and the user is routed onward; a null user shows a generic error dialog.
		startLoading();
		TermAPIClient.getInstance().getTerm(new RestCallback<User>() {
			@Override
			public void failure(RestError restError) {
				RestUtils.handleError(TalvotecActivity.this, restError);
				stopLoading();
			}

			@Override
			public void successApi(User user, Response response) {
				try {
					if (user != null) {
						User updateUser = Global.getInstance().updateUserTerms(user);
						Status.setCurrent(Status.Free);
						stopLoading();
						forwardUserToNextScreen(updateUser);
					} else {
						stopLoading();
						TalvotecDialog.openDialog(TalvotecActivity.this, getString(R.string.f_error),
								getString(R.string.f_unknown), getString(R.string.f_ok), 0);
					}
				} catch (SQLiteException sqlErr) {
					// A database failure while saving is logged as an app event, reported with
					// code 38542 and recorded through DatabaseUtils' exception flag.
					HashMap<String, String> param = new HashMap<>();
					param.put("sugar_update_exception", sqlErr.getMessage());
					EventLogger.logEvent(Global.getInstance(), "app_exception", param);
					RestError err = new RestError(sqlErr.getMessage());
					err.setCode(38542);
					RestUtils.handleError(TalvotecActivity.this, err);
					DatabaseUtils.setException(true);
					stopLoading();
				} catch (Exception ex) {
					// Any other failure is reported with the exception's hash code as the error
					// code.
					RestError err = new RestError(ex.getMessage());
					err.setCode(ex.hashCode());
					RestUtils.handleError(TalvotecActivity.this, err);
					stopLoading();
				}
			}
		});
	}

	/**
	 * Subclasses can override this to change where the user goes after the terms load.
	 */
	protected void forwardUserToNextScreen(User user) {
		UserUtils.redirectUser(this, user, showMessages, chatUri);
	}

	/**
	 * Static, so the handler holds no implicit outer reference; the activity is passed in
	 * explicitly instead.
	 */
	private static class IncomingHandler extends Handler {
		private TalvotecActivity activity;

		public IncomingHandler(TalvotecActivity lActivity) {
			activity = lActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes 13 and 14 open the location and Play services dialogs; any other message is
			// passed whole to serviceCallback with success status.
			if (msg.what == 13)
				TalvotecDialog.openDialog(activity, R.string.f_no_location, R.string.f_may_enable_location,
					R.string.f_no, TalvotecDialog.TIME_20_SECONDS_GRAY, R.string.f_yes, -1,
					activity.noLocationDialog);
			else if (msg.what == 14)
				TalvotecDialog.openDialog(activity, R.string.f_to_update, R.string.f_no_gms,
					R.string.f_no, TalvotecDialog.TIME_20_SECONDS_GRAY, R.string.f_yes, -1,
					activity.noGMSDialog);
			else if (activity.serviceCallback != null)
				activity.serviceCallback.finished(Network.CALLBACK_STATUS_SUCCESS, msg);
		}
	}

	private TalvotecDialog.DialogResult noLocationDialog = (which, button) -> {
		// Only a result whose which equals 2 opens the system location settings; other results do
		// nothing here.
		if (which == 2) {
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}
	};
	private TalvotecDialog.DialogResult noGMSDialog = (which, button) -> {
		// Same rule as noLocationDialog: which equal to 2 opens the Play services store listing
		// through a view intent.
		if (which == 2) {
			startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
		}
	};


	//region PERMISSÕES

	//region VARIABLES
	private final int KEY_PERMISSION = 200;
	/**
	 * Set by askCompactPermissions and read when results arrive; each new request replaces the
	 * previous callback.
	 */
	private PermissionResult permissionResult;
	private String[] permissionsAsk;
	//endregion

	/**
	 * Check if feature permission enabled
	 *
	 * @param context Context application
	 * @param permissionName Permission name
	 * @return Permission
	 */
	public boolean isPermissionGranted(Context context, String permissionName) {
		try {
			// Below Android M permissions are granted at install, so true is returned; any
			// exception from the check counts as not granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Check permission for array of permissions
	 *
	 * @param context context application
	 * @param permissions Array of permissions
	 * @return true if all permissions are granted
	 */
	public boolean isPermissionsGranted(Context context, String[] permissions) {
		// Checks every permission without stopping early, and one denial makes the result false.
		// An empty array yields true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean flg = true;
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					flg = false;
				}
			}
			return flg;
		}
		return true;
	}

	/**
	 * Private method for request Permission
	 *
	 * @param permissions request permissions
	 */
	private void internalRequestPermission(String[] permissions) {
		// Only permissions not yet granted are requested. If none remain, the callback hears
		// granted at once without a system prompt.
		ArrayList<String> permissionNeed = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			if (!isPermissionGranted(this, permissions[i])) {
				permissionNeed.add(permissions[i]);
			}
		}

		if (permissionNeed.isEmpty()) {
			if (permissionResult != null) {
				permissionResult.permissionGranted();
			}
		} else {
			String[] request = new String[permissionNeed.size()];
			request = permissionNeed.toArray(request);
			ActivityCompat.requestPermissions(this, request, KEY_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Results for other request codes are ignored. Denied permissions are collected so the
		// rationale check looks only at those.
		if (requestCode == KEY_PERMISSION) {
			List<String> permissionDenied = new LinkedList<>();
			boolean allPermissionAccept = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					allPermissionAccept = false;
					permissionDenied.add(permissions[i]);
				}
			}

			if (permissionResult != null) {
				if (allPermissionAccept) {
					permissionResult.permissionGranted();
				} else {

					// If any denied permission no longer allows a rationale, the outcome is
					// forever-denied; it stays plain denied only when all of them still do.
					// Example: two denials where one returns false here gives
					// permissionForeverDenied.
					boolean shouldShowRequestPermissionRationale = true;
					for (String permission : permissionDenied) {
						try {
							if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
								shouldShowRequestPermissionRationale = false;
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}


					if (shouldShowRequestPermissionRationale)
						permissionResult.permissionDenied();
					else
						permissionResult.permissionForeverDenied();
				}
			}
		}
	}


	/**
	 * Method to ask permission
	 *
	 * @param permissions Array permissions
	 * @param permissionResult Result permissions
	 */
	public void askCompactPermissions(String[] permissions, final PermissionResult permissionResult) {
		this.permissionsAsk = permissions;
		// The callback is stored before requesting because a fully granted set is answered
		// synchronously inside internalRequestPermission.
		this.permissionResult = permissionResult;
		internalRequestPermission(permissions);
	}

	/**
	 * Method open dialog for permission
	 *
	 * @param isLocation -> True e location, false otherwise
	 */
	public void callDialogForPermissions(Boolean isLocation) {
		int message;
		if (isLocation) {
			message = R.string.message_location;
		} else {
			message = R.string.messageperm;
		}

		// The dialog's single button opens this app's settings page, whichever message is shown.
		showDialog(message, (dialog, which) -> openSettingsApp(TalvotecActivity.this));
	}

	public void showDialog(int message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		build.setTitle(R.string.attention);
		build.setMessage(message);
		build.setPositiveButton(R.string.ok, listener);
		build.show();
	}

	/**
	 * Method to start Activity App in settings
	 *
	 * @param context Context
	 */
	public void openSettingsApp(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The package: URI targets this app's own details page in system settings.
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			startActivity(intent);
		}
	}
	//endregion
}
