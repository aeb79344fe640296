/*
 * Drives the video product list: a header with a category grid, then rows holding two products
 * each, loaded a page at a time. Tests seed videos into a category, wait for the grid and the
 * first page, switch categories and check the paged rows. They also check how a failed refresh and
 * a recycled row without an image are shown.
 */
package com.rallavan.emexcel.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;
import com.rallavan.emexcel.bean.ProductVideoLVBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProductVideoActivityTest {

	@Test
	public void pagedVideosFilteredByCategory() {
		// Nine videos go into category 21, one more than a page of eight.
		for (int i = 0; i < 9; i++) {
			GoodsData.goods(21, "视频商品" + i, 30, 1, "/img/v" + i + ".mp4");
		}
		// No screen starts it: a plain intent, no extras.
		final ProductVideoActivity a = Robolectric.buildActivity(ProductVideoActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.product_list);
		final GridView grid = (GridView) a.findViewById(R.id.head_hot_rank_MyGridView);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Five adapter positions are the header plus four rows of two, the first page of
				// the unfiltered list.
				return grid.getAdapter() != null && list.getAdapter().getCount() == 5;
			}
		});
		// "综合", then the categories: "汽车配件" holds the nine videos, eight a page, two a row.
		grid.performItemClick(null, 2, 2);
		assertEquals("汽车配件", ((TextView) a.findViewById(R.id.type)).getText().toString());
		waitRows(list, 4, "视频商品0");
		a.onFooterLoad(null);
		// The footer load adds the ninth video as a fifth row holding one product, so the count is
		// the header plus five.
		ProductCateListActivityTest.waitCount(list, 1 + 5);
		// Position 1 is the first category, whose single row holds two goods, read back under keys
		// 1 and 2.
		grid.performItemClick(null, 1, 1);
		waitRows(list, 1, "泡沫洗车液");
		assertEquals("镀晶车蜡", row(list).get(2).getName());
	}

	@Test
	public void aFailedRefreshShowsTheEmptiedList() {
		TestNet.server(); // up before the app reads its address
		ProductVideoActivity a = Robolectric.buildActivity(ProductVideoActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.product_list);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one position means the header and at least one row have loaded.
				return list.getCount() > 1;
			}
		});
		TestNet.server().failOnce("/goodsStock/api/videos", "500");
		a.onHeaderRefresh(null);
		// Only the header row is left.
		ProductCateListActivityTest.waitShown(list, 1);
	}

	@SuppressWarnings("unchecked")
	private static SparseArray<ProductVideoLVBean> row(ListView list) {
		// Each adapter item is a SparseArray of the row's two products under keys 1 and 2;
		// position 1 is the first row after the header.
		return (SparseArray<ProductVideoLVBean>) list.getAdapter().getItem(1);
	}

	private static void waitRows(final ListView list, final int rows, final String first) {
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count and the first row's first name must both match, so an earlier page
				// with the same count is not taken.
				return list.getAdapter().getCount() == 1 + rows && first.equals(row(list).get(1).getName());
			}
		});
	}

	@Test
	public void aRecycledRowOfAVideoWithoutImageIsCleared() {
		ProductVideoActivity a = Robolectric.buildActivity(ProductVideoActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.product_list);
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 1;
			}
		});
		// The first row is built, given another picture, then rebuilt as convertView after its
		// first product's image path is emptied. The adapter must clear the image rather than keep
		// the old drawable.
		View cells = list.getAdapter().getView(1, null, list);
		ImageView image = (ImageView) cells.findViewById(R.id.image1);
		image.setImageResource(R.drawable.ic_logo); // as another product's picture left it
		row(list).get(1).setMimg(""); // a product without an image
		list.getAdapter().getView(1, cells, list);
		assertNull(image.getDrawable());
	}
}
