/*
 * Drives the device camera two ways: it launches an outside camera app to photograph a meter
 * reading into a FileProvider uri, and it turns the flash on as a torch through a hidden preview
 * surface. Both paths check the CAMERA permission first and, if it is missing, request it with
 * their own request code, which onRequestPermissionsResult uses to resume the right path once
 * CAMERA is granted. The open Camera handle is shared by the torch methods and the surface
 * callbacks, and onPause turns the torch off and releases it. The model being photographed is kept
 * in a field and written to the saved state as JSON.
 */
package com.eltetix.ivattenfall.MVP.activities.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FlashlightOnlyActivity extends BaseActivity implements SurfaceHolder.Callback {

	private Camera cam;
	private SurfaceView fakeSurfaceView;
	protected SurfaceHolder holder;
	public boolean isFlashlightOn = false;
	/**
	 * Model whose image path is set in takePicture; onSaveInstanceState writes it as JSON under
	 * the key MeterReadingCamera.
	 */
	protected MeterReadingModel modelForTakingPicture;
	protected Uri imageUri;
	protected final static int TAKE_PHOTO_CODE = 7000;
	/**
	 * Separate request codes let the permission result tell a pending photo
	 * (CAMERA_PERMISSION_CODE) from a pending torch (FLASH_PERMISSION_CODE).
	 */
	private final int CAMERA_PERMISSION_CODE = 9876;
	private final int FLASH_PERMISSION_CODE = 8765;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds the image file for the device number, wraps it in a content uri from the app's
	 * provider authority, and stores that uri on the model before the permission check, so the
	 * model already points at the file when capture is put off until the permission result.
	 */
	public void takePicture(String deviceNumber, MeterReadingModel modelForTakingPicture) {
		this.modelForTakingPicture = modelForTakingPicture;
		File file = MeterController.getInstance().getImageFile(this, deviceNumber, null);
		imageUri = FileProvider.getUriForFile(this, "com.eltetix.ivattenfall.provider", file);
		this.modelForTakingPicture.setImagePath(imageUri.toString());
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Capture does not start here; onRequestPermissionsResult starts it later with the
			// imageUri kept in the field.
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE
					},
					CAMERA_PERMISSION_CODE
			);
		} else {
			Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			// Let every camera app write the photo to the provided uri
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intentPicture, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				// Each activity that can handle the capture intent is given read and write access
				// to the uri, so whichever camera app the user picks can write the photo.
				grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			startActivityForResult(
					intentPicture,
					TAKE_PHOTO_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results with any other request code, such as one from a subclass, are ignored here.
		if (requestCode != CAMERA_PERMISSION_CODE && requestCode != FLASH_PERMISSION_CODE)
			return;
		// The storage permissions asked for alongside CAMERA do not affect the outcome; only the
		// CAMERA entry is checked.
		for (int i = 0; i < grantResults.length; i++) {
			// Acts only on a granted CAMERA entry; denial does nothing.
			if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				if (requestCode == FLASH_PERMISSION_CODE) {
					turnOnFlashlight();
				} else if(requestCode == CAMERA_PERMISSION_CODE) {
					Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intentPicture, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					startActivityForResult(
							intentPicture,
							TAKE_PHOTO_CODE);
				}
			}

		}
	}

	public void turnOffFlashlight() {
		if (getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			// After release cam is set to null, so a second call does nothing.
			if (cam != null && cam.getParameters()!=null) {
				Camera.Parameters parameters = cam.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				cam.setParameters(parameters);
				cam.stopPreview();
				cam.release();
				cam = null;
			}
		}
	}

	public void turnOnFlashlight() {
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{
								Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE
						},
						FLASH_PERMISSION_CODE
				);
			} else {
				// A tiny preview surface is needed for the torch to work on some devices
				// The 1x1 surface is added to the content view once and reused on later calls.
				if (fakeSurfaceView == null) {
					SurfaceView myFakeSurfaceView = new SurfaceView(this);
					this.addContentView(myFakeSurfaceView, new FrameLayout.LayoutParams(1, 1));
					myFakeSurfaceView.getHolder().addCallback(this);
					fakeSurfaceView = myFakeSurfaceView;
				}
				// The holder is refreshed on every call; if the surface does not exist yet,
				// surfaceCreated later sets it again as the camera's preview display.
				holder = fakeSurfaceView.getHolder();
				try {
					// Camera.open returns null when there is no back-facing camera, hence the null
					// check; a failure such as the camera being busy is logged and leaves the
					// torch off.
					cam = Camera.open();
					if (cam !=null) {
						cam.setPreviewDisplay(holder);
						cam.startPreview();
						Camera.Parameters parameters = cam.getParameters();
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						cam.setParameters(parameters);
					}
				} catch (IOException e) {
					e.printStackTrace();
					TrackingHelper.logException(e);
				} catch (Exception e) {
					e.printStackTrace();
					TrackingHelper.logException(e);
				}
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFlashlightOn is cleared here and not inside turnOffFlashlight, and only when a camera
		// was held.
		if (cam != null) {
			turnOffFlashlight();
			isFlashlightOn = false;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		try {
			if (cam != null) {
				cam.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.logException(e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Only the preview stops here; the camera stays held until turnOffFlashlight releases it.
		if (cam != null) {
			cam.stopPreview();
		}
		holder = null;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Nothing is saved when no picture has been requested yet.
		if (modelForTakingPicture != null) {
			savedInstanceState.putString("MeterReadingCamera", new Gson().toJson(modelForTakingPicture));
		}
		super.onSaveInstanceState(savedInstanceState);
	}
}
