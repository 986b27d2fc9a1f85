/*
 * Owns the JokerlyApplication created in onCreate and answers its JokerlyApplicationI callbacks.
 * It logs transaction outcomes, shows toasts on cancel and error, and shows or hides the start
 * button when videos are or are not available. setActivity and setStartButton must run before the
 * error and video-availability callbacks, because those paths use the stored activity and button.
 */
package com.bravalor.jokerly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.exception.LogInterface;
import com.bravalor.jokerly.utils.Config;

public class GuiceEditorApplication extends Application implements JokerlyApplicationI {

	JokerlyApplication jokerlyApplication;
	Button startButton;

	Context context;
	private Log log = null;
	Activity activity;
	String editorId;


	/**
	 * The log's LogInterface reads this field on every getActivity call, so the latest activity
	 * set here is the one it sees.
	 */
	public void setActivity(Activity act) {
		activity = act;
		context = act;
		Log.i("ACT", act.toString());
	}

	public void setStartButton(Button b) {
		startButton = b;
	}
		
	/**
	 * Writes the shared static Config field, not the editorId field, so the id is visible
	 * process-wide.
	 */
	public void setEditorId(String editorId) {
		Config.webeditorid=editorId;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		jokerlyApplication = new JokerlyApplication();
		// Both log flags are fixed to true, and getActivity returns whatever setActivity last
		// stored, which is null until then.
		log = new Log(new LogInterface() {
			@Override
			public boolean logIsPeriodic() {
				return true;
			}
			@Override
			public boolean logIsDebug() {
				return true;
			}
			@Override
			public Activity getActivity() {
				return activity;
			}
		});
	}

	@Override
	public JokerlyApplication getJokerlyApplicationI() {
		return jokerlyApplication;
	}

	@Override
	public boolean isItemUlocked() {
		return jokerlyApplication.isJokerlyItemUnlocked();
	}

	@Override
	public void transactionDone() {
		log.logE("Editor application", "Transaction Done.");
	}

	@Override
	public void transactionCanceledByUser() {
		log.logE("Editor application", "Transaction canceled by user");
		Toast.makeText(getApplicationContext(), "Transaction canceled by user", Toast.LENGTH_LONG).show();
	}

	@Override
	public void videoExists(int nbVideo) {
		refreshButton1State(View.VISIBLE);		
	}

	@Override
	public void noVideo() {
		refreshButton1State(View.GONE);		
	}
	
	public void refreshButton1State(int visibility) {
		startButton.setVisibility(visibility);
	}

	@Override
	public void transactionError(final int code, String message) {
		final String errorStr = "Transaction Error. Code="+code+" , Message="+message;
		log.logE("Editor application", errorStr );
		// The toast is posted to the activity's UI thread, so it shows whichever thread delivered
		// the callback.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String msg = "Erreur : ";
				// Code -7 appends a specific text to the prefix, and any other code shows the
				// prefix alone.
				switch (code) {
					case -7:
						msg += "Plus de publicité disponible";
						break;
				}
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public String getFacebookAppId() {
		return "YOUR_FACEBOOK_APP_ID";
	}

}
