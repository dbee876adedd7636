package com.gamesdepot.paper.sketch;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.quarevex.EditorFragment;
import com.quarevex.MainFragment;
import com.utils.Debug;

import java.util.List;

/**
 * Launcher activity. Hosts the home, effect and editor fragments in one container.
 */
public class PaperBlendActivity extends FragmentActivity {

	String TAG = "PaperBlendActivity";
	public String manufacturer = Build.MANUFACTURER;
	public String model = Build.MODEL;
	public Bitmap thePic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments look their views up through the activity, and main_fragment and
		// select_effect_fragment share ids, so a leaving fragment's view must be gone before the
		// next one's onViewCreated. The first state manager removes it first; the new one after.
		FragmentManager.enableNewStateManager(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			setMainFragmentWithOutAnim();
		}
	}

	/**
	 * Ad stand-in: no ad network is part of this app, so nothing is loaded or shown.
	 */
	public void initAd() {
		Debug.showLogWithCustomTag(TAG, "ad stand-in: no ad network");
	}

	/**
	 * Asks for the camera and storage permissions that the camera, gallery and save jobs use.
	 */
	public void setTedPermission() {
		TedPermission.create().setPermissionListener(new PermissionListener() {

			@Override
			public void onPermissionGranted() {
				Debug.showLogWithCustomTag(TAG, "permissions granted");
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				Debug.showLogWithCustomTag(TAG, "permissions denied", deniedPermissions.toString());
			}
		}).setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
	}

	public void changeScreen(Fragment fragment, FragmentTransaction transaction, String tag) {
		transaction.replace(R.id.fragment_container, fragment, tag);
		transaction.commitAllowingStateLoss();
	}

	public void setMainFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
		changeScreen(new MainFragment(), transaction, "mainfragment");
	}

	public void setMainFragmentWithOutAnim() {
		changeScreen(new MainFragment(), getSupportFragmentManager().beginTransaction(), "mainfragment");
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment instanceof EditorFragment) {
			((EditorFragment) fragment).onBack();
		} else {
			super.onBackPressed();
		}
	}
}
