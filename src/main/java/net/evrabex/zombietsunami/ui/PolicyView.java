/*
 * Overlays two buttons on an activity that open the terms-of-service and privacy-policy pages
 * through a view intent. One inflated container is kept in static fields together with the
 * activity it belongs to. showView builds it once per activity and after that only makes it
 * visible again, while hideView only hides it. Both click handlers open their page through
 * openUrl, which uses the stored activity.
 */
package net.evrabex.zombietsunami.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.evrabex.zombietsunami.R;

/**
 * Shows the terms-of-service and privacy-policy buttons.
 * 
 */
public class PolicyView {

	private static Activity mActivity;
	private static final String TAG = "PolicyView";
	private static ViewGroup btnContainer;

	/**
	 * Shows the policy buttons, creating them on first use.
	 * 
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	public static void showView(Activity activity) {

		if (null == activity) {
			Log.e(TAG, "-----------------------act == null ---");
			return;
		}
		// A different activity drops the old container so that a new one is inflated into it,
		// while the same activity reuses the existing one.
		if (activity != mActivity) {
			Log.e(TAG, "-----------------------act == null ---");
			mActivity = activity;
			btnContainer = null;
		}
		if (null == btnContainer) {
			btnContainer = (ViewGroup) LayoutInflater.from(mActivity).inflate(
					R.layout.galrovel_policy_button, null);
			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// The container must be added before the findViewById calls below, which search the
			// activity's content and would return null earlier.
			mActivity.addContentView(btnContainer, reLayoutParams);
			View termsButton = mActivity.findViewById(R.id.servetxt);
			// Left padding is 8% of screen width and bottom padding is 10% of height, truncated to
			// int; a 1080x1920 screen gives 86 and 192.
			int leftpadding = screenWidth * 0.08 > 0 ? (int) (screenWidth * 0.08)
					: 0;
			int toppadding = screenHeight * 0.1 > 0 ? (int) (screenHeight * 0.1)
					: 0;
			termsButton.setPadding(leftpadding, 0, 0, toppadding);
			View privacyButton = mActivity.findViewById(R.id.policytxt);
			termsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							openUrl("https://www.policy.example/zh/terms-of-service-2/#index.html");
						}
					});
				}
			});
			privacyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							openUrl("https://www.policy.example/zh/privacy-policy-2/");
						}
					});
				}
			});
		}
		btnContainer.requestLayout();
		btnContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the policy buttons.
	 * 
	 * @param activity
	 */
	public static void hideView(Activity activity) {
		// Does nothing before the first showView, and the activity argument is not used.
		if (null != btnContainer) {
			btnContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	private static void openUrl(String uri)
	{
		if (mActivity == null)
			return;
		Uri address = Uri.parse(uri); 
		Intent intent = new Intent(Intent.ACTION_VIEW, address);
		mActivity.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// A failure to start the intent, such as having no app to handle the link, is swallowed,
		// so the click then does nothing.
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {

		}

	}
}
