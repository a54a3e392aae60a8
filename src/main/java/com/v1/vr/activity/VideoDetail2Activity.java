/*
 * Drives a video detail screen whose header, with the still image, counts, stream picker, cache
 * button, related videos and carousel, sits inside a pull-to-refresh comment list. Once the
 * connection check passes, start-up fires three independent requests for user state, video detail
 * and related carousel. Their callbacks fill fields such as videoDetail, videoTypeId and
 * relatedVideos that later click handlers read. The detail response decides whether the membership
 * shade covers the video or the play address is fetched at once. The pay, login and exchange
 * screens report back through onActivityResult, which re-checks membership through the shared
 * VrLogininfo singleton.
 */
package com.v1.vr.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.adapter.CarouselAdapter;
import com.v1.vr.adapter.CommentListAdapter;
import com.v1.vr.downloadtask.DownloadManager;
import com.v1.vr.downloadtask.DownloadState;
import com.v1.vr.downloadtask.DownloadTask;
import com.v1.vr.entity.Carousel;
import com.v1.vr.entity.PraiseInfo;
import com.v1.vr.entity.ResultEntity;
import com.v1.vr.entity.ShareData;
import com.v1.vr.entity.UserDynamicState;
import com.v1.vr.entity.VideoDetailEntity;
import com.v1.vr.entity.VideoFileEntity;
import com.v1.vr.entity.VideoRecommendInfo;
import com.v1.vr.entity.VideoType;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ApiRequest;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.ParamList.Parameter;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.ShareUtils;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.view.CommentEditFragment;
import com.v1.vr.view.CustomDialog;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;
import com.v1.vr.view.viewflow.CircleFlowIndicator;
import com.v1.vr.view.viewflow.ViewFlow;

import java.util.List;

/**
 * Binds views in initView, reads intent extras and starts loading in initData, and wires clicks in
 * setListener; the click handlers read state that the asynchronous callbacks fill in.
 */
public class VideoDetail2Activity extends BaseActivity implements View.OnClickListener{
	private ImageView contentImage,playIcon;
	ImageView cacheIcon,cacheLoadingIcon;
	private View shadeLayout;
	private TextView tipText,payText,convertText;
	private View headerView;
	
	private TextView titleText,descriptionText,descriptionMore;
	TextView streamText,playNumText,likeNumText,shareNumText,cacheText;
	
	private View recommendLayout,recommendFooter,recommendDivider;
	private ImageView recommendImage,recommendImage2;
	private TextView recommendMore,recommendTitle,recommendState,recommendTitle2,recommendState2;
	private ImageView userImage;
	private TextView commentInput;
	TextView commentCountText;
	/**
	 * Whether the description shows up to 100 lines (true) or 3 lines (false); each tap on the
	 * more toggle flips it.
	 */
	private boolean expanded = false;
	PullToRefreshListView refreshListView;
	private ListView listView;
	CommentListAdapter listAdapter;
	private View viewFlowLayout;
	private ViewFlow viewFlow;
	private CircleFlowIndicator flowIndicator;
	int page = 0;
    /**
     * Sent as the paging key to the related request; the code here never changes it from "0".
     */
    String lastId = "0";
    
	/**
	 * videoId and listId come from the "vid" and "lid" extras, and a non-empty listId switches
	 * comment and related requests to list mode; videoTypeId is the stream picked for playback,
	 * empty when the video has no types.
	 */
	String videoId,videoTypeId,listId;
	/**
	 * Null until the detail response binds; sharing and the stream and cache dialogs do nothing
	 * while it is null.
	 */
	VideoDetailEntity.VideoDetailInfo videoDetail;
	/**
	 * Holds the play address; it stays null until loadVideoFile succeeds, and taps on the image do
	 * nothing until then.
	 */
	VideoFileEntity.VideoFileInfo videoFileInfo;
	/**
	 * Related videos from the detail response; only indexes 0 and 1 are shown and clickable.
	 */
	private List<VideoRecommendInfo> relatedVideos;
	/**
	 * Created on first use and reused for every later comment.
	 */
	private CommentEditFragment commentFragment;
	
