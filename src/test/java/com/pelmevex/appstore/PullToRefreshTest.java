/*
 * Opens the rank tab and finds whichever of the three chart lists is showing with more than two
 * rows. It drags that list down 400 pixels with made-up touch events, then checks that a refresh
 * starts and later ends. drag sends one down, ten moves and one up event, all sharing the same
 * down time.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	@Test
	public void pullingTheRankListDownEndsItsSpinner() {
		AppStoreActivity main = AppDriver.launch();
		main.findViewById(R.id.rb_rank).performClick();
		PullToRefreshListView[] list = new PullToRefreshListView[1];
		AppDriver.waitUntil("the rank list", () -> {
			for (int id : new int[] {R.id.listview_free, R.id.listview_bestsell, R.id.listview_pay}) {
				View v = main.findViewById(id);
				// A list counts as loaded only when its count exceeds two; if several match, the
				// last one in the array is kept.
				if (v != null && v.isShown() && ((PullToRefreshListView) v).getRefreshableView().getCount() > 2) {
					list[0] = (PullToRefreshListView) v;
				}
			}
			return list[0] != null;
		});

		drag(list[0], 400);
		assertTrue(list[0].isRefreshing());
		AppDriver.waitUntil("the spinner to end", () -> !list[0].isRefreshing());
	}

	/** A finger dragged {@code dy} pixels down the list, then lifted. */
	private static void drag(View list, int dy) {
		float x = list.getWidth() / 2f;
		// A downward drag starts a quarter of the way down so the whole distance fits. For dy =
		// 400 on an 800-pixel list, the finger goes from y 200 to 600 in ten 40-pixel steps, 10 ms
		// apart.
		float y = dy > 0 ? list.getHeight() / 4f : list.getHeight() * 3 / 4f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
