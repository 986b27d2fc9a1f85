/*
 * Decides what the Jokerly screen shows when it resumes and runs the on-screen countdown. start
 * reads one-shot flags held in JokerlyApplication: returned from the media player, video finished,
 * first launch and the Remerciement flag. It clears the flags it acts on and switches visibility
 * between the home view, the countdown panel and the RetourAuJeu panel. When a finished video
 * comes back and the countdown has not already run, it calls startCountDown. That method builds a
 * one-second CountDownTimer, hands it to the application and sets the application's countdown-done
 * flag when the timer ends.
 */
package com.bravalor.jokerly.event;

import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.utils.Config;
import com.bravalor.jokerly.utils.ImageLoader;

public class JokerlyOnResumeEvent {

	private static String TAG = "JokerlyOnResumeEvent";
	/**
	 * Holds the timer from the latest startCountDown call and is overwritten on each call; the
	 * application receives the same reference.
	 */
	private static CountDownTimer countDownTimer = null;

	public static void start(ContextWrapper cw, final JokerlyApplication _application,
			ImageView jokerlycountdownimgview1, ImageView jokerlycountdownimgview2,
			RelativeLayout jokerlyIncludeCountDown, RelativeLayout jokerlyIncludetop, RelativeLayout jokerlyIncludeRetourAuJeu, 
			LinearLayout jokerlylinearTxtContainer, LinearLayout jokerlychildcontainer, 
			FrameLayout jokerlyHomeView,
			final TextView jokerlyCountDownTxt, final TextView jokerlyCountDownTxtSecond, final TextView jokerlycountdowntxt1, final TextView jokerlycountdowntxt2, 
			final TextView jokerlyOupsText1, final TextView jokerlyOupsText2, final TextView textHomeViewCond, final Log _logger,
			ImageView jokerlyretourLogo, final TextView jokerlyAdSelectorTitle1, final TextView jokerlyAdSelectorTitle2, 
			final ImageView jokerlyCountDownImage, final ImageLoader _imageLoader) {

		_logger.logE(TAG, TAG);


		// The player flag is one-shot: it is cleared at once, so a later resume without a new
		// playback falls through to the other branches.
		if(_application.isJokerlyFromMediaPlayer()){
			_logger.logE(TAG, "Jokerly is from player");
			_application.setJokerlyFromMediaPlayer(false);

			// Video finished: the home view is hidden, the countdown panel is shown and the image
			// of the campaign matching the click type (1, 2 or 3) is loaded; any other value
			// leaves the image as it was.
			if(_application.isVideoDone()){
				_logger.logE(TAG, "Video is done");
				_application.setVideoDone(false);

				hideHomeView(_application, jokerlyHomeView, textHomeViewCond);
				jokerlyIncludeCountDown.setVisibility(View.VISIBLE);
				
				switch(_application.getClickType()){
				case 1:
					_imageLoader.DisplayImage(_application.getAdSelectorBean().getFirstCampaignBean().getCampaignBeanAdproImageUrl(), 
							_application.getOnlineActivityInterface().getActivity(),
							jokerlyCountDownImage, false);
					break;
				case 2:
					_imageLoader.DisplayImage(_application.getAdSelectorBean().getSecondCampaignBean().getCampaignBeanAdproImageUrl(),
							_application.getOnlineActivityInterface().getActivity(),
							jokerlyCountDownImage, false);
					break;
				case 3:
					_imageLoader.DisplayImage(_application.getAdSelectorBean().getThirdCampaignBean().getCampaignBeanAdproImageUrl(), 
							_application.getOnlineActivityInterface().getActivity(),
							jokerlyCountDownImage, false);
					break;
				default:
					break;
				}
				
				
				jokerlyAdSelectorTitle1.setVisibility(TextView.GONE);
				jokerlyAdSelectorTitle2.setVisibility(TextView.GONE);
				
				//if count is not DONE, start countdown
				if(!_application.isCountDownDone() 
						&& _application.getCallBackStartCount().getStatus().equalsIgnoreCase("ok")){
					// Reached only while the countdown has not finished for this ad and the
					// start-count callback status equals "ok" ignoring case, so "OK" also passes;
					// otherwise the panel shows without a running timer.
					_logger.logE(TAG, "CountDown starting...");
					startCountDown(cw, _application, jokerlyCountDownTxt, jokerlyCountDownTxtSecond,
							jokerlycountdowntxt1, jokerlycountdowntxt2, jokerlyOupsText1,
							jokerlyOupsText2, _logger, jokerlyIncludetop);
				}
			}else if(!_application.isVideoDone()){
				// The cast requires cw to be a JokerlyMain; any other ContextWrapper throws
				// ClassCastException here.
				_logger.logE(TAG, "Video is interrupted");
				 ((JokerlyMain) cw).refreshAdSelectorVideoBackground();
			}
		}
		else if (_application.getClickType() != null && !_application.isFirstLaunch()) {
			jokerlyIncludeCountDown.setVisibility(RelativeLayout.GONE);
			jokerlyIncludeRetourAuJeu.setVisibility(RelativeLayout.GONE);
			jokerlyHomeView.setVisibility(View.VISIBLE);
			textHomeViewCond.setVisibility(RelativeLayout.VISIBLE);
			_logger.logE(TAG, "application.getClickType()" + _application.getClickType());
		}
		else if (_application.isFirstLaunch()){
			_logger.logE(TAG, "application.isFirstLaunch()");
			
			// The Remerciement flag is consumed here, so the RetourAuJeu panel appears on this
			// resume only, unless the flag is set again.
			if (_application.isJokerlyRemerciement()) {
				_logger.logE(TAG+"-FER", " isJokerlyRemerciement");
				_application.setJokerlyRemerciement(false);
				jokerlyIncludeRetourAuJeu.setVisibility(RelativeLayout.VISIBLE);
				jokerlyIncludeCountDown.setVisibility(RelativeLayout.GONE);
				jokerlyHomeView.setVisibility(View.GONE);
				textHomeViewCond.setVisibility(RelativeLayout.GONE);
			}
			else {
				
				jokerlyIncludeCountDown.setVisibility(RelativeLayout.GONE);
				jokerlyIncludeRetourAuJeu.setVisibility(RelativeLayout.GONE);
				
				jokerlyIncludetop.setVisibility(RelativeLayout.VISIBLE);
				jokerlyAdSelectorTitle1.setVisibility(TextView.VISIBLE);
				jokerlyAdSelectorTitle2.setVisibility(TextView.VISIBLE);
				jokerlyHomeView.setVisibility(View.VISIBLE);
				textHomeViewCond.setVisibility(RelativeLayout.VISIBLE);
			}
		}

	}
	
