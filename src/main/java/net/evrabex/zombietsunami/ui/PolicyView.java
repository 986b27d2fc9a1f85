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
	 * @param child
	 */
	@SuppressWarnings("deprecation")
	public static void showView(Activity child) {

		if (null == child) {
			Log.e(TAG, "-----------------------act == null ---");
			return;
		}
		if (child != mActivity) {
			Log.e(TAG, "-----------------------act == null ---");
			mActivity = child;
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
			mActivity.addContentView(btnContainer, reLayoutParams);
			View tv = mActivity.findViewById(R.id.servetxt);
			int leftpadding = ((double) screenWidth) * 0.08 > 0 ? (int) (((double) screenWidth) * 0.08)
					: 0;
			int toppadding = ((double) screenHeight) * 0.1 > 0 ? (int) (((double) screenHeight) * 0.1)
					: 0;
			tv.setPadding(leftpadding, 0, 0, toppadding);
			View tv1 = mActivity.findViewById(R.id.policytxt);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							openUrl("https://www.policy.example/zh/terms-of-service-2/#index.html");
						}
					});
				}
			});
			tv1.setOnClickListener(new View.OnClickListener() {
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
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {

		}

	}
}
