/*
 * Hosts a Unity player in a full-screen frame with a hidden chat input bar laid over it, and
 * forwards lifecycle, focus, configuration, touch and key events to the player. Unity code calls
 * the public methods back for volume, speech recognition, chat, dialogs, orientation, navigation
 * and sharing. Results go back as string messages sent with UnityPlayer.UnitySendMessage, mostly
 * to the game object "VrManager". Speech results from several callbacks build up in one shared
 * StringBuilder, which is sent when the final result arrives and emptied on the final result, on
 * error and on cancel. Volume keys change the music stream and report the new level back to Unity.
 */
package com.v1.vr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.R;
import com.v1.vr.cloldsdk.EnterLiveHelper;
import com.v1.vr.entity.LiveShareData;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.JsonParser;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.ShareUtils;

public class UnityPlayerActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "UnityPlayerActivity";

    protected UnityPlayer mUnityPlayer;

    private View inputView;
    private FrameLayout rootView;
    private EditText editText;
    private TextView sendView;
    private ProgressDialog progressDialog;

    private AudioManager audioManager;// 音量调节

    // 讯飞语音识别.
    private SpeechRecognizer mIat;
    /**
     * Holds only the current recognition session's text; each path that ends a session (final
     * result, error, cancel) empties it so the next session starts from nothing.
     */
    private StringBuilder recordText = new StringBuilder();

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);

        rootView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.unity_player_activity_layout,null);
        inputView = LayoutInflater.from(this).inflate(R.layout.unity_live_input_layout,null);
        // The input bar starts hidden and is added after the player, so it draws on top of the
        // Unity view once Unity_ShowKeyboardView makes it visible.
        inputView.setVisibility(View.GONE);
        rootView.addView(mUnityPlayer);
        rootView.addView(inputView);

        // Needs inputView already inflated, because it looks up the edit text and send button
        // inside it.
        initInputLayout();

        setContentView(rootView);

        // The player takes focus so that key input reaches Unity rather than the hidden edit text.
        mUnityPlayer.requestFocus();

        // 获取音量调节对象
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // 创建语音识别对象
        mIat = SpeechRecognizer.createRecognizer(this, null);

        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        // 设置中文
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置mandarin简体中文
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 语音前端点超时
        mIat.setParameter(SpeechConstant.VAD_BOS, "3000");
        // 语音后端点超时
        mIat.setParameter(SpeechConstant.VAD_EOS, "1000");

    }

    /**
     * Wires the send button to onClick and the text watcher that switches the button background
     * between empty and non-empty text.
     */
    private void initInputLayout(){
        editText = (EditText) inputView.findViewById(R.id.input_edit);
        sendView = (TextView) inputView.findViewById(R.id.input_send);
        sendView.setOnClickListener(this);
        editText.addTextChangedListener(editWatcher);
    }

    @Override
    protected void onDestroy() {
        // The recognizer is released before the player quits so no recognition callback tries to
        // send a message to a stopped player.
        mIat.destroy();
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity; down and up events take normal dispatch
        // and reach onKeyDown/onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Volume keys are handled here and never reach Unity: the music stream moves one step, then
     * the resulting level is read back and pushed to Unity. For example, at level 7 a volume-up
     * press raises the stream to 8, getStreamVolume returns 8 and Unity receives "8". Mute is
     * swallowed with no action, and every other key goes to Unity, whose answer becomes the return
     * value.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                break;
            case KeyEvent.KEYCODE_VOLUME_UP://手机上按音量加键
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                SetPlayerVolume(getStreamVolume());
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN://手机上按音量减键
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                SetPlayerVolume(getStreamVolume());
                break;
            default:
                handled = mUnityPlayer.injectEvent(event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onBackPressed() {
        Logger.e(TAG, "onBackPressed");
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        Logger.e(TAG, "finish");

        // Quitting the player and finishing run on the UI thread. UnityPlayerActivity.super.finish
        // is needed inside the Runnable because a plain finish() there would call this override
        // again and post another Runnable in a loop.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUnityPlayer != null) {
                    mUnityPlayer.quit();
                }
                UnityPlayerActivity.super.finish();
            }
        });

    }

    /**
     * Unity passes the level as a decimal string; Integer.parseInt throws NumberFormatException
     * for anything non-numeric. The value is meant to lie between 0 and getStreamMaxVolume.
     */
    public void setStreamVolume(String value) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(value), AudioManager.FLAG_PLAY_SOUND);
    }

    public int getStreamMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
    }

    public int getStreamVolume() {
        //返回当前音量.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void SetPlayerVolume(int value) {
        // The level is sent as a decimal string because UnitySendMessage only carries strings.
        UnityPlayer.UnitySendMessage("VrManager", "SetPlayerVolume", "" + value);
    }


    /*
     * 语音识别
     * 开始语音识别.
     */
    public void ArIFlyMscStartHandler() {
        // Starts a session; text and errors come back through mRecognizerListener, not through a
        // return value.
        mIat.startListening(mRecognizerListener);
    }

    /*
     * 结束录音
     */
    public void ArIFlyMscStopHandler() {
        mIat.stopListening();
    }

    /*
     * 取消语音识别
     */
    public void ArIFlyMscCancelHandler() {
        mIat.cancel();
        // The buffer is emptied as well, so partial text from the cancelled session cannot leak
        // into the next final result.
        recordText.delete(0, recordText.length());
    }

    /**
     * 语音识别监听.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        @Override
        public void onError(SpeechError error) {
            // An error ends the session, so any partial text is discarded. Unity gets "1" for code
            // 10118 and "0" for every other code.
            recordText.delete(0, recordText.length());
            // Tips：
            // 错误码：10118(您没有说话)，可能是录音机权限被禁，需要提示用户打开应用的录音权限。
            // 如果使用本地功能（语记）需要提示用户开启语记的录音权限。
            if (error.getErrorCode() == 10118) {
                UnityPlayer.UnitySendMessage("VrManager", "ArIFlyMscOnError", "1");
            } else {
                UnityPlayer.UnitySendMessage("VrManager", "ArIFlyMscOnError", "0");
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        // 识别结果的回调, isLast为true时表示最终结果.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Each partial result is parsed to plain text and appended. When isLast is true, the
            // whole text is sent and the buffer is emptied. For example, partials "你好" and then
            // "世界" with isLast set give Unity "你好世界".
            recordText.append(printResult(results));
            if (isLast) {
                UnityPlayer.UnitySendMessage("VrManager", "ArIFlyMscOnResults", recordText.toString());
                recordText.delete(0, recordText.length());
            }
        }

        // 音量值0~30
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Only the size of the audio buffer is logged; the volume level is not used.
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        // 扩展用接口
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 语音识别的结果集解析.
     */
    private String printResult(RecognizerResult results) {
        // Returns the recognized text pulled out of the result's JSON string; nothing is printed.
        return JsonParser.parseIatResult(results.getResultString());
    }

    /*
     * 供Unity调用的接口
     */

    /*
     * 加入群聊
     */
    public void Unity_SendUserGroup(String liveId) {
        // The chat helper receives the player rather than the activity for joining a room.
        EnterLiveHelper.getInstance().joinIMChatRoom(mUnityPlayer,liveId);
    }

    /*
     * 退出群聊
     */
    public void Unity_QuitUserGroup(String liveId) {
        // Leaves the room for liveId; the false flag is passed through to the helper as it stands.
        EnterLiveHelper.getInstance().quiteIMChatRoom(mUnityPlayer,false,liveId);
    }

    /*
     * 发送聊天消息
     */
    public void Unity_SendMessage(String message) {
        EnterLiveHelper.getInstance().sendChatMessage(UnityPlayerActivity.this,message);
    }

    public String Unity_GetUserID() {
        return VrLogininfo.getInstance().getUid();
    }

    public String Unity_GetUserToken() {
        // Returns an empty string when no token has been stored.
        return PreferencesUtils.getInstance(this).getString("token", "");
    }

    // title提示
    public void Unity_ShowAlertTitleMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayerActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 系统加载进度
    public void Unity_ShowHUD(final String msg) {
        // One dialog is created lazily and reused, so repeated calls only change its message. The
        // work is posted to the UI thread because dialogs may only be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(UnityPlayerActivity.this);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    public void Unity_DismissHUD() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a dismiss before any show a no-op.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void Unity_ShowKeyboardView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the input bar; it is hidden again in onClick after a message is sent.
                inputView.setVisibility(View.VISIBLE);
                inputView.requestFocus();
            }
        });
    }

    //打开充值页面.
    public void Unity_ShowPayController() {
        Intent intent = new Intent(this,MyRechargeActivity.class);
        startActivity(intent);
    }
    public void Unity_ShowTastListController(String lid){
        Intent intent = new Intent(this,TaskWallActivity.class);
        // TaskWallActivity receives the live id under the extra key "lid".
        intent.putExtra("lid",lid);
        startActivity(intent);
    }

    //切换竖屏
    public void Unity_SetDeviceOrientationPortrait(){
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    //切换横屏
    public void Unity_SetDeviceOrientationLandscapeRight(){
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    //移除VR控制中心
    public void Unity_DissmisVRShowController(){
        // The quit is wrapped in a try so that finish still runs if the player throws; finish()
        // then goes through the override above, which calls quit again before finishing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUnityPlayer != null) {
                    try{
                        mUnityPlayer.quit();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                UnityPlayerActivity.this.finish();
            }
        });
    }

    public void Unity_ShareTheLive(String liveID){
        requestLiveShareData(liveID);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.input_send:
                //发送聊天消息
                UnityPlayer.UnitySendMessage("IOS", "Receive_InputMessage",
                        editText.getText().toString());

                // Focus returns to the player before the bar is hidden, so later keys go to Unity.
                // The text is sent to the object "IOS" unchecked, so it can be empty.
                mUnityPlayer.requestFocus();
                editText.setText("");
                inputView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }


    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Switches the send button between yellow for non-empty text and grey for empty text.
            String message = s.toString();
            if (message.length() > 0){
                sendView.setBackgroundResource(R.drawable.live_input_yellow_bg_corner);
            }else {
                sendView.setBackgroundResource(R.drawable.live_input_greg_bg_corner);
            }
        }
    };

    /**
     * 创建分享的信息
     */
    private void requestLiveShareData(String liveID) {
        // The URL carries the product code and device id, and the live id, user id and stored
        // token go in the POST body.
        String url = String.format(Constant.LIVE_SHARE_TASK, Constant.PRODUCT_CODE, Constant.DEVICEID);
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("lid", liveID));
        params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        params.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(this).getString("token", "")));
        RequestManager.getInstance().postRequest(this, url, params, LiveShareData.class, new RequestManager.OnResponseListener() {

            @Override
            public void onSuccess(Object object, int code, String msg) {
                LiveShareData entity = (LiveShareData) object;
                // With no share data, the server's header message is shown and no share dialog
                // opens.
                if (entity.getBody().getSharedata() == null) {
                    Toast.makeText(UnityPlayerActivity.this, entity.getHeader().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareUtils.getInstance(UnityPlayerActivity.this).showShareDialog(UnityPlayerActivity.this, entity.getBody().getSharedata(), new ShareUtils.OnShareListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(UnityPlayerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        Toast.makeText(UnityPlayerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(UnityPlayerActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                // Any request failure only shows the server or transport message; nothing is
                // retried.
                Toast.makeText(UnityPlayerActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
