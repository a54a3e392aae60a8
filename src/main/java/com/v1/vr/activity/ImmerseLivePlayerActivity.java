/*
 * Hosts an embedded Unity player for live immersive video and bridges it to native Android
 * services. The public methods post their work to the UI thread and answer back through
 * UnityPlayer.UnitySendMessage, mostly to the "IOS" object. The launch extras pick the mode and
 * the live id, and initUnityPlayer packs them with device and login data into the first message
 * sent to Unity. Voice recognition results and the comment popup both send their text through
 * filterDirtyWord, and the server's filtered text is forwarded to Unity. A main-thread Handler
 * runs finishing, init and popup display; Myfinish nulls it, so later requests that check it are
 * dropped.
 */
package com.v1.vr.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ta.utdid2.android.utils.StringUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.cloldsdk.EnterLiveHelper;
import com.v1.vr.entity.LiveShareData;
import com.v1.vr.entity.RequestData7;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.ParamList.Parameter;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.httpmanager.RequestManager.OnResponseListener;
import com.v1.vr.observerle.ForceOfflineManager;
import com.v1.vr.observerle.ForceOfflineWatcher;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.JsonParser;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.ShareUtils;
import com.v1.vr.utils.ShareUtils.OnShareListener;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;
import com.v1.vr.view.CustomFrameLayout;
import com.v1.vr.view.LiveCommentPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沉浸式播放器 界面
 */
@SuppressLint("InflateParams")
public class ImmerseLivePlayerActivity extends UnityPlayerActivity implements ForceOfflineWatcher, LiveCommentPopupWindow.SendCommentListener {
	
	private final static String TAG = ImmerseLivePlayerActivity.class.getSimpleName();
	/**
	 * Launch modes passed as the "type" extra; only TYPE_OTHER changes native behaviour here
	 * (portrait lock in onCreate), and every value is forwarded to Unity in the init JSON.
	 */
	public static final int TYPE_MENU = 1;
	public static final int TYPE_LIVE = 2;
	public static final int TYPE_OTHER = 3;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts on REQUEST_RECHARGE and
	 * REQUEST_RE_LOGIN only, so a task wall result is ignored.
	 */
	public static final int REQUEST_TASK_WALL = 1;
	public static final int REQUEST_RECHARGE = 2;
	public static final int REQUEST_RE_LOGIN = 3;
	/**
	 * Handler message codes; each maps to one branch in mHandler.handleMessage.
	 */
	public static final int CODE_FINISH = 1;
	public static final int CODE_INIT_LIVE = 2;
	public static final int CODE_SHOW_COMMENT_POP = 3;
	/**
	 * Source tag for filterDirtyWord, which picks the Unity callback and the failure handling from
	 * it.
	 */
	public static final int SEND_TYPE_VOICE = 1;
	public static final int SEND_TYPE_TEXT = 2;
	private RelativeLayout containView;
	private View backView;
	protected UnityPlayer mUnityPlayer;
	private AudioManager audioManager;
	private int type;
	private String lid;
	private int currentVolum;//当前音量
	private SpeechRecognizer mIat; // 语音识别对象
	private LiveCommentPopupWindow liveCommentPopupWindow;
	/**
	 * Static, so it is shared by all instances; the launcher sets it before each start.
	 */
	private static boolean isFirst = true;
	private String chatContent;
	private long lastClick;
	private CustomFrameLayout customFrameLayout;
	private ProgressDialog progressDialog;
	/**
	 * Created in a field initializer, so it is bound to the main looper and its messages run on
	 * the UI thread. It becomes null in Myfinish, which is why the code checks it before sending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case CODE_FINISH:
					Myfinish();
					break;
				case CODE_INIT_LIVE:
					initUnityPlayer();
					break;
				case CODE_SHOW_COMMENT_POP:
					showCommentPopopWindow();
					break;
			}
		}
	};

	/**
	 * Puts the mode and live id into the intent extras; onCreate reads "type" for orientation and
	 * initUnityPlayer reads both for Unity.
	 */
	public static void launchImmerseLivePlayerActivity(Context context, int type, String lid) {
		Intent intent = new Intent();
		intent.setClass(context, ImmerseLivePlayerActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("lid", lid);
		if(type == TYPE_OTHER){
			isFirst = true;
		}else{
			isFirst = false;
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Must run before super.onCreate and setContentView, because window features cannot be
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		customFrameLayout = (CustomFrameLayout) LayoutInflater.from(this).inflate(R.layout.immerse_live_player_activity, null);
		setContentView(customFrameLayout);
		// The default is TYPE_MENU, so a missing extra leaves the orientation unchanged.
		if(getIntent().getIntExtra("type", TYPE_MENU) == TYPE_OTHER){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		containView = (RelativeLayout) customFrameLayout.findViewById(R.id.contain_view);
		backView = customFrameLayout.findViewById(R.id.back_view);
		backView.setVisibility(View.GONE);
		// The player view is added inside contain_view, with back_view hidden until
		// Unity_ShowBackBtn makes it visible.
		mUnityPlayer = new UnityPlayer(this);
		containView.addView(mUnityPlayer);
		
		mUnityPlayer.requestFocus();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		mIat = SpeechRecognizer.createRecognizer(this, null);
		mIat.setParameter(SpeechConstant.DOMAIN, "iat");
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		// Begin- and end-of-speech silence limits in milliseconds for the recognizer's endpoint
		// detection.
		mIat.setParameter(SpeechConstant.VAD_BOS, "3000");
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
		
		// Posted rather than called directly, so initUnityPlayer runs on a later main-loop pass
		// after onCreate returns.
		mHandler.sendEmptyMessage(CODE_INIT_LIVE);
		
		VRActivityManager.getInstance().addActivity(this);
		
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i(TAG, "backView is onClick");
				// The back view does not finish the activity itself; it forwards the click to
				// Unity, which decides what to do.
				UnityPlayer.UnitySendMessage("IOS", "ClickBackButton", "0");
			}
		});
	}
	