	/**
	 * Clears the application's home-visible flag together with the two views, so the flag and the
	 * screen stay in step.
	 */
	public static void hideHomeView(JokerlyApplication _application, FrameLayout jokerlyHomeView, TextView textHomeViewCond){
		_application.setJokerlyHomeVisible(false);
		jokerlyHomeView.setVisibility(View.GONE);
		textHomeViewCond.setVisibility(RelativeLayout.GONE);
	}
	
	public static void startCountDown(ContextWrapper cw,
			final JokerlyApplication _application, final TextView jokerlyCountDownTxt,
			final TextView jokerlyCountDownTxtSecond, final TextView jokerlycountdowntxt1,
			final TextView jokerlycountdowntxt2, final TextView jokerlyOupsText1,
			final TextView jokerlyOupsText2, final Log _logger, RelativeLayout jokerlyIncludetop) {

		// Stays false until onFinish sets it to true; start only launches a countdown while this
		// flag is false.
		_application.setCountDownDone(false);
		
		jokerlyOupsText1.setVisibility(View.GONE);
		jokerlyOupsText2.setVisibility(View.GONE);
		jokerlyCountDownTxt.setVisibility(View.VISIBLE);
		jokerlyCountDownTxtSecond.setVisibility(View.VISIBLE);
		jokerlycountdowntxt1.setVisibility(View.VISIBLE);
		jokerlycountdowntxt2.setVisibility(View.VISIBLE);

		jokerlyCountDownTxtSecond.setTextColor(Color.RED);
		jokerlyCountDownTxt.setTextColor(Color.RED);

		jokerlyIncludetop.setVisibility(RelativeLayout.GONE);

		// Duration in seconds is 10 in debug mode, otherwise the ad selector delay truncated to
		// int. It is then scaled to milliseconds, so a delay of 15 gives a 15000 ms timer ticking
		// every 1000 ms.
		long count;
		if(Config.DEBUG_MODE){
			count = 10;
		}else{
			count = _application.getAdSelectorBean().getDelay().intValue();
		}
		count = count*1000;
		countDownTimer = new CountDownTimer(count, 1000) {

			@Override
			public void onTick(long arg0) {
				// Integer division truncates the remaining milliseconds, so 14980 ms shows 14.
				long _count = arg0/1000;

				Log.e("countdown strings", jokerlyCountDownTxt.toString());
				jokerlyCountDownTxt.setText(String.valueOf(_count));
				jokerlyCountDownTxt.postInvalidate();


				_logger.logE(TAG, "count : "+_count);

			}

			@Override
			public void onFinish() {
				_logger.logE(TAG, "count is finish!");

				// The number and the seconds mark become INVISIBLE and keep their space, while the
				// two phrases are GONE; the timeout messages are shown in their place.
				jokerlyCountDownTxt.setVisibility(View.INVISIBLE);
				jokerlyCountDownTxtSecond.setVisibility(View.INVISIBLE);
				jokerlycountdowntxt1.setVisibility(View.GONE);
				jokerlycountdowntxt2.setVisibility(View.GONE);

				jokerlyOupsText1.setVisibility(View.VISIBLE);
				jokerlyOupsText2.setVisibility(View.VISIBLE);

				_application.setCountDownDone(true);
				// The application's reference is dropped because the timer has ended; the static
				// field still points to it.
				_application.setCountDownTimer(null);
			}
		};

		// Stored on the application before start so that other code can reach the running timer.
		_application.setCountDownTimer(countDownTimer);
		countDownTimer.start();
	}
}
