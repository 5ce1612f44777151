/*
 * Attaches a left sliding menu to an Activity and wires the buttons of its inflated layout. The
 * constructor builds the SlidingMenu, sets the menu view and its offset, then registers one shared
 * listener on five buttons. MyOnClickListener dispatches on the view id: it opens the play screen,
 * clears caches, opens the website, shows a share toast, or stops playback and exits. close and
 * showMenu drive the same SlidingMenu instance.
 */
package com.melmelin.bible.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melmelin.bible.R;
import com.melmelin.bible.activity.PlayActivity;
import com.melmelin.bible.base.AppManager;
import com.melmelin.bible.service.PlayService;
import com.melmelin.bible.util.CommUtil;
import com.melmelin.bible.util.DialogUtil;
import com.melmelin.bible.util.FileUtil;
import com.melmelin.bible.view.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自己的侧滑菜单
 */
public class MySlidingMenu {
	Button[] btnArray = new Button[7];
	SlidingMenu mySlidingMenu;
	private Context context;

	/**
	 * context must be an Activity, since it is cast for both the SlidingMenu and attachToActivity;
	 * the menu is attached before setMenu and the offset are applied.
	 */
	public MySlidingMenu(Context context) {
		this.context = context;
		mySlidingMenu = new SlidingMenu((Activity) context);
		mySlidingMenu.attachToActivity((Activity) context,
				SlidingMenu.SLIDING_CONTENT);
		View view = View.inflate(context, R.layout.leftmenu, null);
		mySlidingMenu.setMenu(view);
		// 菜单打开后内容区仍露出屏幕宽度的1/3
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Example: on a 1080 px wide screen the offset is 360 px.
		mySlidingMenu.setBehindOffset(screenWidth / 3);

		MyOnClickListener listener = new MyOnClickListener();
		view.findViewById(R.id.bt_clear_cache).setOnClickListener(listener);
		view.findViewById(R.id.bt_exit_app).setOnClickListener(listener);
		view.findViewById(R.id.bt_paly_page).setOnClickListener(listener);
		view.findViewById(R.id.bt_share).setOnClickListener(listener);
		view.findViewById(R.id.bt_about_us).setOnClickListener(listener);
		
	}

	public void close() {
		mySlidingMenu.closeMenu();
	}

	public void showMenu() {
		mySlidingMenu.showMenu();

	}

	/**
	 * 定义每个按钮的事件
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_paly_page:
				// The play screen opens only when PlayService is running, which is looked up by
				// its full class name built from the package name; otherwise a dialog says nothing
				// is playing. PlayActivity gets an empty JSON array as "ids".
				if(CommUtil.isServiceWork(context, context.getPackageName()+".service.PlayService")) {
					Intent it = new Intent(context,PlayActivity.class);
					it.putExtra("ids", "[]");
					context.startActivity(it);
				}else {
					DialogUtil.getInstance(context).showConfirmDialog("提示信息","当前没有诗歌播放");
				} 
				break;
			case R.id.bt_clear_cache:
				// Clears both the image loader's disc cache and the "biblecache" folder under the
				// app root path.
				ImageLoader.getInstance().clearDiscCache();
				FileUtil.clearDir(FileUtil.getAPPRootPath(context)+"biblecache");
				break;
			case R.id.bt_about_us:
				// 打开浏览器访问官网
				Intent it = new Intent();
				it.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse("http://www.bible-app.example");
				it.setData(uri);
				context.startActivity(it);
				break;
			case R.id.bt_share:
				Toast.makeText(context, "你要分享什么", Toast.LENGTH_LONG).show(); 
				break;
			case R.id.bt_exit_app:
				// The service is stopped before the app's activities are finished, because
				// finishing activities does not by itself stop a started service, so playback
				// would go on.
				Intent itService = new Intent(context, PlayService.class);
				context.stopService(itService);
				AppManager.getInstance().finishApp(context);
				break;
			default:
				break;
			}
		}
	}
}
