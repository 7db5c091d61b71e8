/*
 * Adapts the DigestInfo list held by DigestInfoFactory to a RecyclerView, changing that list in
 * place and sending the matching notifications. New items go to the front and the view scrolls
 * there; update refreshes either all rows or only rows whose digest is still empty.
 */
package dzy.moper3.hash.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dzy.moper3.hash.R;
import dzy.moper3.hash.model.DigestInfo;
import dzy.moper3.hash.model.DigestInfoFactory;

import java.util.List;

class InfoAdapter extends RecyclerView.Adapter<InfoHolder> {

	private final DigestInfoFactory factory = DigestInfoFactory.getInstance();
	private final Context context;
	private final RecyclerView recyclerView;

	InfoAdapter(Context c, RecyclerView rv) {
		context = c;
		recyclerView = rv;
	}

	@NonNull
	@Override
	public InfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.list_item, parent,false);
		return new InfoHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull InfoHolder h, int pos) {
		h.bind(factory.getInfoList().get(pos));
	}

	@Override
	public int getItemCount() {
		return factory.getInfoList().size();
	}

	void add(DigestInfo digestInfo) {
		// Newest item goes to index 0, and the scroll keeps it in sight.
		factory.getInfoList().add(0, digestInfo);
		notifyItemInserted(0);
		recyclerView.scrollToPosition(0);
	}

	// 全部更新或者只更新未返回摘要结果的项，后者效率要高一点
	void update(boolean all) {
		if (all) {
			notifyDataSetChanged();
			return;
		}
		List<DigestInfo> list = factory.getInfoList();
		for (int i = 0, len = list.size(); i < len; i++) {
			// An empty digest marks a row still being hashed, so finished rows are skipped.
			if (list.get(i).getDigest().isEmpty()) notifyItemChanged(i);
		}
	}

	void clear() {
		List<DigestInfo> list = factory.getInfoList();
		// The size is taken before clearing because notifyItemRangeRemoved needs the old count.
		int count = list.size();
		list.clear();
		notifyItemRangeRemoved(0, count);
	}

}
