/*
 * Full-screen video player for a list of videos read from local storage, played one after another
 * either in order or shuffled. startVideo chooses the source for the item at mCurrentIndex: a
 * local file, an HD link fetched in the background by GetRtspLink, or the item's low-band RTSP
 * URL. playVideo loads that into the VideoView, and its completion listener calls playNextVideo,
 * which moves the index and calls startVideo again. In shuffle mode mCompletedIndexList records
 * the indexes already chosen. A phone-state listener pauses playback during calls and resumes it
 * from the saved position once the call ends.
 */
package com.selverix.youtube.videodownloader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selverix.youtube.videodownloader.ads.GAnalytics;
import com.selverix.youtube.videodownloader.ads.ShowBannerAds;
import com.selverix.youtube.videodownloader.constants.MyLog;
import com.selverix.youtube.videodownloader.http.engine.ConnectionChecker;
import com.selverix.youtube.videodownloader.http.engine.GetHDUrl;
import com.selverix.youtube.videodownloader.internal.DataRepo;
import com.selverix.youtube.videodownloader.myitems.VideoItem;
import com.selverix.youtube.videodownloader.utils.Util;
import com.brameren.youtube.tubematevideodownloader.R;

import java.net.URLDecoder;
import java.util.ArrayList;

public class PlayerActivity extends Activity 
	{
		private VideoView mVideoView;
		private LinearLayout mLoadingLayout;
		private TextView mProgressMessage;
		private DataRepo dataRepo;
		private MediaController mMediaController;
		/**
		 * Index into mVideoList of the current item; startVideo does nothing when it is at or past
		 * the list size.
		 */
		private int mCurrentIndex = 0;
		private ArrayList<VideoItem> mVideoList;
		private boolean mShuffleOn = false;
		/**
		 * Indexes already chosen in shuffle mode. It is passed with the list size to
		 * Util.getRandomNumber and cleared once its size equals the list size, so a new round can
		 * begin.
		 */
		private ArrayList<Integer> mCompletedIndexList;
		RelativeLayout mAdLayout;
		LinearLayout mLineLayout;
		
		protected final static String MSG_HD_BAND = "Requesting for HD Video";
		protected final static String MSG_LOW_BAND = "Buffering low-band width Video";
		protected final static String MSG_RECONNECING = "pls wait, re-connecting to sever";
		protected final static String MSG_HD_WAIT = "Pls wait, initial buffering of HD video will take some time..";
		protected final static String MSG_HD_LINK_ERR = "HD Video link is broken or could not connect to server.";
		protected final static String MSG_ERR = "An error occurred during the retrieval of the video. This could be due to network issues. Please try again later.";
		protected final static String MSG_COMM_ERR = "Communications Error";
		
		
		/**
		 * Passed to GetHDUrl.getRtspUrl when fetching the HD link; onCreate switches it to "22" on
		 * displays taller than 480 px.
		 */
		private String mDecodeStreamCode = "18"; //default stream code
		
		private TelephonyManager telephonyManager;
		private PhoneStateListener phoneStateListener;
		/**
		 * Set together with videoPos only when a call pauses playback that was running, so the end
		 * of the call resumes only what the call interrupted.
		 */
		private boolean isPausedInCall = false;
		private int videoPos;
		
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			setContentView(R.layout.activity_player);
			
			dataRepo =  DataRepo.getInstance(getApplicationContext());
			
			// Keeps the screen awake during playback; onDestroy clears the flag.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mVideoView = (VideoView) findViewById(R.id.videoView);
			mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
			mProgressMessage = (TextView) findViewById(R.id.progress_msg);
			
			
			mAdLayout = (RelativeLayout) findViewById(R.id.ad_layout);
			mLineLayout = (LinearLayout) findViewById(R.id.line_layout);
			
			// With no connection, the ad layout and the line layout are both hidden.
			if (!isConnectivityPresent())
			{
				mAdLayout.setVisibility(View.GONE);
				mLineLayout.setVisibility(View.GONE);
			}

			handleInComingCalls();

			mCompletedIndexList = new ArrayList<Integer>();
			mVideoList = Util.readSelectedVideoList(this); // read from local
			Bundle bundle = getIntent().getExtras();
			if (bundle != null)
			{
				// Missing extras or a missing key both leave shuffle off.
				mShuffleOn = bundle.getBoolean("key_bundle_shuffle_on", false); // default false
			}

			if(mShuffleOn)
			{
				if (mCompletedIndexList.size() == mVideoList.size())
				{
					mCompletedIndexList.clear();
				}
				mCurrentIndex = Util.getRandomNumber(mCompletedIndexList, mVideoList.size());
				mCompletedIndexList.add(mCurrentIndex);
			}
			 

			// Height is in pixels: an 800 px display gets "22", while a 480 px display keeps "18".
			if (getWindowManager().getDefaultDisplay().getHeight() > 480) 
			{
				mDecodeStreamCode = "22";
	        }

			// Every video, the first and those started from playNextVideo or "Play Next", follows
			// the HD preference.
			startVideo(dataRepo.isPlayHDVideo());
		}

		 
		@Override
		protected void onResume() 
		{
			super.onResume();
			
			/**Fresh-ad show*/
			ShowBannerAds.showPlayerAd(this);
			
			// Restarts the view on every resume, which also continues a video that onStop paused.
			if (mVideoView != null) 
			{
				mVideoView.start();
			}

			GAnalytics.Log(this, getString(R.string.app_name)+ "/PlayerScreen");
		}

		/**
		 * Stops playback and clears the field, so the null checks in the call listener and in
		 * onResume skip the view afterwards. The phone listener is unregistered with LISTEN_NONE.
		 */
		@Override
		protected void onDestroy() 
		{
			super.onDestroy();
			if (mVideoView != null) 
			{
				mVideoView.stopPlayback();
				mVideoView = null;
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (phoneStateListener != null) 
			{
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
		}
		
		@Override
		protected void onStop() 
		{ 
			super.onStop();
			if (mVideoView != null) 
			{
				mVideoView.pause();
			}
			
		}
		
		/**
		 * Dispatches on view id for the buy and close-ad buttons; any other view is ignored.
		 */
		public void onClick(View v) 
		{
			if (v.getId() == R.id.btn_buy_paid_app)
			{
				getPaidApp();
			} 
			else if (v.getId() == R.id.btn_close_ad) 
			{
				mAdLayout.setVisibility(View.GONE);
				mLineLayout.setVisibility(View.GONE);
			}
		}
		
		private void getPaidApp() 
		{
			String paidPackageName = "com.playmusic.videopro";
			if (mVideoView != null) 
			{
				mVideoView.pause();
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+paidPackageName));
			startActivity(intent);
		}
		
		/**
		 * Shows the loading layout with the message; the onPrepared listener hides it again. Any
		 * exception is silently dropped.
		 */
		public void updateProgressMsg(String progressMsg) 
		{
			try {
				mProgressMessage.setText(progressMsg);
				mLoadingLayout.setVisibility(View.VISIBLE);
			} catch (Exception e) {}
		}
		
		
		/**
		 * Exceptions are logged only, so a failure here shows nothing to the user and the loading
		 * message stays up.
		 */
		private void startVideo(boolean playHDVideo) 
		{
			try 
			{
				if (mVideoList != null && mCurrentIndex < mVideoList.size()) 
		        {
		            VideoItem videoItem = mVideoList.get(mCurrentIndex);
		            // A local path is used only when it is longer than 2 characters; for example
		            // "" or "ab" falls through to streaming.
		            if (videoItem.getLocalPath() != null && videoItem.getLocalPath().length() > 2) 
		            { 
		                MyLog.Log("Playing from Local Storage");
		                playVideo(videoItem.getLocalPath(), true);
		                
		            } 
		            else 
		            {
		                // The HD link is fetched asynchronously and played from onPostExecute,
		                // while the low-band URL is played immediately.
		                if (playHDVideo) 
		                { //play the HD
		                    updateProgressMsg(MSG_HD_BAND);
		                    String videoId = videoItem.getVideoId();
		                    new GetRtspLink().execute(videoId);
		                } 
		                else 
		                { //Play Low Quality
		                    updateProgressMsg(MSG_LOW_BAND);
		                    String rtspLowLink = videoItem.getRtspUrl();
		                    playVideo(rtspLowLink, false); 
		                }
		            }
		        }
			} catch (Exception e) 
			    {
					e.printStackTrace();
					MyLog.Log("Exception: PlayerActivity -> " + e.toString());
				}
		}

		
		/**
		 * A one-item list ends the activity instead of repeating the item. In order, the index
		 * wraps: with 3 items, index 2 goes to 0. The HD preference is read again for each video.
		 */
		private void playNextVideo() 
	    {
	        if (mVideoList.size() == 1) 
	        { // end playback
	            finish();
	            return;
	        }
	        
	        if(mShuffleOn)
	        {
	        	if (mCompletedIndexList.size() == mVideoList.size())
				{
					mCompletedIndexList.clear();
				}
				mCurrentIndex = Util.getRandomNumber(mCompletedIndexList, mVideoList.size());
				mCompletedIndexList.add(mCurrentIndex);
			}
	        else 
	    	{
		        if (mCurrentIndex >= mVideoList.size() - 1)
		        { // play from Start:
		            mCurrentIndex = 0;
		        } 
		        else 
		        {
		            mCurrentIndex = mCurrentIndex + 1;
		        }
	    	}
	        startVideo(dataRepo.isPlayHDVideo());
	    }
		
		
		/**
		 * playingHD only controls whether the HD wait message is shown; startVideo passes true for
		 * local files as well as for fetched HD links.
		 */
		private void playVideo(String videoPath, boolean playingHD)
		{
			try 
			{
				if (videoPath == null || videoPath.length() == 0) 
				{
					updateProgressMsg(MSG_HD_LINK_ERR);
				}
				if (playingHD) 
				{
					updateProgressMsg(MSG_HD_WAIT);
				}
				Uri video = Uri.parse(videoPath);
				mVideoView.setVideoURI(video);
				// Chains playback: each finished video starts the next one through playNextVideo.
				mVideoView.setOnCompletionListener(new OnCompletionListener() 
				{
	                @Override
	                public void onCompletion(MediaPlayer pMp) 
	                {
	                    playNextVideo();
	                }
	            });
				
				// The loading message stays visible until the player is prepared.
				mVideoView.setOnPreparedListener(new OnPreparedListener() 
				{
	                @Override
	                public void onPrepared(MediaPlayer pMp) 
	                {
	                    if (mLoadingLayout != null)
	                    {
	                        mLoadingLayout.setVisibility(View.GONE);
	                    }
	                }
	            });
				
				// Only paths containing "http" get this listener. On error, lists with more than 4
				// items skip to the next video and shorter lists show the alert. Returning true
				// marks the error as handled, so VideoView does not show its own error dialog.
				if (videoPath.indexOf("http") >= 0) 
				{
					mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() 
					{ 
						 public boolean onError(MediaPlayer mp, int what, int extra) 
						 {
							if(mVideoList.size() > 4 )
							{
								playNextVideo();
							}
							else
							{
								showErrorAlert(MSG_ERR);
							}
							return true;
						 }
					});
				}

				// A new controller is created for each video and shown for 10000 ms.
				mMediaController = new MediaController(PlayerActivity.this);
				mVideoView.setMediaController(mMediaController);
				mMediaController.show(10000);
				mVideoView.requestFocus();
				mVideoView.start();
				
				toastVideoName();
			}
			catch (Exception e)
			{
				showErrorAlert(MSG_ERR);
			}
		}

		/**
		 * Posted to the UI thread, so the title toast is shown there whatever thread calls it.
		 */
		private void toastVideoName() 
		{
			runOnUiThread(new Runnable() 
			{
                public void run() {
                	// Guards against an index past the end of the list.
                	if (mCurrentIndex <=  mVideoList.size()-1) 
                	{
                		VideoItem item = mVideoList.get(mCurrentIndex);
                		Toast.makeText(PlayerActivity.this, "Now Playing: "+item.getTitle(), Toast.LENGTH_SHORT).show();
                		
                	}
                }
            });
		}
		
		/**
		 * Back finishes the activity. The optional Play Next button moves one index forward,
		 * ignoring shuffle order; with 3 items, index 1 becomes 2.
		 */
		private void showErrorAlert(String msg) 
		{
			try
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setIcon(null);
				builder.setTitle(null);
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setPositiveButton("Back", new DialogInterface.OnClickListener() 
				{	 
				    public void onClick(DialogInterface dialog, int which) 
				    {
				        finish(); //end the activity
				        dialog.dismiss();
				    }
				});
				
				// "Play Next" increments the index without wrapping, so it is left off on the
				// last item.
				if (mVideoList.size() > 1 && mCurrentIndex < mVideoList.size() - 1) 
				{
					builder.setNegativeButton("Play Next", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							mCurrentIndex = mCurrentIndex + 1;
							startVideo(dataRepo.isPlayHDVideo());
						}
					});
				}
				
				AlertDialog alert = builder.create();
				alert.show();
			}
			catch (Exception e)
			{
				MyLog.Log("Problem showing error dialog: "+e.toString());
			}
		}

		/**
		 * Fetches the HD link off the main thread from the stream code and the video id;
		 * onPostExecute runs on the UI thread, where it either plays the link or shows the
		 * broken-link alert.
		 */
		class GetRtspLink extends AsyncTask<String, Void, String> 
		{
	        @Override
	        protected String doInBackground(String... params) 
	        {
	        	// Stays null on any failure, so onPostExecute shows the broken-link alert.
	        	String rtspStr = null;
	        	try
	        	{ 
	        		rtspStr = GetHDUrl.getRtspUrl(mDecodeStreamCode, true, params[0]);
	        		MyLog.Log("RTSP Link-> "+URLDecoder.decode(rtspStr));
	        	} 
	            catch (Exception e) 
	        	{
					e.printStackTrace();
					MyLog.Log("Exception: GetRtspLink -> "+e.toString());
				}
	            
	            return rtspStr;
	        }

	        @Override
	        protected void onPostExecute(String result) 
	        {
	            super.onPostExecute(result);
	            
	            if (result != null) 
	            {
	                playVideo(result, true); //play HD url
	            } 
	            else
	            {
	                showErrorAlert(MSG_HD_LINK_ERR);
	            }
	        }
	    }
		
		/**
		 * Ringing or off-hook pauses a playing video and saves its position. A later idle state,
		 * after such a pause, shows the controller and the reconnecting message and restarts the
		 * video if it is not playing. Exceptions while registering are ignored, and the player
		 * then runs without call handling.
		 */
		private void handleInComingCalls()
		{
			try
			{
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	        	phoneStateListener = new PhoneStateListener() 
				{
					@Override
					public void onCallStateChanged(int state, String incomingNumber) 
					{
						switch (state) 
						{
							case TelephonyManager.CALL_STATE_IDLE:
								if (mVideoView != null && isPausedInCall) 
								{
									isPausedInCall = false;
		
									if (!mVideoView.isPlaying()) 
									{
										if (mMediaController != null)
										{
											mMediaController.show(10000);
										}
										if (mLoadingLayout != null)
										{
											mLoadingLayout.setVisibility(View.VISIBLE);
										}
										
										updateProgressMsg(MSG_RECONNECING);
										// A saved position of 0 starts the video without seeking.
										if (videoPos > 0) 
										{
											mVideoView.seekTo(videoPos);
											mVideoView.start();
										} 
										else 
										{
											mVideoView.start();
										}
									}
								}
								break;
		
							case TelephonyManager.CALL_STATE_RINGING:
							case TelephonyManager.CALL_STATE_OFFHOOK:
								if (mVideoView != null && mVideoView.isPlaying())
								{
									videoPos = mVideoView.getCurrentPosition();
									mVideoView.pause();
									isPausedInCall = true;
								}
								break;
							default: break;
						}
					}
				};
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
			catch (Exception e)
			{
				
			}
		}
		
		/**
		 * Online state comes from ConnectionChecker, which is built with the system
		 * ConnectivityManager and this activity.
		 */
		private boolean isConnectivityPresent()
		{
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			ConnectionChecker connectionChecker = new ConnectionChecker(PlayerActivity.this, cm, this);
			return connectionChecker.isOnline();
		}
	}
