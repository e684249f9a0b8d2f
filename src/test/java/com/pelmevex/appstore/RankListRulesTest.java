package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;

import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.RankListRequestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** How RankFragment merges the pages of one chart: each app once, in rank order. */
@RunWith(RobolectricTestRunner.class)
public class RankListRulesTest {

	private static RankAppInfo app(long id, int rank) {
		RankAppInfo a = new RankAppInfo();
		a.setIGameId(id);
		a.setIRankIndex(rank);
		return a;
	}

	private static RankListRequestResult page(int pageId, RankAppInfo... apps) {
		RankListRequestResult r = new RankListRequestResult();
		r.setRankType(2); // the fragment's starting chart
		r.setPageId(pageId);
		r.setRankList(new HashSet<>(List.of(apps)));
		return r;
	}

	@SuppressWarnings("unchecked")
	private static List<Long> merge(RankFragment f, RankListRequestResult r) throws Exception {
		Method m = RankFragment.class.getDeclaredMethod("processNetResponse", RankListRequestResult.class);
		m.setAccessible(true);
		List<Long> ids = new ArrayList<>();
		for (RankAppInfo a : (List<RankAppInfo>) m.invoke(f, r)) {
			ids.add(a.getIGameId());
		}
		return ids;
	}

	@Test
	public void pagesMergeInRankOrderWithEachAppOnce() throws Exception {
		RankFragment f = new RankFragment();
		assertEquals(List.of(7L, 5L, 9L), merge(f, page(1, app(9, 3), app(7, 1), app(5, 2))));
		// a page that repeats an app (it moved across the page edge) adds only the new ones
		assertEquals(List.of(7L, 5L, 9L, 4L), merge(f, page(2, app(9, 3), app(4, 4))));
		// an empty page keeps what was gathered
		assertEquals(List.of(7L, 5L, 9L, 4L), merge(f, page(3)));
	}
}
