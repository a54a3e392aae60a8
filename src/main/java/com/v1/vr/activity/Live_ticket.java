/*
 * Lists the live tickets of the logged-in user. initData sends a GET request only when the device
 * is online, and TicketListListener handles the reply. TicketAdapter draws one row per entry in
 * tickets. The title shows the ticket count that VrLogininfo holds.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.Live_ticket_Item;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.util.HashUtil;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Live_ticket extends BaseActivity implements View.OnClickListener {

	ListView listView;
	RelativeLayout notFoundLayout;
	private RelativeLayout notNetLayout;
	/**
	 * Starts empty, so TicketAdapter's getCount returns 0 until the list is filled.
	 */
	List<Live_ticket_Item.Ticket> tickets=new ArrayList<Live_ticket_Item.Ticket>();

	@Override
	   protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_ticket);
	}

	@Override
	    protected void initView() {
	    	listView = (ListView) findViewById(R.id.my_youhui_lv);
	    	notFoundLayout=(RelativeLayout) findViewById(R.id.rl_notfound);
	    	notNetLayout = (RelativeLayout) findViewById(R.id.rl_notnet);
	    }

	    @Override
	    protected void initData() {
	    	// When offline, the no-network layout is shown and no request is sent; the title and
	    	// back button are set up in both cases.
	    	if (!Utils.checkConnection(this)) {
				notNetLayout.setVisibility(View.VISIBLE);
			}else {
				notNetLayout.setVisibility(View.GONE);
				loadTickets();
			}
	    	((TextView)findViewById(R.id.live_title).findViewById(R.id.tv_title)).setText(getTitle()+"("+VrLogininfo.getInstance().getLiveTicket()+")");
	    	findViewById(R.id.live_title).findViewById(R.id.lay_result).setOnClickListener(this);
	    }

	   




	private void loadTickets(){
		String uid=VrLogininfo.getInstance().getUid();
		// The request key is the hash of the device id, the uid and a fixed suffix joined by
		// underscores; the list URL repeats the uid and device id so the server can match them.
		String key=HashUtil.hash(Constant.DEVICEID+"_"+uid+"_YOUR_API_SECRET");
		String url="http://dynamic.api.example/vrapp/dynamic.php?mod=live&ctl=live&act=myLiveTicket&uid="+uid+"&key="+key+"&pcode=100110000&version="+Constant.PRODUCT_VERSION+"&devid="+Constant.DEVICEID;
		RequestManager.getInstance().getRequest(this, url, Live_ticket_Item.class, new TicketListListener(this));
	}

	/**
	 * 直播卷
	 */
	class TicketAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return tickets.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders, so rows are reached by position through
			// tickets only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, without reusing convertView.
			View view=LayoutInflater.from(Live_ticket.this).inflate(R.layout.item, null);
			TextView numberView=(TextView) view.findViewById(R.id.my_youhui_number);
			TextView timeView=(TextView) view.findViewById(R.id.my_youhui_time);
			numberView.setText("编号："+tickets.get(position).getId());
			timeView.setText("使用时间："+tickets.get(position).getEndtime());
			return view;
		}
		
	}


	@Override
	public  void onClick(View v) {

		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;

		default:
			break;
		}

	}
}