	/**
	 * Builds a JSON message of the form
	 * {"type":2,"value":{"pcode":...,"version":...,"devid":...,"useruid":...,"token":...,"lid":...}}
	 * and sends it to Unity as Receive_playerInit.
	 */
	private void initUnityPlayer(){
		if(mUnityPlayer != null){
			try{
				Intent intent = getIntent();
				if(intent != null){
					type = intent.getIntExtra("type", TYPE_MENU);
					lid = intent.getStringExtra("lid");
					
					JSONObject initObj = new JSONObject();
					initObj.put("type", type);
					
					JSONObject valueObj = new JSONObject();
					// Fills the shared Constant.DEVICEID and PRODUCT_CODE; requestLiveShareData
					// and filterDirtyWord format both into their URLs.
					Constant.DEVICEID = Utils.getDeviceId(this);
					Constant.PRODUCT_CODE = Utils.getProducted(this);
					valueObj.put("pcode", Constant.PRODUCT_CODE);
					valueObj.put("version", Constant.PRODUCT_VERSION);
					valueObj.put("devid", Constant.DEVICEID);
					valueObj.put("useruid", VrLogininfo.getInstance().getUid());
					valueObj.put("token", PreferencesUtils.getInstance(this).getString("token", ""));
					// If the "lid" extra is absent, putting a null value leaves the key out of the
					// JSON instead of writing null.
					valueObj.put("lid", lid);
					
					initObj.put("value", valueObj);
					Logger.e(TAG, "Receive_playerInit = " + initObj.toString());
					UnityPlayer.UnitySendMessage("IOS", "Receive_playerInit", initObj.toString());
				}
			}catch(JSONException e){
				Logger.e(TAG, "封装 json 数据失败 e = " + e.toString());
			}
		}
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// Registered only between onStart and onStop, so notifyForceOffline can reach this
		// activity only while it is started.
		ForceOfflineManager.getInstance().add(this);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		ForceOfflineManager.getInstance().delete(this);
		// Unity is told when the activity stops, and Receive_BackVrPlayer in onResume is its
		// counterpart when the user returns.
		UnityPlayer.UnitySendMessage("IOS", "Receive_HomeBtn", "");
	}
	
