/*
 * Gates start-up on a one-time agreement flag kept in private preferences. When the flag is unset,
 * onCreate shows a dialog whose buttons either exit the process or store the flag and continue.
 * Once the flag is set, now or on an earlier run, initSdkAndEnter starts the SDKs and hands over
 * to the SplashActivity in the activity subpackage. The image loader is initialised on every
 * launch before the check, so it is ready on either branch.
 */
package com.lorvidor.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import agreement.AgreementHelper;

/**
 * Start-up gate. SDK init and the move to the ad splash wait until the user has accepted the
 * agreement, either now or on an earlier run.
 */
public class SplashActivity extends Activity {

	private ImageView splashImage;
	private ViewGroup splashRoot;

	private void openMainActivity() {
		// Targets the same-named class in the activity subpackage, not this one; finish() takes
		// this gate off the back stack so back cannot return to it.
		startActivity(new Intent(SplashActivity.this, com.lorvidor.calendar.activity.SplashActivity.class));
		finish();
	}

	private void initSdkAndEnter() {
		// Both branches of onCreate funnel through here, and only after the flag is true, so no
		// SDK starts before consent.
		UMConfigure.init(this, 1, "");
		AgreementHelper.init(SplashActivity.this);
		openMainActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(config);
		splashRoot = findViewById(R.id.splash_root_l);
		splashImage = findViewById(R.id.splash_img);
		SharedPreferences preferences = getSharedPreferences("agreed", MODE_PRIVATE);
		// A missing file or key reads as false, so a first install always shows the dialog.
		if (!preferences.getBoolean("ok", false)) {
			View hintView = LayoutInflater.from(this).inflate(R.layout.dialog_welcome_hint, null);
			// Not cancelable, so back and outside taps cannot close it; only the two buttons leave
			// it.
			final Dialog hintDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setCancelable(false).setView(hintView).show();

			((TextView) hintView.findViewById(R.id.txt_welcome_title)).setText("欢迎使用" + getResources().getString(R.string.app_name));

			TextView hintText = hintView.findViewById(R.id.txt_welcome_hint);
			hintText.setText(R.string.agreement_text);
			hintText.setMovementMethod(LinkMovementMethod.getInstance()); //设置超链接可以打开网页

			TextView disagreeBtn = hintView.findViewById(R.id.txt_welcome_disagree);
			TextView agreeBtn = hintView.findViewById(R.id.txt_welcome_agree);
			disagreeBtn.setText("不同意");
			agreeBtn.setText("同意");

			disagreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SplashActivity.this.finish();
					// Ends the whole process rather than just this activity.
					System.exit(0);
				}
			});
			agreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hintDialog.dismiss();
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("ok", true);
					// commit writes synchronously, so the flag is stored before SDK init; the next
					// launch takes the else branch.
					edit.commit();
					initSdkAndEnter();
				}
			});
		} else {
			initSdkAndEnter();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing back keeps the user on this screen while the dialog waits; other keys get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
