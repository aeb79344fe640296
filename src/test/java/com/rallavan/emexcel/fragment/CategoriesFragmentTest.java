/*
 * Robolectric test of the product category tab in MainActivity. It waits for the sub-category grid
 * to show the first top category's children, switches top category in the left list, and checks
 * that tapping a sub-category opens its goods list with the category name and id.
 */
package com.rallavan.emexcel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.activity.goods.ProductCateListActivity;
import com.rallavan.emexcel.activity.home.MainActivity;
import com.rallavan.emexcel.bean.GoodsCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CategoriesFragmentTest {

	@Test
	public void topCategoriesThenSubCategoriesOpenTheirGoods() {
		// Called only for its effect before the activity is built; the returned server is not used
		// here.
		TestNet.server();
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.findViewById(R.id.product_layout).performClick();
		// Idling commits the tab's fragment transaction so findFragmentByTag can find it.
		shadowOf(Looper.getMainLooper()).idle();
		View tab = host.getSupportFragmentManager().findFragmentByTag("PRODUCT_INDEX").getView();
		final ListView left = (ListView) tab.findViewById(R.id.fg_product_listview);
		final GridView grid = (GridView) tab.findViewById(R.id.gridview);
		waitFirst(grid, "洗车液");
		assertEquals("汽车美容", ((GoodsCategory) left.getAdapter().getItem(0)).getCategory());
		assertEquals("车蜡", ((GoodsCategory) grid.getAdapter().getItem(1)).getCategory());
		// Selecting the second top category reloads the grid. The wait below ends when its first
		// cell is "雨刷".
		left.performItemClick(null, 1, 1);
		waitFirst(grid, "雨刷");
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductCateListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("雨刷", next.getBundleExtra("Bundle").getString("product"));
		// Both values travel as strings inside the "Bundle" extra.
		assertEquals("21", next.getBundleExtra("Bundle").getString("id"));
	}

	/**
	 * Waits until the grid is not empty and its first cell has the given name, which tells a
	 * finished reload apart from the old content.
	 */
	private static void waitFirst(final GridView grid, final String category) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 0 && category.equals(((GoodsCategory) grid.getAdapter().getItem(0)).getCategory());
			}
		});
	}
}