	@Override
	protected void onDestroy(){
		Logger.e(TAG, "************onDestroy***********");
		// Releases the recognizer created in onCreate; after this, the ArIFlyMsc* handlers must
		// not run.
		mIat.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// The Unity player's pause and resume follow the activity lifecycle so rendering and
		// playback stop in the background.
		this.mUnityPlayer.pause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		this.mUnityPlayer.resume();
		UnityPlayer.UnitySendMessage("IOS", "Receive_BackVrPlayer", "");
	}
	
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		this.mUnityPlayer.lowMemory();
	}
	
	@Override
	public void onTrimMemory(int level){
		super.onTrimMemory(level);
		// Lower trim levels are ignored; only the critical running level makes the player free
		// memory.
		if(level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL){
			this.mUnityPlayer.lowMemory();
		}
	}
	
	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return this.mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		return this.mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Volume keys are handled natively and are not passed to Unity.
		switch(keyCode){
			// Mute falls through to the final return true, so it is consumed with no effect.
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
				// Reads the level back after the adjustment, so Unity gets the new value. For
				// example, a raise from 7 sends "8", or the same value if the stream was already
				// at its maximum.
				SetPlayerVolume(getStreamVolume());
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
				SetPlayerVolume(getStreamVolume());
				return true;
			default:
				return this.mUnityPlayer.injectEvent(event);
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return this.mUnityPlayer.injectEvent(event);
	}
	
	/* API12 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event){
		return this.mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public void onBackPressed(){
		Logger.e(TAG, "onBackPressed");
		// With the comment popup open, back closes it and drops its text instead of finishing;
		// super.onBackPressed runs only when finishing. After Myfinish the handler is gone.
		if(liveCommentPopupWindow != null && liveCommentPopupWindow.isShowing()){
			liveCommentPopupWindow.clear(false);
			liveCommentPopupWindow.dismiss();
		}else if(mHandler != null){
			mHandler.sendEmptyMessage(CODE_FINISH);
			super.onBackPressed();
		}
	}
	
	public void Myfinish(){
		Logger.e(TAG, "Myfinish");
		// runOnUiThread lets this method be called from any thread; the teardown always runs on
		// the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				//set null
				mHandler = null;
				// Must run before customFrameLayout is nulled on the next lines, since
				// recycleBitmap reads that view's background.
				recycleBitmap();
				liveCommentPopupWindow = null;
				customFrameLayout = null;
				//end null
				RequestEngine engine = new RequestEngine();
				engine.getSignSwitchState(getApplicationContext());
				// Unregistering here as well as in onStop means a forced-offline dialog cannot
				// reappear while the activity is closing.
				ForceOfflineManager.getInstance().delete(ImmerseLivePlayerActivity.this);
				if(mUnityPlayer != null){
					mUnityPlayer.quit();
				}
				finish();
			}
		});
		
	}
	
	private void recycleBitmap(){
		// Assumes the layout's background is a BitmapDrawable; the bitmap is recycled only once,
		// guarded by isRecycled.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) customFrameLayout.getBackground();
		Bitmap bitmap = bitmapDrawable.getBitmap();
		if(bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
	
	/**
	 * 显示Unity 中的返回键
	 */
	public void Unity_ShowBackBtn(){
		Logger.i(TAG, "Unity_ShowBackBtn");
		runOnUiThread(new Runnable() {
			public void run() {
				backView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 隐藏Unity 中的返回键
	 */
	public void Unity_HiddenBackBtn(){
		Logger.i(TAG, "Unity_HiddenBackBtn");
		runOnUiThread(new Runnable() {
			public void run() {
				backView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 修改 系统音量大小
	 * @param value
	 */
	public void setStreamVolume(String value){
		// Integer.parseInt throws NumberFormatException on non-numeric text; callers here pass a
		// number's decimal string.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(value), AudioManager.FLAG_PLAY_SOUND);
	}
	
	/**
	 * 获取系统 最大音量
	 * @return
	 */
	public int getStreamMaxVolume(){
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * 获取当前系统音量大小
	 * @return
	 */
	public int getStreamVolume(){
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * 通知 Unity 播放器音量
	 * @param value
	 */
	public void SetPlayerVolume(int value){
		UnityPlayer.UnitySendMessage("VrManager", "SetPlayerVolume", "" + value);
	}
	
	/**
	 * 判断是否是 正式环境
	 * @return 1 表示正式环境 ，0标识 测试环境
	 */
	public String Unity_IsRelease(){
		//isDebug TRUE:测试环境  FALSE:生产环境
		return Constant.isDebug ? "0" : "1";
	}
	
	/**
	 * 开始语音识别
	 */
	public void ArIFlyMscStartHandler(){
		runOnUiThread(new Runnable() {
			public void run() {
				// Saves the user's level in currentVolum so the stop and cancel handlers can
				// restore it after recognition.
				currentVolum = getStreamVolume();
				Logger.d(TAG, "ArIFlyMscStartHandler currentVolum = " + currentVolum);
				// Recognition runs with the music stream at a fixed level of 4, whatever the user
				// had set.
				setStreamVolume("4");
				mIat.startListening(mRecognizerListener);
			}
		});
	}
	
	/**
	 * 停止语音识别
	 */
	public void ArIFlyMscStopHandler(){
		runOnUiThread(new Runnable() {
			public void run() {
				mIat.stopListening();
				Logger.d(TAG, "ArIFlyMscStopHandler currentVolum = " + currentVolum);
				setStreamVolume("" + currentVolum);
			}
		});
		
	}
	
	/**
	 * 取消语音识别
	 */
	public void ArIFlyMscCancelHandler(){
		runOnUiThread(new Runnable() {
			public void run() {
				mIat.cancel();
				// Partial text is discarded on cancel, so a later session does not prepend stale
				// words.
				recordText.delete(0, recordText.length());
				Logger.d(TAG, "ArIFlyMscCancelHandler currentVolum = " + currentVolum);
				setStreamVolume("" + currentVolum);
			}
		});
	}
	
	/**
	 * Accumulates partial recognition results for one session; it is cleared after the last
	 * result, on error and on cancel.
	 */
	private StringBuilder recordText = new StringBuilder();
	/**
	 * 识别监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		public void onVolumeChanged(int volume, byte[] data){
			Logger.d(TAG, "onVolumeChanged 返回音频大小：" + volume);
		}
		
		public void onBeginOfSpeech(){
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}
		
		// The buffer is cleared on any error. Unity gets "1" for the no-speech code and "0" for
		// every other code.
		public void onError(SpeechError error){
			recordText.delete(0, recordText.length());
			if(error.getErrorCode() == 10118){//用户未说话
				UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnError", "1");
			}else{
				UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnError", "0");
			}
			
		}
		
		public void onEndOfSpeech(){
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Logger.d(TAG, "onEndOfSpeech");
		}
		
		public void onResult(RecognizerResult results, boolean isLast){
			Logger.d(TAG, "onResult = " + results.getResultString());
			// Each partial result is parsed to plain text and appended; only the final result
			// (isLast) triggers filtering.
			recordText.append(printResult(results));
			// An empty final result sends nothing and leaves the buffer unchanged, which is
			// already empty.
			if(isLast && !StringUtils.isEmpty(recordText.toString())){
				filterDirtyWord(SEND_TYPE_VOICE, recordText.toString());
				recordText.delete(0, recordText.length());
			}
		}
		
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj){
		}
	};
	
	/**
	 * 解析 结果
	 * @param results
	 */
	private String printResult(RecognizerResult results){
		// Extracts the recognized words from the recognizer's JSON result string.
		return JsonParser.parseIatResult(results.getResultString());
	}

	/**
	 * Unity 通知加入聊天室，让IM 快速进行接入聊天室操作
	 *
	 * @param chatRoomId  聊天 id
	 */
	public void Unity_SendUserGroup(String chatRoomId) {
		Logger.i(TAG, "加入房间Id=" + chatRoomId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//加入聊天室
				EnterLiveHelper.getInstance().joinIMChatRoom(mUnityPlayer, chatRoomId);
			}
		});
	}

	/**
	 * Unity 通知退出聊天室， 让IM 停止接收该房间的消息
	 *
	 * @param chatRoomId  聊天ID
	 */
	@SuppressWarnings("unused")
	public void Unity_QuitUserGroup(String chatRoomId) {
		Logger.i(TAG, "退出房间Id=" + chatRoomId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EnterLiveHelper.getInstance().quiteIMChatRoom(mUnityPlayer, false, chatRoomId);
			}
		});
	}

	/**
	 * Unity 通知发送用户消息
	 *
	 * @param message 消息内容
	 */
	public void Unity_SendMessage(final String message) {
		Logger.i(TAG, "发送消息==" + message);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//发送聊天
				EnterLiveHelper.getInstance().sendChatMessage(ImmerseLivePlayerActivity.this, message);
			}
		});
	}

	/**
	 * 获取用户id
	 */
	public String Unity_GetUserID() {
		return VrLogininfo.getInstance().getUid();
	}

	/**
	 * 获取token
	 */
	public String Unity_GetUserToken() {
		// Returns an empty string when no token is stored, as initUnityPlayer and
		// requestLiveShareData do.
		return PreferencesUtils.getInstance(this).getString("token", "");
	}

	/**
	 * 显示提示消息
	 * @param message
	 */
	public void Unity_ShowAlertTitleMessage(final String message){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ImmerseLivePlayerActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示 等待 Dialog
	 */
	public void Unity_ShowHUD(final String message){
		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is created lazily and reused; a second call only replaces its
				// message.
				if(progressDialog == null){
					progressDialog = new ProgressDialog(ImmerseLivePlayerActivity.this);
				}
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	/**
	 * 退出 等待 Dialog
	 */
	public void Unity_DismissHUD(){
		runOnUiThread(new Runnable() {
			public void run() {
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 通知 Activity 弹起键盘  ，让用户输入消息
	 */
	public void Unity_ShowKeyboardView(){
		Logger.e(TAG, "就是 调取输入框，打开键盘");
		// Goes through the Handler so the popup is built on the UI thread; it is silently ignored
		// after Myfinish.
		if(mHandler != null){
			mHandler.sendEmptyMessage(CODE_SHOW_COMMENT_POP);
		}
	}

	/**
	 * 打开支付界面
	 */
	public void Unity_ShowPayController(){
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(ImmerseLivePlayerActivity.this, MyRechargeActivity.class);
				startActivityForResult(intent, REQUEST_RECHARGE);
			}
		});
	}

	/**
	 * 显示任务列表
	 * @param lidAndMarkId 格式 lid&=markid
	 */
	public void Unity_ShowTastListController(final String lidAndMarkId){
		runOnUiThread(new Runnable() {
			public void run() {
				Logger.i(TAG, "直播任务列表==" + lidAndMarkId);
				Intent intent = new Intent(ImmerseLivePlayerActivity.this, TaskWallActivity.class);
				// Expects "lid&=markid". For example, "88&=5" gives lid "88" and markid "5"; any
				// other shape starts the task wall with no extras.
				String parts[] = lidAndMarkId.split("&=");
				if(parts != null && parts.length == 2){
					intent.putExtra("lid", parts[0]);
					intent.putExtra("markid", parts[1]);
				}
				startActivityForResult(intent, REQUEST_TASK_WALL);
			}
		});
	}

	/**
	 * 设置成全屏 竖屏模式
	 */
	public void Unity_SetDeviceOrientationPortrait(){
		Logger.i(TAG, "Unity_SetDeviceOrientationPortrait");
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
	}

	/**
	 * 设置成全屏 横屏模式
	 */
	public void Unity_SetDeviceOrientationLandscapeRight(){
		Logger.i(TAG, "Unity_SetDeviceOrientationLandscapeRight");
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
	}

	/**
	 * 让Activity 消失
	 */
	public void Unity_DissmisVRShowController(){
		Logger.e(TAG, "Unity_DissmisVRShowController");
		if(mHandler != null){
			mHandler.sendEmptyMessage(CODE_FINISH);
		}
	}
	
	/**
	 * 分享 视频资源
	 * @param lid 视频ID
	 */
	public void Unity_ShareTheLive(final String lid){
		// Debounces share requests to one per second. With lastClick at 4500 ms, a call at 5200 ms
		// is dropped and one at 5600 ms proceeds; the first call always passes because lastClick
		// starts at 0.
		if(System.currentTimeMillis() - lastClick > 1000){
			lastClick = System.currentTimeMillis();
			runOnUiThread(new Runnable() {
				public void run() {
					requestLiveShareData(lid);
				}
			});
		}
	}
	
	/**
	 * 分享直播数据
	 * @param lid 直播ID
	 */
	private void requestLiveShareData(String lid){
		// Uses the Constant values set in initUnityPlayer, so sharing depends on init having
		// already run.
		String url = String.format(Constant.LIVE_SHARE_TASK, Constant.PRODUCT_CODE, Constant.DEVICEID);
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("liveId", lid));
		params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
		params.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(this).getString("token", "")));
		RequestManager.getInstance().postRequest(this, url, params, LiveShareData.class, new OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message) {
				LiveShareData entity = (LiveShareData) object;
				// Shows the share dialog only when the whole body and sharedata chain is present.
				// Otherwise it shows the header message if there is one, then the listener
				// message, then a generic failure toast.
				if(entity != null && entity.getBody() != null && entity.getBody().getSharedata() != null){
					ShareUtils.getInstance(ImmerseLivePlayerActivity.this).showShareDialog(ImmerseLivePlayerActivity.this, entity.getBody().getSharedata(), new OnShareListener() {
						@Override
						public void onSuccess() {
							Toast.makeText(ImmerseLivePlayerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onFailure(int errCode, String errMsg) {
							Toast.makeText(ImmerseLivePlayerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onCancel() {
							Toast.makeText(ImmerseLivePlayerActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
						}
					});
				}else if(entity != null && entity.getBody() != null && !StringUtils.isEmpty(entity.getHeader().getMessage())){
					Toast.makeText(ImmerseLivePlayerActivity.this, entity.getHeader().getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					if(StringUtils.isEmpty(message)){
						Toast.makeText(ImmerseLivePlayerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ImmerseLivePlayerActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(int code, String message) {
				if(StringUtils.isEmpty(message)){
					Toast.makeText(ImmerseLivePlayerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ImmerseLivePlayerActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){  
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e(TAG, "onActivityResult .............");
		// Cancelled or failed results are ignored for every request code.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case REQUEST_RECHARGE://支付后，返回界面，返回数据 IOS
					// The recharge screen returns the new balance as the "money" extra, which is
					// forwarded to Unity only when it is non-empty.
					String value = data.getStringExtra("money");
					if(!StringUtils.isEmpty(value)){
						UnityPlayer.UnitySendMessage("IOS", "Receive_AccountAmount", value);
					}
					break;

				case REQUEST_RE_LOGIN:
					// The login screen is started from the forced-offline dialog; if the user is
					// still logged out on return, the player closes.
					if(!VrLogininfo.getInstance().isLogin(this)){
						Myfinish();
					}
					break;
			}
		}
	}
	
	@Override
	public void notifyForceOffline() {
		// Index 7 clears the login info and the stored token, then closes. Index 8 starts login
		// and waits for REQUEST_RE_LOGIN; any other index does nothing.
		new CustomDialog(this, new CustomDialog.OnActionSheetItemClick() {

			@Override
			public void onClick(int index, String actionName) {
				if (index == 7) {//退出登录
					VrLogininfo.getInstance().clear(ImmerseLivePlayerActivity.this.getApplicationContext());
					PreferencesUtils.getInstance(getApplicationContext()).putString("token", "");
					Myfinish();
				} else if (index == 8) {
					Intent intent = new Intent();
					intent.setClass(ImmerseLivePlayerActivity.this, LoginActivity.class);
					startActivityForResult(intent, REQUEST_RE_LOGIN);
				}
			}
		}).show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		Logger.i(TAG, "  onConfigurationChanged  newConfig.orientation == " + newConfig.orientation);
	}

	/**
	 * 过滤敏感字段
	 * @param message
	 */
	private void filterDirtyWord(final int type, String message) {
		Logger.i(TAG, "filterDirtyWord message = " + message);
		// Posts the text to the filter endpoint using the application context, so the callback
		// does not hold the activity.
		String url = String.format(Constant.FILTER_DIRTYWORD, Constant.PRODUCT_CODE, Constant.DEVICEID);
		ParamList params = new ParamList();
		params.add(new Parameter("str", message));
		RequestManager.getInstance().postRequest(VrApplication.getInstance(), url, params, RequestData7.class, new RequestManager.OnResponseListener(){
			@Override
			public void onSuccess(Object object, int code, String message) {
				if (object != null) {
					RequestData7 filterResult = (RequestData7) object;
					if (filterResult.getBody() != null) {
						// Only a body code of "1" forwards the filtered text; any other code, or a
						// missing body, sends nothing to Unity.
						if (filterResult.getBody().getCode().equals("1")) {
							if(type == SEND_TYPE_VOICE){
								UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnResults", filterResult.getBody().getStr());//语音识别返回
							}else if(type == SEND_TYPE_TEXT){
								UnityPlayer.UnitySendMessage("IOS", "Receive_InputMessage",filterResult.getBody().getStr());//跟新输入框数据
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				// A network failure tells Unity that voice recognition failed, while a typed
				// comment gets a toast with the server message instead.
				if(type == SEND_TYPE_VOICE){
					UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnError", "0");
				}else{
					Toast.makeText(VrApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void sendComment(String message) {
		Logger.d(TAG, "sendComment message = " + message);
		// Empty input is dropped before the popup is cleared or any request is sent.
		if(!StringUtils.isEmpty(message)){
			if(liveCommentPopupWindow != null){
				liveCommentPopupWindow.clear(true);
			}
			filterDirtyWord(SEND_TYPE_TEXT, message);
		}
	}
	
	/**
	 * 弹出聊天 输入框
	 */
	public void showCommentPopopWindow(){
		// The popup is built once and reused. It is registered with customFrameLayout and sends
		// its text back through sendComment.
		if(liveCommentPopupWindow == null){
			liveCommentPopupWindow = new LiveCommentPopupWindow(this);
			customFrameLayout.setPopupWindow(liveCommentPopupWindow);
			liveCommentPopupWindow.setSendCommentListener(this);
			liveCommentPopupWindow.setFocusable(true);
			liveCommentPopupWindow.setTouchable(true);
			liveCommentPopupWindow.setOutsideTouchable(true);
			// Setting a background drawable together with outside-touchable lets taps outside the
			// popup dismiss it.
			liveCommentPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			liveCommentPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			liveCommentPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// Any dismissal clears the popup's input with clear(false), the same call that
			// onBackPressed makes before dismissing.
			liveCommentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Logger.i(TAG, "liveCommentPopupWindow onDismiss");
					if(liveCommentPopupWindow != null){
						liveCommentPopupWindow.clear(false);
					}
				}
			});
		}
		// Asks for the soft keyboard before showing the popup at the bottom of the root layout.
		Utils.setShowSoftInput(this);
		liveCommentPopupWindow.showAtLocation(customFrameLayout, Gravity.BOTTOM, 0, 0);
	}
}
