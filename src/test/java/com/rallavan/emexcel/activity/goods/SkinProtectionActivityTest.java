/*
 * Drives the product list that sorts by sales or price, searches by name and filters by a category
 * chosen in a pop-up, with paging and failed loads. Each step taps a control through load, which
 * waits until the list adapter reports a data change. The rows are then read as ProductList items
 * and checked for order or content. Both tests start the activity with the product extra set as
 * the empty cart's hint does.
 */
package com.rallavan.emexcel.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.bean.ProductClassify;
import com.rallavan.emexcel.bean.ProductList;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SkinProtectionActivityTest {
	private SkinProtectionActivity a;
	private ListView list;

	private ProductList row(int i) {
		return (ProductList) list.getAdapter().getItem(i);
	}

	/** Taps v and waits for the answer (a new page or list replaces the rows). */
	private void load(Runnable tap) {
		// The observer is registered on the adapter present before the tap, so the activity must
		// notify this same adapter for the wait to end.
		final ListAdapter before = list.getAdapter();
		// A one-element array lets the anonymous observer count changes, since a captured local
		// must be final.
		final int[] changes = { 0 };
		before.registerDataSetObserver(new android.database.DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		tap.run();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return changes[0] > 0;
			}
		});
	}

	private void tap(final int id) {
		load(new Runnable() {
			public void run() {
				a.findViewById(id).performClick();
			}
		});
	}

	private void footer() {
		load(new Runnable() {
			public void run() {
				a.onFooterLoad(null);
			}
		});
	}

	private void assertSorted(String field, int sign) {
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			// Price and volume are strings, parsed as doubles to be compared.
			double x = Double.parseDouble("price".equals(field) ? row(i - 1).getPrice() : row(i - 1).getVolume());
			double y = Double.parseDouble("price".equals(field) ? row(i).getPrice() : row(i).getVolume());
			// sign 1 requires non-decreasing values and -1 non-increasing. Equal neighbours pass,
			// since seeded volumes repeat.
			assertTrue(field + " order at " + i, sign * (y - x) >= 0);
		}
	}

	@Test
	public void failedLoadsEndThePullAndAFailedRefreshShowsTheEmptiedList() {
		TestNet.server(); // up before the app reads its address
		Bundle b = new Bundle();
		b.putString("product", "产品列表");
		a = Robolectric.buildActivity(SkinProtectionActivity.class, new Intent().putExtra("Bundle", b)).setup().get();
		list = (ListView) a.findViewById(R.id.skin_protection_listView);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		AbPullToRefreshView refresh = (AbPullToRefreshView) a.findViewById(R.id.refresh);
		// A null failure on the next page must only close the pull, while a "500" on refresh
		// empties the list.
		TestNet.server().failOnce("/goodsStock/api/products", null);
		refresh.scrollTo(0, 100);
		a.onFooterLoad(refresh);
		ProductCateListActivityTest.waitUnpulled(refresh);
		TestNet.server().failOnce("/goodsStock/api/products", "500");
		a.onHeaderRefresh(refresh);
		ProductCateListActivityTest.waitShown(list, 0);
	}

	@Test
	public void sortSearchFilterAndPagingKeepsTheSort() {
		for (int i = 0; i < 11; i++) {
			// Prices are 20 + (i*7)%11, which gives each of 20..30 once (i=1 gives 27). Volumes
			// are (i*3)%7 and repeat, for example 0 at both i=0 and i=7.
			GoodsData.goods(12, "排序商品" + i, 20 + i * 7 % 11, i * 3 % 7, "");
		}
		// As the empty cart's hint starts it.
		Bundle b = new Bundle();
		b.putString("product", "产品列表");
		a = Robolectric.buildActivity(SkinProtectionActivity.class, new Intent().putExtra("Bundle", b)).setup().get();
		list = (ListView) a.findViewById(R.id.skin_protection_listView);
		// A page is ten goods.
		ProductCateListActivityTest.waitCount(list, 10);
		// Sales high to low, then the next page keeps that order.
		tap(R.id.text_sales);
		footer();
		assertSorted("volume", -1);
		// Price high to low after sales: by price alone, and the next page keeps it.
		tap(R.id.text_price);
		assertSorted("price", -1);
		footer();
		assertTrue(list.getAdapter().getCount() > 10);
		assertSorted("price", -1);
		// Price low to high is a new query: page 1 again.
		tap(R.id.text_price);
		assertEquals(10, list.getAdapter().getCount());
		assertSorted("price", 1);
		// Search by name.
		((EditText) a.findViewById(R.id.item_skinprotect_search_edit)).setText("雨刷");
		tap(R.id.search_image);
		// The name search returns only goods whose names contain the term.
		assertEquals("无骨雨刷", row(0).getName());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(row(i).getName().contains("雨刷"));
		}
		// Filter by a category picked in the pop-up ("全部" first).
		((EditText) a.findViewById(R.id.item_skinprotect_search_edit)).setText("");
		a.findViewById(R.id.textView_product_classfiy).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final ListView cates = (ListView) pop.findViewById(R.id.product_classify_popupwindow_listview2);
		// The categories load from the server after the pop-up opens.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cates.getAdapter() != null;
			}
		});
		assertEquals("全部", ((ProductClassify) cates.getAdapter().getItem(0)).getCategory());
		assertEquals("汽车美容", ((ProductClassify) cates.getAdapter().getItem(1)).getCategory());
		load(new Runnable() {
			public void run() {
				// The row view is built and passed to the click so the listener gets a real view.
				// Position 1 picks the first category after "全部".
				cates.performItemClick(cates.getAdapter().getView(1, null, cates), 1, 1);
			}
		});
		// No goods matched by the earlier search fall in that category, and more than two rows
		// remain.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(!row(i).getName().contains("雨刷"));
		}
		assertTrue(list.getAdapter().getCount() > 2);
	}
}
