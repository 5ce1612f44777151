/*
 * Builds simple alert dialogs on the context it was given. That context must be able to show a
 * window, which is why a new instance is made for each screen.
 */
package com.melmelin.bible.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	private Context context;

	private DialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * 对话框依附于传入的界面，所以每次按界面新建
	 * @param context
	 * @return
	 */
	public static DialogUtil getInstance(Context context) {
		return new DialogUtil(context);
	}

	/**
	 * 只有确定按钮的提示框
	 * @param title
	 * @param msg
	 */
	public void showConfirmDialog(String title, String msg) {
		// A null listener on the positive button makes it just close the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 确定和取消，listener的which为DialogInterface.BUTTON_POSITIVE时表示确定
	 * @param msgResId
	 * @param listener
	 */
	public void showConfirmOrCancel(int msgResId, DialogInterface.OnClickListener listener) {
		// The same listener handles both buttons, so it must tell them apart by the which
		// argument.
		new AlertDialog.Builder(context).setMessage(msgResId)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", listener).show();
	}
}
