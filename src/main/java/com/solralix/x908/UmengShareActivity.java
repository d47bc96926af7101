package com.solralix.x908;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares a title, a text and a link through the system's share chooser, then closes.
 * Extras: imageUrl, title, content, targetUrl.
 */
public class UmengShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// A missing extra shows up as the text "null" here, since Java string concatenation prints
		// null that way.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + getIntent().getStringExtra("content") + "\n" + getIntent().getStringExtra("targetUrl"));
		startActivity(Intent.createChooser(intent, title));
		// The activity never sets a layout and closes as soon as the chooser is started.
		finish();
	}
}
