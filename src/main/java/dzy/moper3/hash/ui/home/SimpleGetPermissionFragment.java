/*
 * Base for fragments that need READ_EXTERNAL_STORAGE before opening a file. askPermission calls
 * onGetPermission at once when the permission is granted; otherwise it requests it, after a toast
 * and a one second delay if the user denied it before. onRequestPermissionsResult calls
 * onGetPermission only on a grant, else shows a toast.
 */
package dzy.moper3.hash.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dzy.moper3.hash.R;
import dzy.moper3.hash.util.Utils;

// 点击选择文件后，需要动态获取读取权限的抽象类
abstract class SimpleGetPermissionFragment extends Fragment {

	/**
	 * Returns quietly when not attached to an activity, since the check needs a context.
	 */
	void askPermission() {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		int r = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (r == PackageManager.PERMISSION_GRANTED) {
			onGetPermission();
		} else {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				// 权限被拒绝后再次弹窗
				Utils.showToast(getActivity(), getResources().getString(R.string.toast_perm_info1));
				// 一秒内离开了界面就不再请求
				new Handler().postDelayed(() -> { if (isAdded()) requestExternal(); }, 1000);
				return;
			}
			requestExternal();
		}
	}

	private void requestExternal() {
		requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL);
	}

	abstract void onGetPermission();

	private static final int REQUEST_EXTERNAL = 1;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_EXTERNAL) {
			// An empty result array, as from an interrupted request, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onGetPermission();
			} else {
				Utils.showToast(getActivity(), getResources().getString(R.string.toast_perm_info2));
			}
		}
	}

}
