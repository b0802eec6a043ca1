package com.solrivex.cn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

import com.solrivex.cn.util.MyGridView;

/**
 * The start command (mvn -q test -Dtest=AppStart): launches MainActivity as Android does, against the server stand-in
 * (or the server that -Dserver.url= names), waits for the home tab's goods and prints what the first screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		MainActivity main = launch(MainActivity.class);
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_renqi_goods);
		// Goods arrive from the server asynchronously, so printing before the adapter has rows
		// would show an empty grid.
		waitUntil(() -> grid.getAdapter().getCount() > 0);
		System.out.println("同城淘购 @ " + System.getProperty("server.url"));
		StringBuilder tabs = new StringBuilder("tabs:");
		collectTabs(main.getWindow().getDecorView(), tabs);
		System.out.println(tabs);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view, so every line shows its own item.
			View row = adapter.getView(i, null, grid);
			System.out.println("  " + text(row, R.id.tv_renqi_name) + "  " + text(row, R.id.tv_percent));
		}
	}

	/**
	 * Walks the whole view tree depth-first, so tab labels are listed in layout order.
	 */
	private static void collectTabs(View v, StringBuilder out) {
		if (v.getId() == R.id.tab_nav_text) {
			out.append(' ').append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTabs(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
