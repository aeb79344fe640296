/*
 * Drives the goods-in-category list: paging ten at a time and opening the detail screen, then how
 * failed loads end a pull and can empty the list. Goods are seeded under a new category, and the
 * activity is started with the same Bundle extra the category grid uses. The static wait helpers,
 * shared with other list tests, poll until the views settle.
 */
package com.rallavan.emexcel.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProductCateListActivityTest {

	@Test
	public void pagedGoodsOfACategoryOpenDetail() {
		// Parent 99 and a unique name give a category no other seed uses, so the list holds
		// exactly the goods added here.
		String cate = GoodsData.add("goodsCategories", "parentId", 99, "category", "分页测试").getString("id");
		String first = GoodsData.goods(cate, "分页商品0", 10, 1, "").getString("id");
		for (int i = 1; i < 11; i++) {
			GoodsData.goods(cate, "分页商品" + i, 10, 1, "");
		}
		// As the category grid starts it.
		Bundle b = new Bundle();
		b.putString("product", "分页测试");
		b.putString("id", cate);
		final ProductCateListActivity a = Robolectric.buildActivity(ProductCateListActivity.class, new Intent().putExtra("Bundle", b)).setup().get();
		assertEquals("分页测试", ((TextView) a.findViewById(R.id.center)).getText().toString());
		final ListView list = (ListView) a.findViewById(R.id.product_cate_listview);
		// The first page holds ten goods, and the footer load brings the eleventh.
		waitCount(list, 10);
		a.onFooterLoad(null);
		waitCount(list, 11);
		// Position 0 is the first goods seeded, so this list runs oldest first, and the detail
		// intent carries that goods' id as extId.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first, next.getBundleExtra("Bundle").getString("extId"));
	}

	@Test
	public void failedLoadsEndThePullAndAFailedRefreshShowsTheEmptiedList() {
		String cate = GoodsData.add("goodsCategories", "parentId", 99, "category", "失败测试").getString("id");
		GoodsData.goods(cate, "失败商品", 10, 1, "");
		Bundle b = new Bundle();
		b.putString("id", cate);
		ProductCateListActivity a = Robolectric.buildActivity(ProductCateListActivity.class, new Intent().putExtra("Bundle", b)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.product_cate_listview);
		waitShown(list, 1);
		AbPullToRefreshView refresh = (AbPullToRefreshView) a.findViewById(R.id.refresh);
		// A null failure leaves the loaded row in place; only the pull has to close.
		TestNet.server().failOnce("/goodsStock/api/products", null);
		// Pulled up past the threshold and let go, the view stays open until the load ends.
		refresh.scrollTo(0, 100);
		a.onFooterLoad(refresh);
		waitUnpulled(refresh);
		TestNet.server().failOnce("/goodsStock/api/products", null);
		refresh.scrollTo(0, -100);
		a.onHeaderRefresh(refresh);
		waitUnpulled(refresh);
		// Neither null failure changed the rows, so one goods remains.
		assertEquals(1, list.getCount());
		// A "500" answer on refresh, unlike the null failure, empties the list.
		TestNet.server().failOnce("/goodsStock/api/products", "500");
		a.onHeaderRefresh(refresh);
		waitShown(list, 0);
	}

	static void waitUnpulled(final AbPullToRefreshView refresh) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A scroll position of 0 means the header or footer has closed.
				return refresh.getScrollY() == 0;
			}
		});
	}

	/** Waits until the list view itself (not only its adapter) shows n items. */
	static void waitShown(final AdapterView<?> list, final int n) {
		// ListView.getCount reads the count the view took at its last data change, which can lag
		// behind the adapter; waitCount reads the adapter directly.
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == n;
			}
		});
	}

	static void waitCount(final ListView list, final int n) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
	}
}
