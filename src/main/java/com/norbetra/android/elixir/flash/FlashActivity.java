package com.norbetra.android.elixir.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.norbetra.android.elixir.version.toggle.v7.FlashToggle7;
import com.norbetra.android.util.Utils;

/**
 * Flashlight screen: a white screen at full brightness, and with EXTRA_USE_FLASH the camera LED as
 * well. The light is on while the screen is shown; a tap closes it. Each change is announced with
 * FlashToggle7.ACTION so the flash toggle shows it.
 */
public class FlashActivity extends Activity {

	public static String EXTRA_USE_FLASH = "useFlash";

	protected boolean useFlash;

	protected Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useFlash = getIntent().getBooleanExtra(EXTRA_USE_FLASH, false);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		View view = new View(this);
		view.setBackgroundColor(Color.WHITE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setLight(true);
	}

	@Override
	protected void onPause() {
		setLight(false);
		super.onPause();
	}

	protected void setLight(boolean on) {
		if (useFlash) {
			// A missing or busy camera leaves only the white screen.
			try {
				setTorch(on);
			} catch (Throwable t) {
				Utils.log(t);
			}
		}
		Intent intent = new Intent(FlashToggle7.ACTION);
		intent.putExtra(FlashToggle7.EXTRA_STATE, on);
		sendBroadcast(intent);
	}

	protected void setTorch(boolean on) throws Exception {
		if (Utils.hasApi(23)) {
			CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
			for (String id : manager.getCameraIdList())
				if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
					manager.setTorchMode(id, on);
					return;
				}
		} else if (on) {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			camera.startPreview();
		} else if (camera != null) {
			camera.release();
			camera = null;
		}
	}

}
