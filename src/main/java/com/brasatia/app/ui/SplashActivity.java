/*
 * Plays a bundled intro video fitted to the screen while, in parallel, trying an automatic login
 * with the stored user, then opens the main screen or the login screen. Two fields coordinate the
 * two paths. c2 holds the login outcome (0 pending, 1 go to login, 2 go to main), and c1 records
 * that the video has finished. Whichever path ends last does the navigation: the completion task
 * reads c2, and the login handlers navigate themselves only once c1 is true. Video setup runs
 * through callbacks: surface creation starts preparation on a background thread, and onPrepared
 * sizes the surface and starts playback.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.api.UserApi;
import com.brasatia.app.bean.User;
import com.brasatia.app.bean.UserMsgSetting;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.service.AddressUpdateService;
import com.brasatia.app.ui.base.BaseActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.app.utils.T;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class SplashActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,SurfaceHolder.Callback {

	private static final String TAG = "VideoPlayer";
	private SurfaceView surfaceViewFrame;
	private ProgressBar progressBarWait;
	private ImageView pause;
	private ImageView splash_bg1;
	private ImageView splash_portal;
	private TextView splash_bottom_txt;
	private Timer updateTimer;
	private MediaPlayer player;
	private SurfaceHolder holder;
	String video_uri;
	private ImageView myImageView;

	User user;

	private void loginSuccess() {
		Intent mainIntent = new Intent();
		mainIntent.setAction("meet_service_util");
		mainIntent.setClass(this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}

	private void loginFaiure() {
		Intent loginIntent = new Intent(context, LoginActivity.class);
		startActivity(loginIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// c2 becomes 1 without any request when there is no stored user or the log_out preference
		// is "yes". An empty login or password also sets c2 to 1, but the request is still sent,
		// and its handler may later overwrite c2.
		User user = AppContext.getInstance().getUser_2();
		if(user != null){
			if(!"yes".equals((PreferenceUtil.getValue(this,"log_out")))) {
				if(user != null){
					if("".equals(user.getLogin()) || "".equals(user.getPwd())){
						c2 = 1;
					}
					// Step one of a chain; on success the handler issues step two,
					// LoginHandler(2).
					UserApi.login(user.getLogin(),user.getPwd(),new LoginHandler(1));
				}
			} else {
				c2 = 1;
			}
		} else {
			c2 = 1;
		}
		surfaceViewFrame = (SurfaceView) findViewById(R.id.surfaceViewFrame);
		surfaceViewFrame.setClickable(false);
		holder = surfaceViewFrame.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setScreenOnWhilePlaying(true);
		// Runs when playback ends. It starts AddressUpdateService and schedules a zero-delay
		// TimerTask on the Timer's own thread. If c2 is still 0 there, neither screen opens; c1 is
		// set, so the pending login handler navigates later.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Intent myIntent = new Intent(getApplicationContext(), AddressUpdateService.class);
				context.startService(myIntent);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(c2 == 2){
							loginSuccess();
						} else if(c2 == 1){
							loginFaiure();
						}
						c1 = true;
						finish();
					}
				}, 0);
			}
		});
	}

	/**
	 * c1 turns true once the video has ended. c2 keeps the login result: 0 pending, 1 failed or
	 * skipped, 2 succeeded.
	 */
	boolean c1 = false;
	int c2 = 0;
	/**
	 * 播放视频的方法
	 */
	private void playVideo() {
		// prepare() blocks, so it runs off the UI thread, and onPrepared fires when it completes.
		// Any exception in opening or preparing is only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					AssetFileDescriptor afd = getAssets().openFd("logo_video.mp4");
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		playVideo();
		// The display is attached while preparation is still running on the background thread.
		player.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * MediaPlayer代理接口定义的方法onPrepared启动播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Fits the video inside the screen while keeping its ratio. Example: 1280x720 gives 1.78
		// against a 1080x1920 screen at 0.5625. The video is wider, so the width becomes 1080 and
		// the height 1080/1.78 = 607. A relatively taller video takes the full screen height
		// instead.
		int videoWidth = player.getVideoWidth();
		int videoHeight = player.getVideoHeight();
		float videoProportion = (float) videoWidth / (float) videoHeight;
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		float screenProportion = (float) screenWidth / (float) screenHeight;
		android.view.ViewGroup.LayoutParams lp = surfaceViewFrame
				.getLayoutParams();
		if (videoProportion > screenProportion) {
			lp.width = screenWidth;
			lp.height = (int) ((float) screenWidth / videoProportion);
		} else {
			lp.width = (int) (videoProportion * (float) screenHeight);
			lp.height = screenHeight;
		}
		surfaceViewFrame.setLayoutParams(lp);
		if (!player.isPlaying()) {
			player.start();
		}
		surfaceViewFrame.setClickable(true);
	}

	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		if(updateTimer!=null) {
			updateTimer.cancel();
		}
		finish();
	}

	/**
	 * type 1 means the login request and type 2 the follow-up fetch of message settings. Each step
	 * creates its own handler.
	 */
	class LoginHandler extends BaseTextHttpResponseHandler {
		int type;

		public LoginHandler(int type){
			super();
			this.type =type;
		}

		@Override
		public void onFinish() {
			//去除加载弹出框
			hideLoadingDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i("onSuccess=>"+responseString);
			if(type == 1){ // 1-登录
				User userLogin = User.parser(responseString);
				if ( userLogin.getStatus()==200){
					// Status 200 with mStatus "1" means the account is no longer valid, so the
					// path goes to login. Any other mStatus chains the settings fetch.
					if(userLogin.getmStatus().equals("1")){
						showHintDialog("登录失败，账户已失效");
						c2 = 1;
						//跳转到登录页面
						if(c1)
							loginFaiure();
					} else {
						ActivityApi.fetchUserMsgSetting(new LoginHandler(2));
					}
				}else{
					c2 = 1;
					if(c1)
						loginFaiure();
				}
			}else if(type ==2){// 2-获取消息设置
				UserMsgSetting setting = UserMsgSetting.parseSetting(responseString);
				if(setting.getStatus() ==200){
					AppContext.instance().saveUserMsgSetting(setting.getData());
					// Login counts as complete only after the settings have been saved.
					c2 = 2;
					if(c1)
						loginSuccess();
				}else{
					c2 = 1;
					T.show(SplashActivity.this, setting.getMsg(),
                            1000);
					if(c1)
						loginFaiure();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
			// Any failure of either step marks the path as going to login.
			L.i(responseString);
			T.showShort(context, "登录失败，请重试");
			c2 = 1;
			if(c1)
				loginFaiure();
		}

	}
	
}
