package com.solralix.x908.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solralix.x908.R;

/**
 * The app's dialogs. build* returns the dialog for the caller to show; buildOKButtonDialog and
 * show* show it at once.
 */
public class DialogMag {

	/**
	 * A wait dialog with a message.
	 */
	public static ProgressDialog buildDialog2(Context context, String title, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		return dialog;
	}

	/**
	 * OK runs okListener; Cancel only closes.
	 */
	public static Dialog buildEnsureDialog(Context context, String title, String msg, DialogInterface.OnClickListener okListener) {
		// This delegates to buildEnsureDialog2, so an empty title drops the title bar here too.
		return buildEnsureDialog2(context, title, msg, okListener);
	}

	/**
	 * As buildEnsureDialog, without a title bar when the title is empty.
	 */
	public static Dialog buildEnsureDialog2(Context context, String title, String msg, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(R.string.ok, okListener)
				.setNegativeButton(R.string.cancel, null);
		if (!Tool.isEmpty(title)) {
			builder.setTitle(title);
		}
		return builder.create();
	}

	/**
	 * Two buttons: leftText with leftListener and rightText with rightListener.
	 */
	public static Dialog buildChioceDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener rightListener, DialogInterface.OnClickListener leftListener,
			String leftText, String rightText) {
		// left is the negative button and right the positive one. The listeners come right-first,
		// but the texts come left-first.
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setNegativeButton(leftText, leftListener)
				.setPositiveButton(rightText, rightListener)
				.create();
	}

	/**
	 * Shows a message with an OK button.
	 */
	public static void buildOKButtonDialog(Context context, String title, String msg) {
		// This is always cancelable. The title moves to the last argument of showPromoteDialog.
		showPromoteDialog(context, msg, true, title);
	}

	/**
	 * Shows a message with an OK button; the title only when one is given.
	 */
	public static void showPromoteDialog(Context context, String msg, boolean cancelable, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(R.string.ok, null)
				.setCancelable(cancelable);
		if (!Tool.isEmpty(title)) {
			builder.setTitle(title);
		}
		// show() needs a context that can show windows, normally an Activity.
		builder.show();
	}
}
