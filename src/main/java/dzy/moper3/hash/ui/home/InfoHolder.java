/*
 * Binds one DigestInfo to a row showing the file name, the algorithm and either the digest text or
 * a progress bar. A click posts an event to open the compare dialog with the digest, and a long
 * click copies it to the clipboard; both do nothing while the digest is empty. The digest text
 * view forwards its own clicks to the row so both gestures work on the whole item.
 */
package dzy.moper3.hash.ui.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dzy.moper3.hash.R;
import dzy.moper3.hash.event.ShowCompareDialogEvent;
import dzy.moper3.hash.model.DigestInfo;
import dzy.moper3.hash.util.Utils;

import org.greenrobot.eventbus.EventBus;

class InfoHolder extends RecyclerView.ViewHolder {

	private final TextView filename, algorithm, hash;
	private final ProgressBar progressBar;

	InfoHolder(@NonNull View itemView) {
		super(itemView);
		algorithm = itemView.findViewById(R.id.hash_algorithm_view);
		hash = itemView.findViewById(R.id.hash_text_view);
		filename = itemView.findViewById(R.id.hash_filename_view);
		progressBar = itemView.findViewById(R.id.hash_progress_bar);

		// 点击事件
		itemView.setOnClickListener(v -> {
			CharSequence cs = hash.getText();
			// Empty text means hashing is still running, so there is nothing to compare yet.
			if (cs == null || cs.toString().isEmpty()) return;
			EventBus.getDefault().post(new ShowCompareDialogEvent(hash.getText().toString()));
		});

		itemView.setOnLongClickListener(v -> {
			CharSequence cs = hash.getText();
			// Returns true on empty text so the long press counts as handled without a copy.
			if (cs == null || cs.toString().isEmpty()) return true;
			Context context = itemView.getContext();
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Without a clipboard service the event is left unconsumed.
			if (cm == null) return false;
			// Copies only when the digest is shown rather than the progress bar.
			if (hash.getVisibility() == View.VISIBLE) {
				ClipData cd = ClipData.newPlainText("hash", cs);
				cm.setPrimaryClip(cd);
				Utils.showToast(context, context.getResources().getString(R.string.toast_copy));
			}
			return true;
		});
		// The digest view would otherwise take the touch itself and the row handlers would not
		// run.
		hash.setOnLongClickListener(v -> itemView.performLongClick());
		hash.setOnClickListener(v -> itemView.performClick());
	}

	void bind(DigestInfo info) {
		filename.setText(info.getFilename());
		algorithm.setText(info.getAlgorithm());
		hash.setText(info.getDigest());
		// An empty digest decides the view: exactly one of the digest text and the progress bar is
		// visible.
		boolean visible = !info.getDigest().isEmpty();
		hash.setVisibility(visible ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(visible ? View.GONE : View.VISIBLE);
		progressBar.setProgress(info.getProgress());
	}

}
