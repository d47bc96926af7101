// Replacement for android-query (AQuery): the view helpers the app calls and its ajax forms (HTTP GET off the main thread, JSON reply, callback on the main thread).
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.JsonParseAble;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AQuery {

	private Activity act;
	private View root;
	// the view picked by the last id(...)
	private View view;

	public AQuery(Activity act) {
		this.act = act;
	}

	public AQuery(View root) {
		this.root = root;
	}

	public AQuery(Context context) {
	}

	public View findView(int id) {
		if (root != null) {
			return root.findViewById(id);
		}
		return act.findViewById(id);
	}

	public AQuery id(int id) {
		view = findView(id);
		return this;
	}

	public AQuery text(int resid) {
		if (view instanceof TextView) {
			((TextView) view).setText(resid);
		}
		return this;
	}

	public AQuery text(CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	public AQuery visibility(int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public AQuery clicked(View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	public AQuery clickable(boolean clickable) {
		if (view != null) {
			view.setClickable(clickable);
		}
		return this;
	}

	public View getView() {
		return view;
	}

	public TextView getTextView() {
		return (TextView) view;
	}

	public EditText getEditText() {
		return (EditText) view;
	}

	public ImageView getImageView() {
		return (ImageView) view;
	}

	public CheckBox getCheckBox() {
		return (CheckBox) view;
	}

	public ListView getListView() {
		return (ListView) view;
	}

	/**
	 * Fetches a bare JSON value (e.g. JSONArray.class); the callback gets null when the request fails.
	 */
	public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback) {
		fetch(url, type, callback, null);
		return this;
	}

	public <K extends JsonParseAble> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback, K parser) {
		fetch(url, type, callback, parser);
		return this;
	}

	/**
	 * expire (cache lifetime) is not used: every call goes to the server.
	 */
	public <K extends JsonParseAble> AQuery ajax(String url, Class<K> type, long expire, AjaxCallback<K> callback, K parser) {
		fetch(url, type, callback, parser);
		return this;
	}

	/**
	 * GETs the url on its own thread and parses the reply (through parser.parse when a parser is given), then
	 * calls back on the main thread with the result, or null when the request, the reply or the parse failed.
	 */
	private <K> void fetch(final String url, final Class<K> type, final AjaxCallback<K> callback, final JsonParseAble parser) {
		// One new thread per request, with no cap; AQuery itself runs requests on a limited thread
		// pool.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int code = 0;
				K object = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + code + " for " + url);
					}
					Object value = new JSONTokener(read(conn.getInputStream())).nextValue();
					conn.disconnect();
					if (parser != null) {
						parser.parse((JSONObject) value);
						value = parser;
					}
					object = type.cast(value);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final K result = object;
				final AjaxStatus status = new AjaxStatus(code);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						callback.callback(url, result, status);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
