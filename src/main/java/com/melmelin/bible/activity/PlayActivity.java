/*
 * Hosts the player screen, which drives playback in PlayService only through broadcasts. setData
 * hands the id list from the launching intent, plus an optional starting id, either to the running
 * service by broadcast or to a newly started service. Buttons and the seek bar send control
 * actions through the shared controlIntent, while ServiceReceiver applies the progress, track
 * info, play state and error broadcasts that come back. The bottom controls hide ten seconds after
 * the last interaction via handler, and a single tap on the lyric image brings them back.
 */
package com.melmelin.bible.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melmelin.bible.R;
import com.melmelin.bible.base.BaseActivity;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.service.PlayService;
import com.melmelin.bible.util.CommUtil;
import com.melmelin.bible.util.DialogUtil;
import com.melmelin.bible.util.JSONUtil;
import com.melmelin.bible.util.TimeUtil;
import com.melmelin.bible.view.OnlyImageView;
import com.melmelin.bible.window.ShareWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

public class PlayActivity extends BaseActivity{
	private TextView tvShare;
	private RelativeLayout lrcContainer;
	private TextView tvCurrent;
	private TextView tvTotal;
	private SeekBar seekBar;
	private OnlyImageView ivLrc;
	private LinearLayout llBottom;
	private Button btPlay;
	private TextView tvTitle;
	private ServiceReceiver serviceReceiver = null;
	/**
	 * One Intent is reused for every control broadcast with only its action changed, so extras
	 * such as "progress" stay on it and go out with later play, previous and next broadcasts too.
	 */
	Intent controlIntent = null;
	private ShareWindow shareWindow;
	private IWXAPI api; // 微信分享
	private JSONObject currentMusic;
	/**
	 * Quarter-turn count for the next rotation of the lyric image; reset to 1 whenever a new image
	 * loads.
	 */
	private int degree = 1;
	/**
	 * The image as loaded, kept unrotated so each rotation starts from it rather than from an
	 * already rotated copy.
	 */
	private Bitmap lrcBitmap;

