/*
 * Wraps the default SharedPreferences, storing a first-run flag and one boolean per digest
 * algorithm under "Alg_" plus its name. getInstance builds a new wrapper on each call; all state
 * lives in the shared preferences.
 */
package dzy.moper3.hash.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.TreeSet;

public class Preferences {

	private final SharedPreferences preferences;

	public static Preferences getInstance(Context context) {
		return new Preferences(PreferenceManager.getDefaultSharedPreferences(context));
	}

	private Preferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	// 是否第一次运行
	public boolean isRunFirstTime() {
		// The first call reads the default true and stores false, so only that call returns true.
		boolean ret = preferences.getBoolean("run_first_time", true);
		preferences.edit().putBoolean("run_first_time", false).apply();
		return ret;
	}

	// 选择的算法
	private static final String ALGORITHM_PREFIX = "Alg_";
	public boolean isAlgorithmSelect(String algorithm) {
		String key = ALGORITHM_PREFIX + algorithm;
		// 默认无信息应该是未选择
		return preferences.getBoolean(key,false);
	}
	public void setAlgorithmSelect(String algorithm, boolean isSelect) {
		String key = ALGORITHM_PREFIX + algorithm;
		preferences.edit().putBoolean(key, isSelect).apply();
	}
	public boolean hasAlgorithmSelect() {
		// Scans every stored key, not only the algorithm keys, and returns true at the first true
		// boolean.
		for (String s : preferences.getAll().keySet()) {
			if (preferences.getBoolean(s,false)) return true;
		}
		return false;
	}
	public TreeSet<String> getAlgorithmSelectSet() {
		TreeSet<String> set = new TreeSet<>();
		for (String s : preferences.getAll().keySet()) {
			// Strips the prefix, e.g. "Alg_MD5" becomes "MD5"; the TreeSet returns names sorted.
			if (preferences.getBoolean(s,false)) set.add(s.substring(ALGORITHM_PREFIX.length()));
		}
		return set;
	}

}
