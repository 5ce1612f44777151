/*
 * Popup offering four share targets for a title, a music URL and an image URL: WX friend, WX
 * timeline, QQ friend and Qzone. onClick dispatches on the tapped view id. The two QQ paths build
 * a Bundle and hand it to BaseApplication.mTencent with the single BaseUiListener, whose callbacks
 * show toasts and dismiss the window on success. The two WX paths first load the image through
 * ImageLoader, shrink it to a 60 px wide thumbnail, then send a music message through
 * BaseApplication.api. context must be an Activity, since the QQ calls cast it.
 */
package com.melmelin.bible.window;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melmelin.bible.R;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.util.CommUtil;
import com.melmelin.bible.util.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareWindow extends PopupWindow implements View.OnClickListener{
	private Context context;
	private String title;
	private String musicUrl;
	private String imgUrl;
	/**
	 * One listener instance serves both QQ shares, and getListener returns that same instance to
	 * callers.
	 */
	private final BaseUiListener baseUiListener;
	public BaseUiListener getListener() {
		return baseUiListener;
	}
	
	public ShareWindow(Context context,final String title,String musicUrl,String imgUrl){
		super(context);
		this.context = context;
		this.title = title;
		this.musicUrl = musicUrl;
		this.imgUrl = imgUrl;
		baseUiListener = new BaseUiListener();
		
		setWidth(DeviceUtil.getDisplayWidth(context));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
		view.findViewById(R.id.share_wx_friend).setOnClickListener(this);
		view.findViewById(R.id.share_wx_circle).setOnClickListener(this);
		view.findViewById(R.id.share_qq_friend).setOnClickListener(this);
		view.findViewById(R.id.share_qq_circle).setOnClickListener(this);
		setContentView(view);
		// Focusable so the popup takes input focus while shown, alongside the outside-touch
		// dismissal.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void onClick(View v) {
		// Ids other than the four share buttons are ignored.
		switch (v.getId()) {
		case R.id.share_wx_friend:
			shareToWXFriend();
			break;
		case R.id.share_wx_circle:
			shareToWXCircle();
			break;
		case R.id.share_qq_friend:
			shareToQQFriend();
			break;
		case R.id.share_qq_circle:
			shareToQzone();
			break;
		}
	}
	
	/**
	 * 分享到qq空间
	 */
	private void shareToQzone() {
		// The Qzone call takes a list of image URLs, so the single imgUrl is wrapped in a
		// one-element list.
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(imgUrl);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);// 标题
		params.putString("summary", "");// 摘要
		params.putString("targetUrl", "http://www.bible-app.example");// 内容地址
		params.putStringArrayList("imageUrl", imgs);// 图片地址
		BaseApplication.mTencent.shareToQzone((Activity) context, params, baseUiListener);
	}

	/**
	 * 分享到qq好友
	 */
	private void shareToQQFriend() {
		Bundle params = new Bundle();
		params.putInt("req_type", 2);
		params.putString("title", title);
		params.putString("summary", "");
		params.putString("targetUrl", "http://www.bible-app.example");
		params.putString("imageUrl", imgUrl);
		// Unlike the Qzone call, the QQ friend share also carries the music URL and the app name
		// from resources.
		params.putString("audio_url", musicUrl);
		params.putString("appName",context.getResources().getString(R.string.app_name));
		BaseApplication.mTencent.shareToQQ((Activity) context, params, baseUiListener);
	}

	/**
	 * 分享到朋友圈
	 */
	private void shareToWXCircle() {
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		// final because the message is completed inside the image callback, after loadImage
		// returns.
		final WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = music;
		message.title = title;
		// The dialog is shown when loading starts and dismissed on failure or completion; a
		// failure also shows a toast and sends nothing.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressDialog.show();
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressDialog.dismiss();
				Toast.makeText(context, "加载分享图片失败", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				progressDialog.dismiss();
				Matrix matrix = new Matrix();
				// The same factor is used for both axes, so the aspect ratio is kept. Example: a
				// 300×200 image gives scale 0.2 and becomes a 60×40 thumbnail.
				float scale = 60f / loadedImage.getWidth();
				matrix.setScale(scale, scale);
				loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
				message.thumbData = CommUtil.getImageByteData(loadedImage);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Tagged "music" followed by the current milliseconds, so successive requests get
				// distinct transaction strings.
				req.transaction = buildTransaction("music");
				req.message = message;
				// Timeline scene: the only difference from shareToWXFriend, which uses
				// WXSceneSession.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				BaseApplication.api.sendReq(req);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}

	/**
	 * 分享给微信好友
	 */
	private void shareToWXFriend() {
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		final WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = music;
		message.title = title;
		// Same flow as shareToWXCircle: load the image, build a 60 px wide thumbnail, then send.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressDialog.show();
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressDialog.dismiss();
				Toast.makeText(context, "加载分享图片失败", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				progressDialog.dismiss();
				Matrix matrix = new Matrix();
				float scale = 60f / loadedImage.getWidth();
				matrix.setScale(scale, scale);
				loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
				message.thumbData = CommUtil.getImageByteData(loadedImage);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("music");
				req.message = message;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				BaseApplication.api.sendReq(req);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}

	/**
	 * A null type yields the bare millisecond count; otherwise the type is prefixed, e.g. "music"
	 * plus the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * The constructor is private, so only ShareWindow creates instances. Only onComplete dismisses
	 * the window; cancel and error just show a toast and leave it open for another try.
	 */
	public class BaseUiListener implements IUiListener {
        private BaseUiListener() {}

        @Override
		public void onCancel() {
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
        }

        @Override
		public void onComplete(Object response) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
	        ShareWindow.this.dismiss();
        }

        @Override
		public void onError(UiError uiError) {
            // The SDK's error message is appended to the failure text so the cause shows in the
            // toast.
            Toast.makeText(context, "分享失败"+uiError.errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
