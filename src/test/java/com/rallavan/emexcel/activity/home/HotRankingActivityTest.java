/*
 * Tests the hot-ranking list, which has a header row at position 0, and its header grid of car
 * categories that filters the list. The list pages in eights and is ordered by the value given to
 * each car. One test adds seven categories so that the grid starts folded behind "更多", and removes
 * them afterwards so that other tests see the store unchanged. first() and waitFirst read the
 * first row after the header and allow for that header in the count.
 */
package com.rallavan.emexcel.activity.home;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.CarProductListActivityTest;
import com.rallavan.emexcel.bean.GoodsTypeBean;
import com.rallavan.emexcel.bean.MoodsListBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class HotRankingActivityTest {
	/**
	 * The category rows this test put in the shared store; removeCategories takes them out again.
	 */
	private final List<Object> added = new ArrayList<Object>();
	private ListView lv;

	@After
	public void removeCategories() {
		TestNet.server().store().list("goodsCategories").removeAll(added);
	}

	private String first() {
		// Position 0 is the header, so with no data the first title is "".
		return lv.getCount() > 1 ? ((MoodsListBean) lv.getItemAtPosition(1)).getTitle() : "";
	}

	private void waitFirst(final String title, final int count) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One is added to count because of the header row.
				return first().equals(title) && lv.getCount() == count + 1;
			}
		});
	}

	@Test
	public void aFailedRefreshShowsTheEmptiedList() {
		TestNet.server(); // up before the app reads its address
		HotRankingActivity a = Robolectric.buildActivity(HotRankingActivity.class).setup().get();
		lv = (ListView) a.findViewById(R.id.product_list);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() > 1;
			}
		});
		// The refresh fails with "500", and the list is left with only its header.
		TestNet.server().failOnce("/carinfo/api/likeList", "500");
		a.onHeaderRefresh(null);
		// Only the header row is left.
		waitFirst("", 0);
	}

	@Test
	public void rankedPagedAndFilteredByTheHeaderGrid() {
		Store st = TestNet.server().store();
		// Seven more car categories: the grid starts folded behind "更多".
		for (int i = 0; i < 7; i++) {
			JSONObject c = new JSONObject().fluentPut("id", st.nextId("goodsCategories")).fluentPut("parentId", -1).fluentPut("category", "排行" + i);
			st.list("goodsCategories").add(c);
			added.add(c);
		}
		// The category added last, 排行6, holds the nine cars that are filtered below.
		String cate = ((JSONObject) added.get(6)).getString("id");
		for (int i = 1; i <= 9; i++) {
			CarProductListActivityTest.car(1, cate, "排行车" + i, 100000 + i);
		}
		// This car's value, 200000, is the highest, so it ranks first, with 排行车9 at 100009 after
		// it.
		CarProductListActivityTest.car(1, "x", "排行冠军", 200000);
		// HomeFragment's hot_top starts it with no extras.
		HotRankingActivity a = Robolectric.buildActivity(HotRankingActivity.class).setup().get();
		lv = (ListView) a.findViewById(R.id.product_list);
		final GridView grid = (GridView) a.findViewById(R.id.head_hot_rank_MyGridView);
		// The unfiltered first page has eight rows plus the header.
		waitFirst("排行冠军", 8);
		assertEquals("排行车9", ((MoodsListBean) lv.getItemAtPosition(2)).getTitle());
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		// Folded, the grid shows seven categories and then "更多".
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("更多", ((GoodsTypeBean) grid.getAdapter().getItem(7)).getCategory());
		// Clicking "更多" unfolds the grid; 排行6 is then second to last, and the last item folds the
		// grid again.
		grid.performItemClick(null, 7, 7);
		int n = grid.getAdapter().getCount();
		assertEquals("排行6", ((GoodsTypeBean) grid.getAdapter().getItem(n - 2)).getCategory());
		grid.performItemClick(null, n - 2, 0);
		assertEquals("排行6", ((TextView) a.findViewById(R.id.type)).getText().toString());
		// Filtered to 排行6, the list shows eight of its nine cars; the footer load adds 排行车1 as the
		// ninth.
		waitFirst("排行车9", 8);
		a.onFooterLoad(null);
		waitFirst("排行车9", 9);
		assertEquals("排行车1", ((MoodsListBean) lv.getItemAtPosition(9)).getTitle());
		grid.performItemClick(null, n - 1, 0);
		assertEquals(8, grid.getAdapter().getCount());
		// Item 0, "综合", clears the filter and brings back the unfiltered ranking.
		grid.performItemClick(null, 0, 0);
		assertEquals("综合", ((TextView) a.findViewById(R.id.type)).getText().toString());
		waitFirst("排行冠军", 8);
	}
}
