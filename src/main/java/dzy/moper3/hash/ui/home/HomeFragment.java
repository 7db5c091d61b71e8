/*
 * Lists file digests and lets the user hash a picked file with every algorithm chosen in
 * preferences. The open button goes through the base class's permission check, then a system file
 * picker. The picked file becomes one DigestInfo per algorithm in the adapter, and one background
 * task reads the stream once, feeding each chunk to all of them. The open button's enabled state
 * also marks a running task: it is disabled while hashing, re-enabled when the task ends, checked
 * by the clear action and saved with the instance state.
 */
package dzy.moper3.hash.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dzy.moper3.hash.R;
import dzy.moper3.hash.event.ShowDrawerEvent;
import dzy.moper3.hash.model.DigestInfo;
import dzy.moper3.hash.util.Preferences;
import dzy.moper3.hash.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends SimpleGetPermissionFragment {

	private Preferences preferences;
	private static final String TAG = "HomeFragment";
	private InfoAdapter adapter;
	private FloatingActionButton openButton;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the click handler and onActivityResult, which both read the algorithm selection
		// from it.
		preferences = Preferences.getInstance(getActivity());
		// Keeps this object across configuration changes, so a running DigestTask, which reads
		// adapter and openButton through this instance, updates the views made by the next
		// onCreateView.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		if (context == null) return null;
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		RecyclerView mRecyclerView = v.findViewById(R.id.hash_recycler_view);
		// A new adapter is made for each new view; its items are read from DigestInfoFactory, not
		// stored in the adapter.
		adapter =new InfoAdapter(getActivity(), mRecyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		mRecyclerView.setAdapter(adapter);

		// 打开底部按钮
		// 只有保留下来的实例还有任务在运行；进程被杀后重建时按钮可用
		boolean retained = openButton != null;
		openButton = v.findViewById(R.id.ope_file_fab);
		// Disabled only when the old button existed and the saved state says false; e.g. rotating
		// mid-hash gives retained true and saved false, so it stays off until onPostExecute.
		openButton.setEnabled(!retained || savedInstanceState == null || savedInstanceState.getBoolean(KEY_FAB_ENABLE, true));
		openButton.setOnClickListener(view -> {
			// With no algorithm selected there is nothing to hash, so a toast is shown and an
			// event asks for the drawer instead.
			if (preferences.hasAlgorithmSelect()){
				askPermission();
			} else {
				Utils.showToast(context, getResources().getString(R.string.toast_select_no_algorithm));
				EventBus.getDefault().post(new ShowDrawerEvent(250));
			}
		});
		return v;
	}

	/**
	 * Called by the base class once read permission is held; the picker result comes back to
	 * onActivityResult under REQUEST_OPEN.
	 */
	@Override
	void onGetPermission() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_OPEN);
	}

	// 菜单
	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.home, menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int i = item.getItemId();
		if (i == R.id.action_clear) {
			// Clearing is refused while the button is disabled, that is while a DigestTask still
			// updates items in the list.
			if (openButton.isEnabled()) adapter.clear();
			else Utils.showToast(getActivity(), getResources().getString(R.string.toast_can_not_clear));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 打开文件的结果
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		if (reqCode == REQUEST_OPEN) {
			if (resCode != Activity.RESULT_OK) return;
			if (data == null) return;
			Uri uri = data.getData();
			if (uri == null) return;
			FragmentActivity context = getActivity();
			if (context == null) return;
			// The name falls back to "?" and the size to -1 when the provider returns no cursor.
			String filename = Utils.getFileName(context, uri);
			long filesize = Utils.getFileSize(context, uri);
			InputStream inputStream;
			try {
				inputStream = Utils.getInputStream(context, uri);
				// The button is disabled only after the stream opened; an open failure leaves it
				// enabled and shows a toast.
				openButton.setEnabled(false);
			} catch (IOException e) {
				Utils.showToast(context ,getResources().getString(R.string.toast_file_not_exist));
				Log.i(TAG, "open file failure: ", e);
				openButton.setEnabled(true);
				return;
			}
			List<DigestInfo> dis = new LinkedList<>();
			// adapter.add inserts at position 0, so adding in descending order leaves the new rows
			// ascending; e.g. {MD5, SHA-1} adds SHA-1 then MD5, and MD5 ends up on top.
			for (String algorithm : preferences.getAlgorithmSelectSet().descendingSet()) {
				DigestInfo di = new DigestInfo(filename, filesize, algorithm);
				adapter.add(di);
				dis.add(di);
			}
			// The stream is handed to the task, which closes it when reading ends or fails.
			new DigestTask(inputStream).execute(dis.toArray(new DigestInfo[0]));
		}
	}

	/**
	 * Reads the stream on a worker thread and feeds every DigestInfo the same bytes in one pass.
	 */
	private class DigestTask extends AsyncTask<DigestInfo, Integer, Void> {

		private final InputStream input;

		DigestTask(InputStream input) {
			this.input = input;
		}

		@Override
		protected Void doInBackground(DigestInfo... dis) {
			try {
				// 1<<18 is 262144 bytes per read.
				byte[] buffer = new byte[1<<18];
				int len;
				while ((len = input.read(buffer)) != -1){
					for (DigestInfo di : dis) {
						di.update(buffer, 0, len);
					}
					// The value is ignored; each chunk just triggers a refresh of rows whose
					// digest is still empty.
					publishProgress(0);
				}
				for (DigestInfo di : dis) {
					di.done();
				}
			} catch (Exception e) {
				for (DigestInfo di : dis) {
					di.failed(e.getMessage());
				}
			} finally {
				try {
					input.close();
				} catch (IOException ignored) {}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			adapter.update(false);
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// Runs on the main thread after success or failure, re-enabling the button and
			// rebinding all rows.
			openButton.setEnabled(true);
			adapter.update(true);
		}

	}

	private static final int REQUEST_OPEN = 0;
	private static final String KEY_FAB_ENABLE = "KEY_FAB_ENABLE";
	@Override public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView to decide whether a retained instance keeps the button
		// disabled.
		outState.putBoolean(KEY_FAB_ENABLE, openButton.isEnabled());
	}

}