	private final int MSG_HIDE_CONTROLLER = 100;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_CONTROLLER:
				// Hides only when visible, then asks the lyric container to lay out again so it
				// can use the freed space.
				if(llBottom.getVisibility() == View.VISIBLE){
					llBottom.setVisibility(View.GONE);
					lrcContainer.requestLayout();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		setView();
		setData();
		setListener();
		// Starts the hide timer so the controls disappear after 10000 ms if the user does nothing.
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 10000);
	}

	private void setData() {
		controlIntent = new Intent();
		Intent it = getIntent();
		String idsJson = it.getStringExtra("ids");
		String id = "";
		if(it.hasExtra("id")){
			id = it.getStringExtra("id");
		}
		JSONArray arr = (JSONArray) JSON.parse(idsJson);
		// Checks by class name whether PlayService is running; a running service gets the list by
		// the ACTION_ADD_MUSIC_TO_SERVICE broadcast, otherwise the same extras go in the start
		// intent.
		if(CommUtil.isServiceWork(this,getPackageName()+".service.PlayService")){ //后台服务在运行
			Intent addIntent = new Intent("ACTION_ADD_MUSIC_TO_SERVICE");
			// The "id" extra is sent only when non-empty, so without it the service receives just
			// the list.
			if(!TextUtils.isEmpty(id))
				addIntent.putExtra("id", id);
			addIntent.putExtra("ids", arr.toString());
			sendBroadcast(addIntent);
		}else{
			Intent serviceIntent = new Intent(this,PlayService.class);
			if(!TextUtils.isEmpty(id))
				serviceIntent.putExtra("id", id);
			serviceIntent.putExtra("ids", arr.toString());
			startService(serviceIntent);
		}

	}

	private void setListener() {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Only user drags are sent to the service; progress set by ServiceReceiver would
				// otherwise echo back as a seek.
				if(fromUser){
					controlIntent.setAction("ACTION_SEEKBAR_CONTROL");
					controlIntent.putExtra("progress", progress);
					sendBroadcast(controlIntent);
				}
			}
		});
		ivLrc.setSingleTapListener(new OnlyImageView.OnSingletapListener() {
			@Override
			public void onSingleTap() {
				if(llBottom.getVisibility() == View.GONE){
					llBottom.setVisibility(View.VISIBLE);
					lrcContainer.requestLayout();
					// Removes the pending message first so the timer restarts instead of a second
					// hide being queued.
					handler.removeMessages(MSG_HIDE_CONTROLLER);
					handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 10000);
				}
			}
		});

	}

	private void setView() {
		tvShare = (TextView) findViewById(R.id.tv_share);
		lrcContainer = (RelativeLayout) findViewById(R.id.lrc_container);
		tvCurrent = (TextView) findViewById(R.id.tv_current);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		ivLrc = (OnlyImageView) findViewById(R.id.music_img);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		btPlay = (Button) findViewById(R.id.ivPlay);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// register only once; unregistered in onDestroy
		if (serviceReceiver == null) {
			serviceReceiver = new ServiceReceiver();
			IntentFilter filter = new IntentFilter("ACTION_UPDATE_PROGRESS");
			filter.addAction("ACTION_UPDATE_MUSIC_INFO");
			filter.addAction("ACTION_UPDATE_PLAY_BUTTON");
			filter.addAction("ACTION_SEND_ERROR");
			registerReceiver(serviceReceiver, filter);
		}
		// Asks the service to resend its state on every resume, so the screen fills in without
		// waiting for the next change.
		Intent updateIntent =  new Intent("ACTION_REQUEST_UPDATE");
		sendBroadcast(updateIntent);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(serviceReceiver);
		super.onDestroy();
	}
	class ServiceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_UPDATE_PROGRESS".equals(action)) {
				// Missing extras give 0; both values set the seek bar range and position and feed
				// ss2mmss.
				int current = intent.getIntExtra("current", 0);
				int total = intent.getIntExtra("total", 0);
				seekBar.setMax(total);
				seekBar.setProgress(current);
				tvCurrent.setText(TimeUtil.ss2mmss(current));
				tvTotal.setText(TimeUtil.ss2mmss(total));
			}else if("ACTION_UPDATE_MUSIC_INFO".equals(action)){
				String strObj = intent.getStringExtra("music");
				JSONObject obj = JSON.parseObject(strObj);
				currentMusic = obj;
				String title = "";
				// Adds " - " and the end part only when part_id_end is non-empty: for chapter 3,
				// part 5 and id 12 the title is "X3:5（第12首)", and with end part 7 it is "X3:5 -
				// 7（第12首)".
				if(!TextUtils.isEmpty(obj.getString("part_id_end"))){
					title = " - "+obj.getString("part_id_end");
				}
				String cateName = JSONUtil.getCateName(BaseApplication.datas, obj.getString("cate_id"));
				// Uses a fixed name when getCateName finds nothing for this cate_id in the list
				// HomeActivity fills.
				if(cateName == null)
					cateName = "诗歌";
				tvTitle.setText(cateName+obj.getString("chapter_id") + ":"+obj.getString("part_id")+title+ "（第"+obj.getString("id")+"首)");
				// The lyric is an image loaded by URL; on success it replaces the shown bitmap and
				// resets the rotation count.
				ImageLoader.getInstance().loadImage(obj.getString("lyric"), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						DialogUtil.getInstance(PlayActivity.this).showConfirmDialog("提示信息","获取歌词失败，请稍后再试");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						lrcBitmap = loadedImage;
						degree = 1;
						ivLrc.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}else if ("ACTION_UPDATE_PLAY_BUTTON".equals(action)) {
				// A missing extra counts as playing and shows the stop drawable.
				boolean isPlaying = intent.getBooleanExtra("isPlaying", true);
				if(isPlaying){
					btPlay.setBackground(getResources().getDrawable(R.drawable.stop));
				}else{
					btPlay.setBackground(getResources().getDrawable(R.drawable.play));
				}
			}else if("ACTION_SEND_ERROR".equals(action)){
				DialogUtil.getInstance(PlayActivity.this).showConfirmDialog("提示信息",intent.getStringExtra("msg"));
			}
		}
	}
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.ivPlay:
			controlIntent.setAction("ACTION_PLAY_MUSIC");
			sendBroadcast(controlIntent);
			break;
		case R.id.ivPre:
			controlIntent.setAction("ACTION_PRE_MUSIC");
			sendBroadcast(controlIntent);
			break;
		case R.id.ivNext:
			controlIntent.setAction("ACTION_NEXT_MUSIC");
			sendBroadcast(controlIntent);
			break;
		case R.id.tv_share:
			// currentMusic is set only by ACTION_UPDATE_MUSIC_INFO, so sharing does nothing until
			// the first track info arrives.
			if(currentMusic != null){ //诗歌信息到了才能分享
				shareWindow = new ShareWindow(this,tvTitle.getText().toString(),currentMusic.getString("music"),currentMusic.getString("lyric"));
				shareWindow.showAsDropDown(tvShare);
			}
			break;
		case R.id.bt_change_degree:
			if(lrcBitmap != null){
				Matrix m = new Matrix();
				// Rotates by degree times 90 and then increments, so taps give 90, 180, 270, 360
				// and so on from the original image, with 360 upright again.
				m.setRotate(degree++ * 90); //从加载的原图转
				ivLrc.setImageBitmap(Bitmap.createBitmap(lrcBitmap, 0, 0, lrcBitmap.getWidth(),
						lrcBitmap.getHeight(), m, true));
			}else{
				DialogUtil.getInstance(this).showConfirmDialog("提示信息","正在加载网络图片，请稍等");
			}

			break;

		default:
			break;
		}
		// Any click, matched or not, restarts the ten-second hide timer.
		handler.removeMessages(MSG_HIDE_CONTROLLER);
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 10000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (BaseApplication.mTencent != null){
			// Passes the result to the Tencent SDK with the share window's listener; shareWindow
			// is assigned only when a share is opened in doClick.
			Tencent.onActivityResultData(requestCode,resultCode,data,shareWindow.getListener());
		}
	}
}
