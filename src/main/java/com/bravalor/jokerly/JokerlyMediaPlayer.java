/*
 * Full-screen activity that plays one ad video and then reports the view to a server. onCreate
 * reads the video number from the intent, and checkVideoSelected turns it into a stream URL and
 * picks a player. A URL containing "youtube" goes to the YouTube view. Any other URL goes to an
 * Android MediaPlayer on a SurfaceView, which is prepared once the surface exists and starts only
 * when both preparation and video size are known. A worker thread polls the MediaPlayer to move
 * the timeline bar. When either player reports the end, runCallBackStartCountDown calls the server
 * off the main thread, and then the activity either closes or shows an error dialog.
 */
package com.bravalor.jokerly;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.bravalor.jokerly.bean.JokerlyCallBackStartCount;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.exception.LogInterface;
import com.bravalor.jokerly.layout.Jokerly_mediaplayer;
import com.bravalor.jokerly.layout.Jokerly_notconnected;
import com.bravalor.jokerly.utils.Config;
import com.bravalor.jokerly.utils.Utils;
import com.bravalor.jokerly.views.JokerlyDialog;
import com.bravalor.jokerly.ws.JokerlyRestService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class JokerlyMediaPlayer extends JokerlyYouTubeFailureRecoveryActivity implements YouTubePlayer.PlayerStateChangeListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, LogInterface, MediaPlayer.OnInfoListener {

	private final static String TAG = "JokerlyMediaPlayer";

	// android mediaplayer
	private int mVideoHeight, mVideoWidth;
	/**
	 * Set in checkVideoSelected and used by playVideo for the display and by startVideoPlayback
	 * for the size.
	 */
	private SurfaceHolder jokerlyHolder;
	private MediaPlayer jokerlyPlayer = null;;
	/**
	 * Playback starts only when this flag and mIsVideoReadyToBePlayed are both true. onPrepared
	 * and onVideoSizeChanged each check both, so whichever of them arrives last starts it.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;

	// youtube
	YouTubePlayerView jokerlyYoutubePlayerView = null;
	private YouTubePlayer jokerlyYoutubePlayer = null;
	/**
	 * Milliseconds at the last YouTube pause, and the position every seek is sent back to.
	 */
	int currentYoutubeVideo = 0;

	// tools
	Context context = JokerlyMain.context;
	String videoId;
	private String path;
	private RestTemplate all;
	/**
	 * Runs runnableMonitor. onPause interrupts it and clears this reference.
	 */
	Thread thread = null;
	RunnableTimeline runnableMonitor;
	JokerlyCallBackStartCount callBackStartCount;
	private Log log = null;

	// gui
	Jokerly_mediaplayer playerLayout;
	ProgressBar jokerlyProgressDialog;
	ProgressBar jokerlyTimelineBar;
	SurfaceView jokerlysurfacedailymotion;
	Jokerly_notconnected notConnectedLayout;
	JokerlyDialog errorDialog;

	// application
	public static final String STREAM_VIDEO = "videoId";
	JokerlyApplication application;
	JokerlyRestService restClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// getExtras() returns null when the intent has no extras, so the containsKey call requires
		// the intent to carry at least one extra.
		Bundle b = getIntent().getExtras();

		if (b.containsKey(STREAM_VIDEO)) {
				try {
					// A value that is not a String is caught and logged, and videoId stays null.
					videoId = (String) b.get(STREAM_VIDEO);
					Log.e("videoID!!!!!", videoId);
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
		} else {
			Log.e("videoID!!!!!", "not exist");
		}

		log = new Log(this);

		log.logE(TAG, "onCreate...");

		JokerlyApplicationI app = (JokerlyApplicationI) getApplicationContext();
		application = app.getJokerlyApplicationI();

		// hide the online activity if it is still alive
		if (application.getOnlineActivityInterface().getActivity() != null) {
			application.getOnlineActivityInterface().getActivity().setVisible(false);
		}

		playerLayout = new Jokerly_mediaplayer(this);
		setContentView(playerLayout);
		initGuii();

		// Both flags are reset before playback, and the end callbacks later set videoDone again.
		application.setVideoDone(false);
		application.setCountDownDone(false);
		application.setJokerlyFromMediaPlayer(true);

		// Outside both debug modes, videoId must parse as an integer or parseInt throws. The 0
		// passed otherwise is only stored as the click type, because checkVideoSelected's debug
		// branch picks the bundled raw video.
		if (videoId != STREAM_VIDEO && !Config.DEBUG_MODE && !Config.DEBUG_MODE_LOCAL_DATA) {
			checkVideoSelected(Integer.parseInt(videoId));
		} else {
			log.logE(TAG, "DEBUG_MODE : " + Config.DEBUG_MODE);
			log.logE(TAG, "DEBUG_MODE_LOCAL_DATA : " + Config.DEBUG_MODE_LOCAL_DATA);

			checkVideoSelected(0);
		}

		overridePendingTransition(Utils.getResourseIdByName(this, "anim", "zoom_enter"),
				Utils.getResourseIdByName(this, "anim", "zoom_exit"));

	}

	/**
	 * Caches the layout's player views and builds the error dialog with the not-connected layout
	 * as its content, ready for showStatusKoDialog.
	 */
	void initGuii() {
		jokerlyYoutubePlayerView = playerLayout.playerView;
		jokerlysurfacedailymotion = playerLayout.jokerlysurfacedailymotion;
		jokerlyTimelineBar = playerLayout.jokerlytimeline;
		jokerlyProgressDialog = playerLayout.jokerlyProgressDialog;
		jokerlyProgressDialog.setVisibility(View.GONE);

		errorDialog = new JokerlyDialog(this);

		notConnectedLayout = new Jokerly_notconnected(this);
		errorDialog.setContentView(notConnectedLayout);
	}

	/**
	 * Pausing ends the activity: finish() is requested first, then the timeline thread is
	 * interrupted, the spinner is hidden and the player is released, all before the superclass
	 * call.
	 */
	@Override
	protected void onPause() {
		log.logE(TAG, "onPause");

		finish();
		
		if (thread != null) {
			log.logE(TAG, "Thread is still running, cancelling...");
			thread.interrupt();
			thread = null;
		}
		if (jokerlyProgressDialog != null && jokerlyProgressDialog.isShown()) {
			jokerlyProgressDialog.setVisibility(View.GONE);
		}
		releasePlayer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		log.logE(TAG, "onDestroy");
		releasePlayer();
		doCleanUp();
		super.onDestroy();
	}

	/**
	 * The YouTube player may already be null here, because releasePlayer in onPause clears it.
	 */
	@Override
	protected void onStop() {
		if (errorDialog != null)
			errorDialog.dismiss();
		jokerlyYoutubePlayerView.removeAllViews();
		if (jokerlyYoutubePlayer != null)
			jokerlyYoutubePlayer.release();
		super.onStop();
	}

	public void onBackPressed() {
		log.logE(TAG, "onBackPressed");
		finish();
	}

	/**
	 * Stores Media as the click type, which callBackStartCountDown later sends as the video
	 * number, resolves path, and then sets up one player. Values 1, 2 and 3 pick the first, second
	 * or third campaign's stream URL. Other values leave path unchanged, and an empty URL is only
	 * logged.
	 */
	private void checkVideoSelected(Integer Media) {
		application.setClickType(Media);

		if (Config.DEBUG_MODE || Config.DEBUG_MODE_LOCAL_DATA) {
			path = "android.resource://" + Config.JokerlyPackageName + "/"
					+ Utils.getResourseIdByName(this, "raw", "jokerlyvideodemo");
		} else {

			switch (Media) {
			case 1:
				path = application.getAdSelectorBean().getFirstCampaignBean().getCampaignBeanVideoStreamUrl();
				if ("".equals(path))
					log.logE(TAG, "Url : empty");
				break;

			case 2:
				path = application.getAdSelectorBean().getSecondCampaignBean().getCampaignBeanVideoStreamUrl();
				if ("".equals(path))
					log.logE(TAG, "Url : empty");
				break;

			case 3:
				path = application.getAdSelectorBean().getThirdCampaignBean().getCampaignBeanVideoStreamUrl();
				if ("".equals(path))
					log.logE(TAG, "Url : empty");
				break;

			default:
				break;
			}

		}

		// Releasing first keeps at most one player held at a time.
		releasePlayer();
		// A path containing "youtube" anywhere goes to the YouTube view, and every other path,
		// including the debug raw resource, goes to MediaPlayer.
		if (path.contains("youtube")) {
			jokerlysurfacedailymotion.setVisibility(View.GONE);
			jokerlyYoutubePlayerView.setVisibility(View.VISIBLE);
			playYoutube();
		} else {
			log.logE(TAG, "Dailymotion");
			runnableMonitor = new RunnableTimeline();
			jokerlyYoutubePlayerView.setVisibility(View.GONE);
			jokerlysurfacedailymotion.setVisibility(View.VISIBLE);
			// Nothing plays yet: surfaceCreated calls playVideo once the surface exists.
			jokerlyHolder = jokerlysurfacedailymotion.getHolder();
			jokerlyHolder.addCallback(this);
			jokerlyHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			jokerlyPlayer = new MediaPlayer();
			jokerlyPlayer.setOnBufferingUpdateListener(this);
			jokerlyPlayer.setOnCompletionListener(this);
			jokerlyPlayer.setOnPreparedListener(this);
			jokerlyPlayer.setOnVideoSizeChangedListener(this);
			// onInfo, and with it its closing of the activity, is registered only above API level
			// 8.
			if (Build.VERSION.SDK_INT > 8) {
				jokerlyPlayer.setOnInfoListener(this);
			}
			jokerlyPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
	}

	private void playYoutube() {
		log.logE(TAG, "Youtube, starting...");
		// Initialisation does not play anything by itself; the video is cued in
		// onInitializationSuccess.
		jokerlyYoutubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	/**
	 * Called from surfaceCreated, so setDisplay receives a holder whose surface exists.
	 */
	private void playVideo() {
		try {
			log.logE(TAG, "url : " + path);
			jokerlyPlayer.setDataSource(this, Uri.parse(path));
			jokerlyPlayer.setDisplay(jokerlyHolder);
			// prepare() is synchronous. A failure is logged and closes the activity, as a YouTube
			// error does.
			jokerlyPlayer.prepare();
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage() + ", cause is : " + e.getCause());
			finish();
		}
	}

	/**
	 * Forces landscape full-screen with the minimal style and no fullscreen button, then wires the
	 * state and playback listeners.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
		jokerlyYoutubePlayer = player;
		jokerlyYoutubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setProgressBarVisibility(false);
		player.setFullscreen(true);
		player.setShowFullscreenButton(false);
		player.setPlayerStateChangeListener(this);
		player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

			@Override
			public void onStopped() {
				log.logE(TAG, "Youtube stopped");
			}

			// Every seek is answered by seeking to the position saved at the last pause, which is
			// 0 before any pause, so the requested target arg0 is ignored.
			@Override
			public void onSeekTo(int arg0) {
				player.seekToMillis(currentYoutubeVideo);
			}

			@Override
			public void onPlaying() {
			}

			@Override
			public void onPaused() {
				currentYoutubeVideo = player.getCurrentTimeMillis();
			}

			@Override
			public void onBuffering(boolean arg0) {
			}
		});
		// cueVideo loads the video without starting it. A restored player gets no new cue.
		if (!wasRestored) {
			log.logE(TAG, "youtube video url : " + path);
			// The id is the "v" query parameter. For example, ".../watch?v=abc123" gives "abc123".
			String video = Uri.parse(path).getQueryParameter("v");
			player.cueVideo(video);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return jokerlyYoutubePlayerView;
	}

	@Override
	public void onAdStarted() {

	}

	/**
	 * Any YouTube error closes the activity without calling the server.
	 */
	@Override
	public void onError(YouTubePlayer.ErrorReason arg0) {
		finish();
	}

	@Override
	public void onLoaded(String arg0) {

	}

	@Override
	public void onLoading() {

	}

	/**
	 * A finished YouTube video takes the same path as MediaPlayer's onCompletion: flag it done,
	 * then call the server.
	 */
	@Override
	public void onVideoEnded() {
		log.logE(TAG, "Video done");
		application.setVideoDone(true);
		runCallBackStartCountDown();
	}

	@Override
	public void onVideoStarted() {
	}

	/**
	 * Releases at most one player per call, the MediaPlayer first. Nulling the field makes later
	 * calls from onPause, onDestroy or checkVideoSelected skip an already released player.
	 */
	private void releasePlayer() {
		log.logE(TAG, "release player");
		if (jokerlyPlayer != null) {
			log.logE(TAG, "release MediaPlayer");
			jokerlyPlayer.reset();
			jokerlyPlayer.release();
			jokerlyPlayer = null;
			jokerlysurfacedailymotion.setVisibility(View.GONE);
		} else if (jokerlyYoutubePlayer != null) {
			log.logE(TAG, "release Youtube");
			jokerlyYoutubePlayer.release();
			jokerlyYoutubePlayer = null;
			jokerlyYoutubePlayerView.setVisibility(View.GONE);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean logIsDebug() {
		return true;
	}

	@Override
	public boolean logIsPeriodic() {
		return true;
	}

	// Md or Daily
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		log.logE(TAG, "surfaceChanged");
		applyFix(arg2, arg3);
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		log.logE(TAG, "surfaceCreated");
		playVideo();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {

	}

	/**
	 * A zero dimension is only logged and the size flag stays false, so playback waits for a later
	 * non-zero report.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		log.logE(TAG, "onVideoSizeChanged");
		if (width == 0 || height == 0) {
			log.logE(TAG, "invalid video width(" + width + ") or height(" + height + ")");
		} else {
			applyFix(width, height);
			mIsVideoSizeKnown = true;
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				startVideoPlayback();
			}
		}
	}

	/**
	 * Starts from the display size and changes one side so the result matches the video's aspect
	 * ratio. For a 1920x1080 display and a 640x480 video, 1920*480=921600 is greater than
	 * 1080*640=691200, so the height becomes 1920*480/640=1440, giving 1920x1440. A non-positive
	 * width or height keeps the display size. The ratio log uses integer division, so 1920/1080
	 * logs 1.
	 */
	private void applyFix(int width, int height) {
		mVideoWidth = getWindowManager().getDefaultDisplay().getWidth();
		mVideoHeight = getWindowManager().getDefaultDisplay().getHeight();
		if (width > 0 && height > 0) {
			log.logE(TAG, "before change, ratio : " + mVideoWidth / mVideoHeight);
			if (mVideoWidth * height > mVideoHeight * width) {
				log.logE(TAG, "image too tall, correcting");
				mVideoHeight = mVideoWidth * height / width;
			} else if (mVideoWidth * height < mVideoHeight * width) {
				log.logE(TAG, "image too wide, correcting");
				mVideoWidth = mVideoHeight * width / height;
			} else {
				log.logE(TAG, "aspect ratio is correct: " + width + "/" + height + "=" + mVideoWidth + "/" + mVideoHeight);
			}
		}
		log.logE(TAG, "video size: " + width + "x" + height);
		log.logE(TAG, "setting size: " + mVideoWidth + "x" + mVideoHeight);
	}

	/**
	 * The ready flag is set here, but playback waits until the video size is also known.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		log.logE(TAG, "onPrepared");
		jokerlyProgressDialog.setVisibility(View.GONE);
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		application.setVideoDone(true);
		runCallBackStartCountDown();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {

	}

	/**
	 * Applies the size computed by applyFix to the surface, starts the player, and launches a new
	 * timeline thread on every call.
	 */
	private void startVideoPlayback() {
		jokerlyHolder.setFixedSize(mVideoWidth, mVideoHeight);
		jokerlyProgressDialog.setVisibility(View.GONE);
		jokerlyPlayer.start();
		thread = new Thread(runnableMonitor);
		thread.start();
	}

	/**
	 * Does nothing if no MediaPlayer is held. Otherwise it sets the bar's maximum to the duration
	 * and polls the position every 100 ms. The loop stops once the position exceeds the duration,
	 * on an interrupt from onPause, or on any exception while reading the position.
	 */
	private class RunnableTimeline implements Runnable {

		@Override
		public void run() {
			int currentpositionTimeline = 0;
			if (jokerlyPlayer != null) {
				int maxtimelineposition = jokerlyPlayer.getDuration();
				jokerlyTimelineBar.setMax(maxtimelineposition);
				while (currentpositionTimeline <= maxtimelineposition) {
					try {
						Thread.sleep(100);
						currentpositionTimeline = jokerlyPlayer.getCurrentPosition();
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						return;
					}
					jokerlyTimelineBar.setProgress(currentpositionTimeline);
				}
			}
		}
	};

	/**
	 * Clears the size and readiness flags only while a MediaPlayer is still held.
	 */
	private void doCleanUp() {
		if (jokerlyPlayer != null) {
			mVideoWidth = 0;
			mVideoHeight = 0;
			mIsVideoReadyToBePlayed = false;
			mIsVideoSizeKnown = false;
		}
	}

	/**
	 * Returning false tells MediaPlayer the info was not handled. Unknown info, the server-died
	 * code and bad interleaving close the activity, and the end of buffering hides the spinner.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			finish();
			break;

		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			finish(); // called when  stream source unvailaible
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			jokerlyProgressDialog.setVisibility(View.GONE);
			break;

		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			finish();
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * Runs off the main thread because Android forbids network calls there. A RuntimeException
	 * from the request or the response shows the error dialog, as a status other than ok does.
	 */
	void runCallBackStartCountDown() {
		new Thread() {
			public void run() {
				try {
					callBackStartCountDown();
				} catch (RuntimeException ex) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Utils.showStatusKoDialog(JokerlyMediaPlayer.this, errorDialog);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Builds the GET URL by plain concatenation: scheme, server, ':' and port, a path, then the
	 * session id, ad selector id and click type, each after its Config prefix, with no encoding.
	 */
	public void callBackStartCountDown() {
		String url = Config.jokerlyhttp + Config.jokerlyserver + ":" + Config.jokerlyport + Config.jokerlycallbackstartcountmidle
				+ application.getCallBackClickVideo().getJsessionId() + Config.jokerlycallbackstartcountadsid
				+ application.getAdSelectorBean().getAdSelectorId() + Config.jokerlycallbackvideonum + application.getClickType();

		// A new RestTemplate is built on every call. Gson is registered for text/html, so a JSON
		// body sent with that content type is still parsed into JokerlyCallBackStartCount.
		all = new RestTemplate();
		GsonHttpMessageConverter lm = new GsonHttpMessageConverter();
		List<MediaType> mList = new ArrayList<MediaType>();
		mList.add(MediaType.TEXT_HTML);
		lm.setSupportedMediaTypes(mList);
		all.getMessageConverters().add(lm);
		callBackStartCount = all.getForObject(url, JokerlyCallBackStartCount.class);
		// The response is stored before its status is checked, so a failed status is still
		// recorded. A null response makes toJson throw, and runCallBackStartCountDown turns that
		// into the error dialog.
		application.setCallBackStartCount(callBackStartCount);

		log.logE(TAG, "callBackStartCount : " + callBackStartCount.toJson());

		// The status is compared ignoring case, and on "ok" finish() is called from this worker
		// thread.
		if (callBackStartCount.getStatus().equalsIgnoreCase("ok")) {
			finish();
		} else {
			// runs on a worker thread, so post the dialog to the main looper
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Utils.showStatusKoDialog(JokerlyMediaPlayer.this, errorDialog);
				}
			});
		}

	}

}
