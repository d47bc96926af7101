/*
 * Shows a settings screen with four actions: copying the support email address to the clipboard,
 * clearing the cache after a confirmation dialog, opening the about page in UserActivity, and
 * opening the FAQ page in RecommendActivity. onCreate sets up the views and then calls
 * setClickListen, which attaches every handler. Cache clearing runs on its own thread so the UI
 * thread isn't blocked.
 */
package com.solralix.x908;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.Constants;
import com.solralix.x908.utils.DialogMag;

public class SetingActivity extends StatisticsActivity{
    private AQuery mAquery;
    private TextView mEmailKf;
    private View mEmailView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_seting_layout);
        mAquery=new AQuery(this);
        mEmailKf=mAquery.id(R.id.email_kf).getTextView();
        // The label shows the email_kf text followed by the address, but the click handler copies
        // only the email_text part.
        mEmailKf.setText(SolralixSpAppliction.resources.getString(R.string.email_kf)+SolralixSpAppliction.resources.getString(R.string.email_text));
        mAquery.id(R.id.title).getTextView().setText("设置");
        mEmailView=mAquery.findView(R.id.email_view);
         setClickListen();
    }

    public void setClickListen(){
        mEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the platform ClipboardManager's setText, which puts the address on the
                // clipboard as plain text.
                ClipboardManager clip=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(SolralixSpAppliction.resources.getString(R.string.email_text));
                Toast.makeText(SetingActivity.this,"邮箱已复制到剪贴板",Toast.LENGTH_SHORT).show();
            }
        });
        mAquery.id(R.id.clean_cache).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing starts only when the dialog invokes this listener, so closing the
                // dialog any other way leaves the cache untouched.
                DialogMag.buildEnsureDialog2(SetingActivity.this, SetingActivity.this.getString(R.string.prompt), SetingActivity.this.getString(R.string.cleanCache), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // clearCache runs on a new thread to keep file work off the UI thread;
                        // nothing is shown when it finishes, and the thread keeps the activity
                        // reference until it ends.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                BitmapUtils.clearCache(SetingActivity.this);
                            }
                        }.start();
                    }
                }).show();
            }
        });

        mAquery.id(R.id.app_about).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SetingActivity.this,UserActivity.class);
                // The "fragment_name" extra passes the value "about_app_fragment" to UserActivity.
                intent.putExtra("fragment_name","about_app_fragment");
                startActivity(intent);
            }
        });
        mAquery.id(R.id.common_problem).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetingActivity.this,
                        RecommendActivity.class);
                // These extras match what RecommendActivity.onCreate reads: a fixed title that the
                // page title won't replace, the title bar left visible, and QUESTION_URL as the
                // page to load.
                intent.putExtra("title", "常见问题");
                intent.putExtra("no_title", false);
                intent.putExtra("url", Constants.QUESTION_URL);
                startActivity(intent);
            }
        });
    }
}
