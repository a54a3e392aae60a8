/*
 * Lists the downloads stored in the local download table, using an adapter that also controls the
 * bottom button and the select-all check box passed to it. initData reads views that initView
 * finds, so initView must run first. While the screen is open it registers a download-state
 * listener with the application, and it clears that listener in onDestroy.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.adapter.DownLoadAdapter;
import com.v1.vr.db.DownLoadTBManager;
import com.v1.vr.entity.DownloadVideo;

import java.util.List;

public class DownLoadlistActivity extends BaseActivity implements View.OnClickListener{
	DownLoadAdapter adapter;
	Button bottomButton;
	private ListView listView;
	private RelativeLayout emptyLayout;
	private List<DownloadVideo> downloadList;
	private CheckBox checkAllBox;

	@Override
	protected void onDestroy() {
		// The listener set in initData is built around this activity, so clearing the
		// application-wide slot stops state updates from reaching a destroyed screen.
		VrApplication.setDownLoadStateListener(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_loadlist);
	}

	@Override
	protected void initData() {
		downloadList=DownLoadTBManager.getInstance().getDownloadList();
		// If the table returns null, no adapter is set and the empty layout keeps its layout-file
		// visibility, but the state listener below is still registered.
		if(downloadList!=null){
			// Relies on initView having assigned bottomButton and checkAllBox already.
			adapter=new DownLoadAdapter(this,downloadList,bottomButton,checkAllBox);
			adapter.editMode=false;
			listView.setAdapter(adapter);
			// For an empty list the box is unchecked before it is made unclickable, so a
			// select-all state cannot linger with nothing to select.
			if(downloadList.size()==0){
				emptyLayout.setVisibility(View.VISIBLE);
				checkAllBox.setChecked(false);
				checkAllBox.setClickable(false);
			}else{
				checkAllBox.setClickable(true);
				emptyLayout.setVisibility(View.GONE);
			}
		}
		// This is registered whether or not a list was loaded.
		VrApplication.setDownLoadStateListener(new DownLoadStateListener(this));
	}

	@Override
	protected void initView() {
		((TextView) this.findViewById(R.id.down_title).findViewById(R.id.tv_title))
		.setText(getTitle());
		findViewById(R.id.down_title).findViewById(R.id.lay_result).setOnClickListener(this);
		// The select-all box and the back row are found inside the included title bar, not the
		// activity root.
		checkAllBox=(CheckBox) findViewById(R.id.down_title).findViewById(R.id.iv_check);
		emptyLayout=(RelativeLayout)findViewById(R.id.rl_nothuan);
		checkAllBox.setVisibility(View.VISIBLE);
		bottomButton=(Button)findViewById(R.id.button2);
		checkAllBox.setOnCheckedChangeListener(new CheckAllChangeListener(this));
		listView=(ListView)findViewById(R.id.cachelist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			// If initData got a null list, the adapter is null here, and the back button only
			// finishes the activity.
			if(adapter!=null){
				adapter.release();
			}
			finish();
			break;
		default:
		}
	}
}