	private View cacheLayout;
	/**
	 * The open stream or cache picker; dismissVideoTypeDialog clears it so each tap builds a fresh
	 * one.
	 */
	private CustomDialog videoTypeDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videodetail);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData, so the receiver does not outlive the activity.
		unregisterReceiver(successReceiver);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){}
	}
	
	/**
	 * Uses views that initView has bound (payText, listView), so it needs them to exist first.
	 */
	@Override
	protected void initData() {
		payText.setText(R.string.videodetail_pay_text);
		// Missing extras leave these null; later requests and the TextUtils checks then see no id.
		videoId = getIntent().getStringExtra("vid");
		listId = getIntent().getStringExtra("lid");
		// From here on, a "com.v1.vr.success" broadcast reloads the comment list.
		registerSuccessReceiver();
		// The adapter gets the same ListView that holds headerView, so comments show below the
		// header.
		listAdapter = new CommentListAdapter(this,"0");
		listView.setAdapter(listAdapter);

		loadData();
	}
	/**
	 * An empty commentId and commentBy, as passed from the comment box, start a top-level comment;
	 * a successful publish reloads the list through the adapter.
	 */
	public void openComment(String commentId,String commentBy){
		if(commentFragment==null){
			commentFragment = new CommentEditFragment(this, new CommentEditFragment.OnCommentPublishListener() {
				
				@Override
				public void onPublishSuccess() {
					showToast(R.string.comment_publish_success);
					listAdapter.refresh();
				}
				
				@Override
				public void onPublishFailure() {
					showToast(R.string.comment_publish_failure);
				}
			});
		}
		// Type "1" is for a single video and "3" when a list id was passed, the same switch
		// loadRelated uses.
		String videoType = "1";
		if(!TextUtils.isEmpty(listId)){
			videoType = "3";
		}
		commentFragment.show(commentId, commentBy, videoType);
	}
	
	/**
	 * Sizes the player area to the screen width and player height, then inflates the header into
	 * the list so it scrolls with the comments.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
		listView = refreshListView.getRefreshableView();
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		
		contentImage = (ImageView) findViewById(R.id.iv_content);
		shadeLayout = findViewById(R.id.lay_shade);
		playIcon = (ImageView) findViewById(R.id.iv_play);
		
		// Both the shade and the image get the same size, so the shade always covers the still
		// image exactly.
		int width = Utils.getScreenWidth(this);
		int height = Utils.getPlayerHeight(this);
		shadeLayout.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		contentImage.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		
		tipText = (TextView) findViewById(R.id.tv_tip);
		payText = (TextView) findViewById(R.id.tv_pay);
		convertText = (TextView) findViewById(R.id.tv_convertibility);

		// The header is added before any adapter is set, and every header view below is looked up
		// in headerView rather than in the activity layout.
		headerView = getLayoutInflater().inflate(R.layout.activity_videodetail_header, null);
		listView.addHeaderView(headerView);
		titleText = (TextView) headerView.findViewById(R.id.tv_title);
		descriptionText = (TextView) headerView.findViewById(R.id.tv_description);
		descriptionMore = (TextView) headerView.findViewById(R.id.tv_description_more);
		streamText = (TextView) headerView.findViewById(R.id.tv_stream);
		playNumText = (TextView) headerView.findViewById(R.id.tv_playnum);
		likeNumText = (TextView) headerView.findViewById(R.id.tv_likenum);
		shareNumText = (TextView) headerView.findViewById(R.id.tv_sharenum);
		cacheLayout = headerView.findViewById(R.id.lay_cache);
		cacheIcon = (ImageView) headerView.findViewById(R.id.iv_cache);
		cacheLoadingIcon = (ImageView) headerView.findViewById(R.id.iv_cache2);
		viewFlowLayout = headerView.findViewById(R.id.lay_viewflow);
		ViewGroup.LayoutParams layoutParams = viewFlowLayout.getLayoutParams();
		// Keeps the carousel at a 16:3 ratio; with a width of 1080 the integer division gives 3240
		// / 16 = 202 pixels.
		layoutParams.height =width * 3 / 16;
		viewFlowLayout.setLayoutParams(layoutParams);
		viewFlow = (ViewFlow) headerView.findViewById(R.id.vf_viewflow);
		viewFlow.setViewGroup(listView);
		flowIndicator = (CircleFlowIndicator) headerView.findViewById(R.id.flowIndicator);
		recommendMore = (TextView) headerView.findViewById(R.id.tv_recommend_more);
		recommendImage = (ImageView) headerView.findViewById(R.id.iv_recommend_image);
		recommendTitle = (TextView) headerView.findViewById(R.id.tv_recommend_title);
		recommendState = (TextView) headerView.findViewById(R.id.tv_recommend_state);
		recommendImage2 = (ImageView) headerView.findViewById(R.id.iv_recommend_image2);
		recommendTitle2 = (TextView) headerView.findViewById(R.id.tv_recommend_title2);
		recommendState2 = (TextView) headerView.findViewById(R.id.tv_recommend_state2);
		userImage = (ImageView) headerView.findViewById(R.id.iv_user_image);
		commentInput = (TextView) headerView.findViewById(R.id.et_comment);
		commentCountText = (TextView) headerView.findViewById(R.id.tv_comment);
		// Hidden until bindDetail learns from the detail response whether the video can be
		// downloaded.
		cacheLayout.setVisibility(View.GONE);
		cacheText =  (TextView) headerView.findViewById(R.id.tv_cache);
		recommendLayout = headerView.findViewById(R.id.lay_recommend_all);
		recommendDivider = headerView.findViewById(R.id.v_recommend_divider);
		recommendFooter = headerView.findViewById(R.id.lay_recommend2);
	}
	
	/**
	 * Called once from initData; a second call would register the same receiver again.
	 */
	public void registerSuccessReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.v1.vr.success");
        registerReceiver(successReceiver, intentFilter);
    }

    /**
     * Filters on the single action it registered and ignores a broadcast that arrives before the
     * adapter exists.
     */
    private BroadcastReceiver successReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.v1.vr.success":
                	if(listAdapter!=null){
						listAdapter.refresh();
					}
                	break;
            }
        }
    };
	
	/**
	 * The pull-to-refresh gesture reloads only the related carousel, not the detail or the
	 * comments.
	 */
	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(this);
		contentImage.setOnClickListener(this);
		payText.setOnClickListener(this);
		streamText.setOnClickListener(this);
		descriptionMore.setOnClickListener(this);
		likeNumText.setOnClickListener(this);
		shareNumText.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		recommendMore.setOnClickListener(this);
		headerView.findViewById(R.id.lay_recommend).setOnClickListener(this);
		headerView.findViewById(R.id.lay_recommend2).setOnClickListener(this);
		commentInput.setOnClickListener(this);
		findViewById(R.id.lay_share).setOnClickListener(this);
		convertText.setOnClickListener(this);
		
		// loadRelated calls onRefreshComplete on both success and failure, so the spinner always
		// stops.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRelated();
            }
        });
	}
	
	/**
	 * Request 100 comes from the membership and exchange screens and reloads playback only if the
	 * user is now a member; request 101 comes from login and reloads user state before re-checking
	 * membership.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, when the user returns from OpenVip with getVip() still 0, nothing is
		// refreshed and the shade stays up.
		if(requestCode==100 && VrLogininfo.getInstance().getVip()==1){
			updateVipState();
		}else if(requestCode==101 && VrLogininfo.getInstance().isLogin()){
			loadUserState();
			updateVipState();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_content:
		case R.id.iv_play:
			// Playback needs a URL from loadVideoFile; recordPlay is sent without waiting for its
			// answer before the player starts.
			if(videoFileInfo!=null && !TextUtils.isEmpty(videoFileInfo.getUrl())){
				recordPlay();
				Intent intent = new Intent();
				intent.setClass(this, UtoVRActivity.class);
				intent.putExtra("url", videoFileInfo.getUrl());
				startActivity(intent);
			}
			break;
		// Logged-in users go to the membership screen with result code 100; others go to login
		// with code 101, so onActivityResult knows what to refresh.
		case R.id.tv_pay:
			if(VrLogininfo.getInstance().isLogin()){
				Intent intent = new Intent();
				intent.setClass(this, OpenVip.class);
				intent.putExtra("vip", 1);
				startActivityForResult(intent, 100);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 101);
			}
			
			break;
		// Uses the same code 100 as the membership screen, so a successful exchange that grants
		// membership unlocks playback the same way.
		case R.id.tv_convertibility:
			Intent intent = new Intent();
			intent.setClass(this, ExchangeCodeActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.lay_result:
			finish();
			break;
		// Flips the flag, then redraws the arrow and line limit.
		case R.id.tv_description_more:
			if(expanded){
				expanded = false;
			}else{
				expanded = true;
			}
			updateDescriptionToggle();
			break;
		case R.id.tv_likenum:
			praise();
			break;
		case R.id.et_comment:
			openComment("","");
            break;
		case R.id.tv_sharenum:
		case R.id.lay_share:
			// The share count is sent to the server only after the share dialog reports success.
			if(videoDetail!=null){
				ShareUtils.getInstance(this).showShareDialog(this, new ShareData(videoDetail.getTitle(), videoDetail.getShareurl(), videoDetail.getImgUrl()), new ShareUtils.OnShareListener() {
					
					@Override
					public void onSuccess() {
						share();
					}
					
					@Override
					public void onFailure(int errCode, String msg) {
						showToast(msg);
					}

					@Override
					public void onCancel() {
					}
				});
			}
			break;
		// The same picker serves both buttons: true here starts a download, false in the stream
		// case switches playback.
		case R.id.lay_cache:
			showVideoTypeDialog(true);
			break;
		// The size checks guard against a detail response with fewer related videos than the two
		// header slots.
		case R.id.lay_recommend:
			if(relatedVideos!=null && relatedVideos.size()>0){
				playRecommend(relatedVideos.get(0));
			}
			break;
		case R.id.lay_recommend2:
			if(relatedVideos!=null && relatedVideos.size()>1){
				playRecommend(relatedVideos.get(1));
			}
			break;
		case R.id.tv_recommend_more:
			if(!TextUtils.isEmpty(videoId)){
				Intent intent2 = new Intent();
				intent2.setClass(this, RecommendListActivity.class);
				intent2.putExtra("vid", videoId);
				startActivity(intent2);
			}
			break;
		case R.id.tv_stream:
			showVideoTypeDialog(false);
			break;
		}
	}
	
	/**
	 * The three requests run in parallel and finish in any order, so each callback updates only
	 * its own views.
	 */
	private void loadData(){
		if(Utils.checkConnection(this)){
			loadUserState();
			loadDetail();
			loadRelated();
		}else{
			showToast(R.string.net_nonetwork);
		}
	}
	/**
	 * Uses videoId, so the "vid" extra must already be read; with no connection this is skipped.
	 */
	private void loadUserState(){
		new ApiRequest().getUserState(this, VrLogininfo.getInstance().getUid(), videoId,"0","",new ApiRequest.DataListener<UserDynamicState.UserDynamicInfo>() {

            @Override
            public void onSuccess(UserDynamicState.UserDynamicInfo data) {
            	if(data!=null){
            		// Writes back to the shared login state only when the buy or membership flag
            		// differs from the stored one.
            		if(data.getIsBuy()!=VrLogininfo.getInstance().getBuy() || data.getIsVip()!=VrLogininfo.getInstance().getVip() ){
            			VrLogininfo.getInstance().setUserDynamic(data.getIsBuy(), data.getIsVip(),(float) data.getBalance());
            		}
            		// For example, 12 comments show "12" on comment_bg, 5 show on comment_bg2, and
            		// 0 hides the badge.
            		if(data.getComment()>0){
            			commentCountText.setText(data.getComment()+"");
            			if(data.getComment()>9){
            				commentCountText.setBackgroundResource(R.drawable.comment_bg);
            			}else{
            				commentCountText.setBackgroundResource(R.drawable.comment_bg2);
            			}
            			commentCountText.setVisibility(View.VISIBLE);
            		}else{
            			commentCountText.setVisibility(View.GONE);
            		}
            	}
            }

            @Override
            public void onFailure(String code, String message) {
            	showToast(message);
            }
        });
	}
	/**
	 * Builds the URL from the video id and client parameters; a success flag of false shows the
	 * server's message instead of binding.
	 */
	private void loadDetail(){
		String url = String.format(Constant.VIDEO_DETAIL_URL, videoId, Constant.CLIENT_PARAM);
		Logger.d(TAG, "视频详情url=" + url);
		RequestManager.getInstance().getRequest(this, url, VideoDetailEntity.class, new RequestManager.OnResponseListener() {

            @Override
            public void onSuccess(Object object, int code, String msg) {
            	VideoDetailEntity response = (VideoDetailEntity) object;
            	if(response.isSuccess()){
            		bindDetail(response.getData());
            	}else{
            		showToast(response.getMsg());
            	}
            }

            @Override
            public void onFailure(int code, String error) {
            	Logger.d(TAG, error);
            	showToast(R.string.request_failure);
            }
        });
	}
	/**
	 * The list id, when present, replaces the video id as the source with type "3"; the response
	 * only feeds the carousel.
	 */
	@SuppressWarnings("deprecation")
	final void loadRelated(){
		String sourceId = videoId;
		String sourceType = "1";
		if(!TextUtils.isEmpty(listId)){
			sourceId = listId;
			sourceType = "3";
		}

		new ApiRequest().getRelated(this, sourceId, lastId,sourceType, new ApiRequest.DataListener<VideoRecommendInfo.VideoRecommendData>() {

            @Override
            public void onSuccess(VideoRecommendInfo.VideoRecommendData data) {
            	// Stops the pull spinner before binding, so a refresh ends even when no carousel
            	// data arrives.
            	refreshListView.onRefreshComplete();
            	if(data.getRecommandsInfos()!=null){
            		bindCarousel(data.getRecommandsInfos());
            	}
            }

            @Override
            public void onFailure(String code, String message) {
            	refreshListView.onRefreshComplete();
            }
        });
	}

	/**
	 * Fills the header from the detail response, then decides between direct playback and the
	 * membership gate, and then lays out up to two related videos.
	 */
	private void bindDetail(VideoDetailEntity.VideoDetailData data) {
		videoDetail = data.getVideoDetail();
		if(videoDetail!=null){
			if (!TextUtils.isEmpty(videoDetail.getImgUrl())) {
				ImageLoader.getInstance().displayImage(videoDetail.getImgUrl(), contentImage, Constant.IMAGE_OPTIONS_FOR_16_9);
			} else {
				contentImage.setImageResource(R.mipmap.icon_common_default);
			}
			if (!TextUtils.isEmpty(videoDetail.getTitle())) {
				titleText.setText(videoDetail.getTitle());
			} else {
				titleText.setText("");
			}
			if (!TextUtils.isEmpty(videoDetail.getDetail())) {
				descriptionText.setText(videoDetail.getDetail());
			} else {
				descriptionText.setText("");
			}
			// Reapplies the current expanded state so a new description gets the matching line
			// limit and arrow.
			updateDescriptionToggle();

			playNumText.setText(videoDetail.getPlayNum() + "播放");
			likeNumText.setText(videoDetail.getPraise() + "赞");
			shareNumText.setText(videoDetail.getForward() + "分享");

			// An isdownload value of 0 hides caching; any other value shows the button and
			// reflects an existing download task.
			if(data.getVideoDetail().getIsdownload()==0){
				cacheLayout.setVisibility(View.GONE);
			}else{
				cacheLayout.setVisibility(View.VISIBLE);
				
				if(!TextUtils.isEmpty(videoId)){
					DownloadTask task = DownloadManager.getInstance(this).getTask(""+videoId);
					// Any existing task disables the button; a downloading task shows the animated
					// icon and any other state shows the plain icon.
					if(task!=null){
						if(DownloadState.DOWNLOADING.equals(task.getState())){
							cacheLoadingIcon.setVisibility(View.VISIBLE);
							cacheIcon.setVisibility(View.GONE);
							Utils.startAnimation(cacheLoadingIcon, R.drawable.videodetail_cache_loading);
							cacheText.setText("缓存中");
						}else{
							cacheIcon.setVisibility(View.VISIBLE);
							cacheLoadingIcon.setVisibility(View.GONE);
							cacheText.setText("已缓存");
						}
						cacheLayout.setEnabled(false);
					}else{
						cacheLayout.setEnabled(true);
						cacheIcon.setVisibility(View.VISIBLE);
						cacheLoadingIcon.setVisibility(View.GONE);
						cacheText.setText(R.string.videodetail_cache_text);
					}
				}
			}

			Utils.setUserImg("", userImage);

			// The first stream type is the default for playback and sets videoTypeId before
			// loadVideoFile uses it.
			if(videoDetail.getVideotype()!=null && videoDetail.getVideotype().size()>0){
				streamText.setText(videoDetail.getVideotype().get(0).getName());
				videoTypeId = videoDetail.getVideotype().get(0).getId();
			}else{
				streamText.setText("");
				videoTypeId = "";
			}
			
			// A non-member video loads its play address at once; otherwise updateVipState either
			// unlocks it for members or shows the shade.
			if(videoDetail.getIsvip()==0){
				shadeLayout.setVisibility(View.GONE);
				loadVideoFile();
			}else{
				updateVipState();
			}
		}else{
			contentImage.setImageResource(R.mipmap.icon_common_default);
			titleText.setText("");
			descriptionText.setText("");
			
			playNumText.setText("0播放");
			likeNumText.setText("0赞");
			shareNumText.setText("0分享");
			
			streamText.setText("");

			cacheLayout.setVisibility(View.GONE);
		}
		
		// With 0 related videos the whole block hides, with 1 only the first slot shows and the
		// second slot, divider and more link hide, and with 2 or more both slots fill.
		relatedVideos = data.getRelatedVideoDetails();
		if(relatedVideos!=null && relatedVideos.size()>0){
			VideoRecommendInfo entity = relatedVideos.get(0);
			if (!TextUtils.isEmpty(entity.getImgUrl())) {
				ImageLoader.getInstance().displayImage(entity.getImgUrl(), recommendImage, Constant.IMAGE_OPTIONS_FOR_16_9);
			} else {
				recommendImage.setImageResource(R.mipmap.icon_common_default);
			}
			if (!TextUtils.isEmpty(entity.getTitle())) {
				recommendTitle.setText(entity.getTitle());
			} else {
				recommendTitle.setText("");
			}
			if(entity.getIsvip()==0){
				recommendState.setVisibility(View.GONE);
			}else{
				recommendState.setVisibility(View.VISIBLE);
			}
			if(relatedVideos.size()>1){
				entity = relatedVideos.get(1);
				if (!TextUtils.isEmpty(entity.getImgUrl())) {
					ImageLoader.getInstance().displayImage(entity.getImgUrl(), recommendImage2, Constant.IMAGE_OPTIONS_FOR_16_9);
				} else {
					recommendImage2.setImageResource(R.mipmap.icon_common_default);
				}
				if (!TextUtils.isEmpty(entity.getTitle())) {
					recommendTitle2.setText(entity.getTitle());
				} else {
					recommendTitle2.setText("");
				}
				if(entity.getIsvip()==0){
					recommendState2.setVisibility(View.GONE);
				}else{
					recommendState2.setVisibility(View.VISIBLE);
				}
			}else{
				recommendMore.setVisibility(View.GONE);
				recommendDivider.setVisibility(View.GONE);
				recommendFooter.setVisibility(View.GONE);
			}
		}else{
			recommendLayout.setVisibility(View.GONE);
			recommendDivider.setVisibility(View.GONE);
			recommendFooter.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens the related video through TransferUtils with its id, type, title and URL, only when a
	 * connection is available.
	 */
	private void playRecommend(VideoRecommendInfo info){
		if(Utils.checkConnection(this)){
			TransferUtils.getInstance().transferActivity(this, info.getVideoId(),info.getAt(),info.getTitle(), info.getUrl());
		}else{
			showToast(R.string.net_nonetwork);
		}
	}
	/**
	 * An empty or null list, or a missing viewFlow, hides the carousel area.
	 */
	private void bindCarousel(List<Carousel> carouselList) {
		if(carouselList!=null && carouselList.size()>0 && viewFlow!=null){
			viewFlowLayout.setVisibility(View.VISIBLE);
			CarouselAdapter adapter = new CarouselAdapter(this);
			adapter.setData(carouselList);
			viewFlow.setAdapter(adapter);  
			// The side buffer equals the item count, for example 3 for three carousel items.
			viewFlow.setmSideBuffer(carouselList.size()); 
			viewFlow.setFlowIndicator(flowIndicator);
			// Auto-scrolling runs only with two or more items; a single item has it stopped.
			if(carouselList.size()>1){
				viewFlow.setTimeSpan(10000); 
			    // Starts at a multiple of the list size, for example 3 items gives 3000.
			    viewFlow.setSelection(carouselList.size()*1000); 
			    viewFlow.startAutoFlow();  
			}else{
				viewFlow.stopAutoFlow();  
			}
		}else{
			viewFlowLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * cache true starts a download of the chosen type; false switches the displayed stream and loads its play address.
	 * Nothing opens when the video has no types.
	 */
	private void showVideoTypeDialog(final boolean cache) {
		if (videoDetail!=null && videoDetail.getVideotype() != null && videoDetail.getVideotype().size() > 0) {
			// The dialog shows the same videotype list that the index below looks up.
			videoTypeDialog = new CustomDialog(this, "", 1, videoDetail.getVideotype(), new CustomDialog.OnActionSheetItemClick() {
				
				@Override
				public void onClick(int index, String actionName) {
					VideoType videoType = videoDetail.getVideotype().get(index);
					dismissVideoTypeDialog();
					// Types with an empty id or name are ignored once the dialog has closed.
					if(!TextUtils.isEmpty(videoType.getId()) && !TextUtils.isEmpty(videoType.getName())){
						if(cache){
							startCache(videoType.getId(),videoType.getName());
						}else{
							videoTypeId = videoType.getId();
							streamText.setText(videoType.getName());
							loadVideoFile();
						}
					}
				}
			});
			videoTypeDialog.show();
		}
	}

	/**
	 * Queues a download for the chosen stream, sends a message with arg1 1000 to the application's
	 * flush handler when one exists, and switches the cache button to its busy look.
	 */
	final void startCache(String videoType,String typeName) {
		// Needs both the video id and a titled detail; otherwise nothing is queued and the button
		// is unchanged.
		if(!TextUtils.isEmpty(videoId) && videoDetail!=null && !TextUtils.isEmpty(videoDetail.getTitle())){
			new ApiRequest().addDownload(this, Constant.buildDownloadUrl(VrLogininfo.getInstance().getUid(), videoId, videoType), videoDetail.getTitle(), typeName, videoId,videoDetail.getImgUrl());
			
			Message message = Message.obtain();
			message.arg1 = 1000;
			if(VrApplication.getFlushHandler()!=null){
				VrApplication.getFlushHandler().sendMessage(message);
			}
			cacheLoadingIcon.setVisibility(View.VISIBLE);
			cacheIcon.setVisibility(View.GONE);
			cacheText.setText("缓存中");
			Utils.startAnimation(cacheLoadingIcon, R.drawable.videodetail_cache_loading);
			// Disabling the layout stops a second download of the same video from this screen.
			cacheLayout.setEnabled(false);
		}
	}

	/**
	 * Safe to call when no dialog exists; clearing the field ends the link to the old dialog.
	 */
	final void dismissVideoTypeDialog() {
		if(videoTypeDialog!=null){
			if(videoTypeDialog.isShowing()){
				videoTypeDialog.dismiss();
			}
			videoTypeDialog = null;
		}
	}
	
	/**
	 * Members get the shade removed, the play icon shown and the address loaded; non-members get
	 * the shade, with a membership button and exchange link if logged in, or a login button if
	 * not.
	 */
	private void updateVipState(){
		if(VrLogininfo.getInstance().getVip()==1){
			shadeLayout.setVisibility(View.GONE);
			playIcon.setVisibility(View.VISIBLE);
			loadVideoFile();
		}else{
			shadeLayout.setVisibility(View.VISIBLE);
			tipText.setText("本视频仅供会员观看");
			playIcon.setVisibility(View.GONE);
			if(VrLogininfo.getInstance().isLogin()){
				payText.setText("开通会员");
				convertText.setVisibility(View.VISIBLE);
			}else{
				payText.setText("立即登录");
				convertText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Swaps the arrow icon on the more toggle and sets the line limit to 100 when expanded or 3
	 * when collapsed.
	 */
	private void updateDescriptionToggle(){
		if(expanded){
			Drawable drawable= getResources().getDrawable(R.mipmap.icon_videodetail_shrink);
			// setCompoundDrawables draws nothing without bounds, so each icon is given its own
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			descriptionMore.setCompoundDrawables( null, null, drawable, null);
			descriptionText.setMaxLines(100);
		}else{
			Drawable drawable= getResources().getDrawable(R.mipmap.icon_videodetail_develop);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			descriptionMore.setCompoundDrawables( null, null, drawable, null);
			descriptionText.setMaxLines(3);
		}
	}

	/**
	 * Reports a play of type 1 for this video and, on success, copies the returned news count and
	 * reputation into the shared Constant fields.
	 */
	private void recordPlay(){
		new ApiRequest().recordPlay(this, VrLogininfo.getInstance().getUid(), videoId,1, new ApiRequest.DataListener<ResultEntity>() {

            @Override
            public void onSuccess(ResultEntity data) {
            	if(data.isSuccess()){
            		Constant.newsCount = data.getNews();
                	Constant.reputation = data.getReputation();
            	}
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
	}
	/**
	 * Sends a like of type 1; on success the returned total replaces the like label and the shared
	 * counters update.
	 */
	private void praise(){
		new ApiRequest().praise(this, VrLogininfo.getInstance().getUid(), videoId, 1,new ApiRequest.DataListener<PraiseInfo>() {

            @Override
            public void onSuccess(PraiseInfo data) {
                likeNumText.setText(data.getPraise() + "点赞");
                Constant.newsCount = data.getNews();
                Constant.reputation = data.getReputation();
            }

            @Override
            public void onFailure(String code, String message) {
            	showToast(message);
            }
        });

	}
	
	/**
	 * Loads the play address of the video for the chosen stream videoTypeId.
	 */
	private void loadVideoFile(){
		new ApiRequest().getVideoFile(this, VrLogininfo.getInstance().getUid(), videoId, videoTypeId, new ApiRequest.DataListener<VideoFileEntity.VideoFileInfo>() {

            @Override
            public void onSuccess(VideoFileEntity.VideoFileInfo data) {
            	// Replaces any earlier address, so after a stream change the next tap plays the
            	// new stream.
            	videoFileInfo = data;
            }

            @Override
            public void onFailure(String code, String message) {
            	showToast(message);
            }
        });
	}

	/**
	 * Posts the user id and video id after a share succeeds and, on success, copies the news count
	 * and reputation into Constant; failures are ignored.
	 */
	@SuppressWarnings("deprecation")
	final void share(){
		String url = String.format(Constant.SHARE_URL, Constant.CLIENT_PARAM);
		Logger.d(TAG, "视频分享url=" + url);
		// Both values come from current state, so an empty uid or a null videoId is posted as is.
		ParamList paramList = new ParamList();
		paramList.add(new Parameter("userId",VrLogininfo.getInstance().getUid()));
		paramList.add(new Parameter("videoId",videoId));
	
        RequestManager.getInstance().postRequest(this, url, paramList, ResultEntity.class, new RequestManager.OnResponseListener() {

            @Override
            public void onSuccess(Object object, int code, String msg) {
            	ResultEntity response = (ResultEntity) object;
            	if(response.isSuccess()){
            		Constant.newsCount = response.getNews();
            		Constant.reputation = response.getReputation();
            	}
            }

            @Override
            public void onFailure(int code, String error) {
            	
            }
        });
	
	}

}
