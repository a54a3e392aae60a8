/*
 * Home screen listing the features by label. ENTRIES and TARGETS are parallel arrays indexed by
 * list position. It registers a receiver for the force-offline broadcast, which notifies
 * ForceOfflineManager's watchers and redraws the user line. It also installs the application-wide
 * flush handler, which redraws the user line when LoginActivity posts arg1 1000. The receiver is
 * unregistered and the handler cleared in onDestroy.
 */
package com.v1.vr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.observerle.ForceOfflineManager;

/**
 * 类描述：主页。接收强制下线广播并通知观察者；登录信息变化时刷新用户名。
 */
public class MainActivity extends BaseActivity {

    /**
     * Must keep the same length and order as TARGETS; e.g. position 3 pairs "VR直播" with
     * ImmerseLivePlayerActivity.
     */
    private static final String[] ENTRIES = {"我的", "VIP专区", "开通会员", "VR直播", "VR影院", "我的观影券", "已购直播",
            "我的账单", "我的缓存"};
    private static final Class<?>[] TARGETS = {MessageActivity.class, VideoVipListActivity.class, OpenVip.class,
            ImmerseLivePlayerActivity.class, UnityPlayerActivity.class, Live_ticket.class, My_sale_goods.class,
            MybillsActivity.class, DownLoadlistActivity.class};

    private TextView userText;

    private final BroadcastReceiver forceOfflineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ForceOfflineManager.getInstance().notifyWatchers();
            showUser();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration comes after setContentView, so userText is already bound when a broadcast
        // calls showUser.
        registerReceiver(forceOfflineReceiver, new IntentFilter("com.v1.vr.cn.forceoffline"));
        // Created on the main thread without a Looper argument, the Handler uses the main looper,
        // so showUser runs on the UI thread.
        VrApplication.setFlushHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1000) {
                    showUser();
                }
            }
        });
    }

    @Override
    protected void initView() {
        userText = (TextView) findViewById(R.id.tv_user);
        ListView listView = (ListView) findViewById(R.id.lv_entries);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ENTRIES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> target = TARGETS[position];
                // When nobody is logged in, position 0 opens login instead. The live player entry
                // is started through its own launcher with TYPE_MENU and skips the extras below.
                if (position == 0 && !VrLogininfo.getInstance().isLogin()) {
                    target = LoginActivity.class;
                } else if (target == ImmerseLivePlayerActivity.class) {
                    ImmerseLivePlayerActivity.launchImmerseLivePlayerActivity(MainActivity.this, ImmerseLivePlayerActivity.TYPE_MENU, null);
                    return;
                }
                Intent intent = new Intent(MainActivity.this, target);
                intent.putExtra("name", ENTRIES[position]);
                // Every other target gets its label as name and the fixed id "vip".
                intent.putExtra("id", "vip");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        showUser();
    }

    private void showUser() {
        VrLogininfo info = VrLogininfo.getInstance();
        if (!info.isLogin()) {
            userText.setText("未登录");
        } else {
            // The nickname is shown when set; an empty or null nickname falls back to the
            // username.
            userText.setText(TextUtils.isEmpty(info.getNickname()) ? info.getUsername() : info.getNickname());
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler stops LoginActivity from posting to a destroyed screen.
        unregisterReceiver(forceOfflineReceiver);
        VrApplication.setFlushHandler(null);
        super.onDestroy();
    }
}
