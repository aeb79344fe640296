/*
 * Robolectric tests drive the friend feed and its publish, forward, detail and my-posts screens
 * against a test server whose store they seed directly. The helpers append rows to the store's
 * named lists and log a seeded user in. They read list rows back through each adapter, offset by
 * the header views, so index -1 is the feed header. Seeding and login must come before open(),
 * because the screen loads its data during setup. settle() then waits for the loading dialog to
 * close. Server errors are injected with failOnce, one call per endpoint, before the action that
 * should meet them.
 */
package com.rallavan.emexcel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

import carshop.server.Store;

@RunWith(RobolectricTestRunner.class)
public class FriendKanKanActivityTest {
	/**
	 * Kept so that back() can replay the lifecycle on the same activity instance; a is that
	 * instance.
	 */
	private ActivityController<FriendKanKanActivity> feed;
	private FriendKanKanActivity a;

	/** A row of the test's own in the server's state, from key/value pairs, with the next id. */
	static JSONObject add(String list, Object... kv) {
		Store st = TestNet.server().store();
		JSONObject o = new JSONObject();
		// kv alternates keys and values, so ("realname", "x", "avatar", "/a") gives two entries;
		// an odd length would read past the end of the array.
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		// The id is put after the pairs, so an "id" pair in kv is overwritten by the store's next
		// id.
		o.put("id", st.nextId(list));
		st.list(list).add(o);
		return o;
	}

	static int login(String name) {
		// Each call adds a new user row, so in a test that calls login twice the second user is
		// the one logged in.
		int id = add("users", "realname", name, "avatar", "/img/avatar3.png").getIntValue("id");
		TestNet.login(id);
		return id;
	}

	/**
	 * Every post starts with one view. forwardid is 0 for a plain post, or else the id of the
	 * forwarded post, and imgs is empty when no paths are given.
	 */
	static JSONObject post(int uid, String content, Object forwardid, String... imgs) {
		return add("looks", "uid", uid, "content", content, "created", "2017-01-01 10:00:00", "views", 1,
				"forwardid", forwardid, "imgs", Arrays.asList(imgs));
	}

	static JSONObject last(String list) {
		JSONArray l = TestNet.server().store().list(list);
		// Returns the row appended most recently, which lets a test check what a request just
		// stored; an empty list makes the index -1.
		return l.getJSONObject(l.size() - 1);
	}

	/** Waits until the latest loading dialog is gone. */
	static void settle() {
		// Only the most recent dialog is checked, so this must follow the action that shows the
		// loading dialog.
		TestNet.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View root(Activity x) {
		return x.findViewById(android.R.id.content);
	}

	/** Row i of the screen's list (-1: the list's header), as its adapter makes it. */
	static View row(Activity x, int i) {
		ListView lv = (ListView) x.findViewById(R.id.friend_kankan_listView);
		// With one header, i = -1 maps to adapter position 0, the header itself. Passing null as
		// convertView builds a fresh view on each call, so a test calls row again after the data
		// changes.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static int count(Activity x) {
		ListView lv = (ListView) x.findViewById(R.id.friend_kankan_listView);
		// Leaves out the header, so the result is the number of posts shown.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** As HomeFragment's "friend" entry starts it once logged in. */
	private void open() {
		// setup() runs create, start and resume, so the first page load begins here.
		feed = Robolectric.buildActivity(FriendKanKanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendKanKanActivity.class)).setup();
		a = feed.get();
		settle();
	}

	/** Back on the feed from another screen. */
	private void back() {
		// This replays what happens when another screen closes over the feed, so the feed reloads
		// as it would on a device.
		feed.pause().stop().restart().resume();
		settle();
	}

	@Test
	public void feedShowsTheHeaderAndPagesOfEight() {
		// Nine posts each have one view, so the header's total reads 9 and today's count reads 0.
		// Pages hold eight posts, with the newest first.
		int me = login("看客");
		post(me, "f1", 0, "/img/avatar1.png", "/img/avatar2.png");
		for (int i = 2; i <= 9; i++) {
			post(me, "f" + i, 0);
		}
		open();
		// The header fills in after its own request, so the test waits for the name before it
		// checks the counts.
		TestNet.waitFor(() -> text(row(a, -1), R.id.kankan_tv_name).equals("看客"));
		assertEquals("今日访问量：0", text(row(a, -1), R.id.kankan_tv_today_number));
		assertEquals("总访问量：9", text(row(a, -1), R.id.kankan_tv_total_number));
		assertEquals(8, count(a));
		// f9 has the highest id, so it leads the first page.
		assertEquals("f9", text(row(a, 0), R.id.item_kankan_listview_content));
		// The footer load fetches page 2, which holds only f1, at row 8.
		a.onFooterLoad(null);
		settle();
		// A page-2 row's page dots are its own: two photos, two dots.
		View f1 = row(a, 8);
		assertEquals("f1", text(f1, R.id.item_kankan_listview_content));
		assertEquals(2, ((ViewGroup) f1.findViewById(R.id.item_kankan_viewGroup)).getChildCount());
		// Coming back reloads the first page only, so the count drops back to 8.
		back();
		assertEquals(8, count(a));
		assertEquals("f9", text(row(a, 0), R.id.item_kankan_listview_content));
		a.onFooterLoad(null);
		settle();
		// A header refresh after page 2 has loaded also leaves just the first page.
		a.onHeaderRefresh(null);
		settle();
		assertEquals(8, count(a));
	}

	private PublishKankanActivity publisher() {
		// The publish button sits in the feed header; startNext returns the screen that this click
		// started.
		row(a, -1).findViewById(R.id.btn_publish_friendkankan).performClick();
		return TestNet.startNext(PublishKankanActivity.class);
	}

	@Test
	public void publishesTextWithAPhotoFromTheAlbum() throws Exception {
		int me = login("发帖人");
		open();
		PublishKankanActivity p = publisher();
		((ViewGroup) p.findViewById(R.id.linearyout_addimg)).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity sp = shadowOf(p);
		Intent pick = sp.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		sp.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/files/img/look1.png").getAbsoluteFile())));
		((EditText) p.findViewById(R.id.mContent)).setText("今天提车");
		p.findViewById(R.id.mSend).performClick();
		TestNet.waitFor(p::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		JSONObject l = last("looks");
		assertEquals("今天提车", l.getString("content"));
		assertEquals(me, l.getIntValue("uid"));
		assertEquals(1, l.getJSONArray("imgs").size());
		// The stored image path resolves on the test server to a non-empty file, so the photo was
		// uploaded as well as recorded.
		assertTrue(new URL(TestNet.server().baseUrl() + l.getJSONArray("imgs").getString(0)).openStream().readAllBytes().length > 0);
		back();
		assertEquals("今天提车", text(row(a, 0), R.id.item_kankan_listview_content));
		// After back() the new post leads the feed, and this layout is visible on its row.
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.friend_kankan_relativeLayout).getVisibility());
	}

	@Test
	public void aPhotoThatCannotBeReadIsLeftOutAndAFailedPublishStaysOpen() {
		// As on a device: a file that is not a picture decodes to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		login("坏图");
		open();
		PublishKankanActivity p = publisher();
		((ViewGroup) p.findViewById(R.id.linearyout_addimg)).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity sp = shadowOf(p);
		Intent pick = sp.getNextStartedActivityForResult().intent;
		// An HTML file is picked in place of a picture.
		Uri notAPicture = Uri.fromFile(new File("stubs/server/files/share.html").getAbsoluteFile());
		sp.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(notAPicture));
		// The crop screen shows its picture but hands back a file that is not one.
		sp.receiveResult(sp.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(notAPicture).putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		((EditText) p.findViewById(R.id.mContent)).setText("坏图帖");
		// The post is still sent after the photo fails to decode.
		sendRefusedOnce(p);
		assertEquals("坏图帖", last("looks").getString("content"));
		// The unreadable photo leaves the stored post with no images.
		assertEquals(0, last("looks").getJSONArray("imgs").size());
	}

	/** The server refuses the first send: the screen stays for another try, and the second send closes it. */
	private static void sendRefusedOnce(final Activity publisher) {
		// Only the next publish request fails; the retry below goes through.
		TestNet.server().failOnce("/look/api/publish", "500");
		publisher.findViewById(R.id.mSend).performClick();
		TestNet.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused send keeps the screen open, so the text and photo typed there are not lost.
		assertFalse(publisher.isFinishing());
		publisher.findViewById(R.id.mSend).performClick();
		TestNet.waitFor(publisher::isFinishing);
	}

	@Test
	public void failedFooterLoadsAskForTheSamePageAgain() {
		int me = login("翻页人");
		for (int i = 1; i <= 9; i++) {
			post(me, "p" + i, 0);
		}
		open();
		// Built without an intent, as a second pager over the same nine posts.
		MyKankanActivity m = Robolectric.buildActivity(MyKankanActivity.class).setup().get();
		settle();
		// Two kinds of failure are injected: one with a null argument here, and one with "500" for
		// my-posts.
		TestNet.server().failOnce("/look/api/list", null);
		a.onFooterLoad(null);
		settle();
		TestNet.server().failOnce("/look/api/list", "500");
		m.onFooterLoad(null);
		settle();
		a.onFooterLoad(null);
		settle();
		m.onFooterLoad(null);
		settle();
		assertEquals("p1", text(row(a, 8), R.id.item_kankan_listview_content));
		assertEquals(9, count(m));
	}

	@Test
	public void emptyTextIsRefused() {
		login("空帖");
		open();
		PublishKankanActivity p = publisher();
		// The store size before the send, so the test can show that nothing was stored.
		int posts = TestNet.server().store().list("looks").size();
		// Sent with the content field left empty.
		p.findViewById(R.id.mSend).performClick();
		assertEquals("发表内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		assertEquals(posts, TestNet.server().store().list("looks").size());
	}

	private static void say(View v, String words) {
		((EditText) v.findViewById(R.id.search_edit)).setText(words);
		v.findViewById(R.id.friend_kankan_btn_send).performClick();
	}

	private static String comment(ListView comments, int i) {
		// Each comment row of the adapter is a single TextView.
		return ((TextView) comments.getAdapter().getView(i, null, comments)).getText().toString();
	}

	@Test
	public void likesCommentsAndRepliesShowAtOnceAndReachTheServer() {
		// 路人's post has one comment and 小明's post is newer, so row 0 is 小明's post and row 1 is
		// 路人's.
		int other = login("路人");
		JSONObject l = post(other, "点赞我", 0);
		add("lookComments", "lid", l.get("id"), "cuid", other, "reuid", "", "content", "沙发", "created", "2017-01-01 11:00:00");
		int me = login("小明");
		post(me, "我的帖", 0);
		open();
		// the feed: like and comment on another's post
		View row = row(a, 1);
		row.findViewById(R.id.iv_agree).performClick();
		// The liker's name appears on the row, followed by the list separator.
		TestNet.waitFor(() -> text(row, R.id.tv_somebody_zan).equals("小明、"));
		// The like is stored with the user id as a string.
		assertEquals(String.valueOf(me), last("lookLikes").getString("uid"));
		say(row, "好看");
		ListView comments = (ListView) row.findViewById(R.id.talk_item_listview);
		// The new comment shows at position 1, after 沙发, before settle() lets the request finish;
		// the server is checked after that.
		assertEquals("小明：好看", comment(comments, 1));
		settle();
		assertEquals("好看", last("lookComments").getString("content"));
		// the detail: reply to 路人's comment
		row.findViewById(R.id.kankan_item).performClick();
		KankanDetailActivity d = TestNet.startNext(KankanDetailActivity.class);
		settle();
		ListView list = (ListView) d.findViewById(R.id.talk_item_listview);
		// In the detail list, position 0 is the post itself and position 1 is 路人's comment;
		// clicking it makes the next comment a reply to that comment's author.
		list.performItemClick(null, 1, 0);
		say(root(d), "谢谢");
		// Position 3 comes after the post, 沙发 and 好看.
		assertEquals("小明回复路人：谢谢", comment(list, 3));
		settle();
		assertEquals(String.valueOf(other), last("lookComments").getString("reuid"));
		// my posts: comment on my own post
		row(a, -1).findViewById(R.id.friend_kankan_toMykankan).performClick();
		MyKankanActivity m = TestNet.startNext(MyKankanActivity.class);
		settle();
		View mine = row(m, 0);
		say(mine, "自己评");
		// 小明's own post has no comments yet, so the new comment is at position 0.
		assertEquals("小明：自己评", comment((ListView) mine.findViewById(R.id.talk_item_listview), 0));
		settle();
		assertEquals(String.valueOf(me), last("lookComments").getString("cuid"));
	}

	@Test
	public void detailShowsThePostImagesForwardLikersAndComments() {
		int other = login("原作者");
		JSONObject orig = post(other, "原文", 0, "/img/look3.png");
		int me = login("转发者");
		JSONObject l = post(me, "看这个", orig.get("id"), "/img/look1.png", "/img/look2.png");
		add("lookLikes", "lid", l.get("id"), "uid", other);
		add("lookComments", "lid", l.get("id"), "cuid", other, "reuid", "", "content", "不错", "created", "2017-01-01 11:00:00");
		open();
		row(a, 0).findViewById(R.id.kankan_item).performClick();
		KankanDetailActivity d = TestNet.startNext(KankanDetailActivity.class);
		settle();
		ListView list = (ListView) d.findViewById(R.id.talk_item_listview);
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("转发者", text(head, R.id.item_kankan_listview_name));
		assertEquals("看这个", text(head, R.id.item_kankan_listview_content));
		assertEquals("浏览2次数", text(head, R.id.item_kankan_listview_scanNumber));
		// The forwarding post has two images, so the pager holds two pages.
		assertEquals(2, ((ViewPager) head.findViewById(R.id.friend_kankan_viewpager_list)).getAdapter().getCount());
		// A forwarded post shows as "@author：content".
		assertEquals("@原作者：原文", text(head, R.id.kankan_tv_zhuanfa_content));
		assertEquals(View.VISIBLE, head.findViewById(R.id.kankan_iv_zhuanfa_photo).getVisibility());
		assertEquals("原作者、", text(head, R.id.tv_somebody_zan));
		assertEquals("原作者：不错", comment(list, 1));
	}

	@Test
	public void forwardsAPostWithARemark() {
		int other = login("被转者");
		JSONObject orig = post(other, "好车", 0, "/img/look2.png");
		login("转发人");
		open();
		// The share button on 被转者's post opens the forward screen with the original already shown.
		row(a, 0).findViewById(R.id.iv_share).performClick();
		FordPublishActivity f = TestNet.startNext(FordPublishActivity.class);
		assertEquals("@被转者：好车", text(root(f), R.id.kankan_tv_zhuanfa_content));
		((EditText) f.findViewById(R.id.mContent)).setText("推荐");
		sendRefusedOnce(f);
		// The new post records the original's id as its forwardid.
		assertEquals(orig.getIntValue("id"), last("looks").getIntValue("forwardid"));
		back();
		View row = row(a, 0);
		assertEquals("推荐", text(row, R.id.item_kankan_listview_content));
		assertEquals("@被转者：好车", text(row, R.id.kankan_tv_zhuanfa_content));
		// The forward block is visible on the new row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.friend_kankan_relativeLayout2).getVisibility());
	}

	@Test
	public void myPostsListsOnlyMineAndDeletesOne() {
		post(login("别人"), "别人的", 0);
		int me = login("我自己");
		post(me, "我的一", 0, "/img/avatar1.png", "/img/avatar2.png");
		JSONObject two = post(me, "我的二", 0);
		open();
		row(a, -1).findViewById(R.id.friend_kankan_toMykankan).performClick();
		// Built from the intent the feed started, and kept as c so that its lifecycle can be
		// replayed below.
		ActivityController<MyKankanActivity> c = Robolectric.buildActivity(MyKankanActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		MyKankanActivity m = c.get();
		settle();
		// 别人's post is left out.
		assertEquals(2, count(m));
		assertEquals("我的二", text(row(m, 0), R.id.item_kankan_listview_content));
		// Back with a new post: each row keeps its own page dots.
		post(me, "我的三", 0);
		c.pause().stop().restart().resume();
		settle();
		assertEquals(3, count(m));
		View one = row(m, 2);
		assertEquals("我的一", text(one, R.id.item_kankan_listview_content));
		// 我的一 has moved to row 2 and still has one dot for each of its two photos.
		assertEquals(2, ((ViewGroup) one.findViewById(R.id.item_kankan_viewGroup)).getChildCount());
		// Row 1 is now 我的二, and its delete button is shown.
		View delete = row(m, 1).findViewById(R.id.friend_kankan_rarbege);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		settle();
		assertEquals(2, count(m));
		assertEquals("我的一", text(row(m, 1), R.id.item_kankan_listview_content));
		// The deleted post is gone from the server store, not only from the list.
		assertNull(TestNet.server().store().find("looks", "id", two.get("id")));
	}

	@Test
	public void myPostsOnlyTheTouchedRowTakesFocusAndARefusedDeleteKeepsThePost() {
		int me = login("删帖人");
		post(me, "有图的", 0, "/img/avatar1.png", "/img/avatar2.png");
		post(me, "要删的", 0);
		open();
		row(a, -1).findViewById(R.id.friend_kankan_toMykankan).performClick();
		MyKankanActivity m = TestNet.startNext(MyKankanActivity.class);
		settle();
		// An ACTION_UP touch on row 0's comment field. The rows are rebuilt afterwards, so the
		// adapter must remember which row took focus.
		row(m, 0).findViewById(R.id.search_edit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(row(m, 1).findViewById(R.id.search_edit).isFocused());
		assertTrue(row(m, 0).findViewById(R.id.search_edit).isFocused());
		// The next delete fails with "300", and the post stays in the list.
		TestNet.server().failOnce("/look/api/delLook", "300");
		row(m, 0).findViewById(R.id.friend_kankan_rarbege).performClick();
		settle();
		assertEquals(2, count(m));
		row(m, 0).findViewById(R.id.friend_kankan_rarbege).performClick();
		settle();
		assertEquals(1, count(m));
		assertEquals("有图的", text(row(m, 0), R.id.item_kankan_listview_content));
	}

	@Test
	public void aPlainCommentAfterAReplyIsNoReplyAndOnlyTheTouchedRowTakesFocus() {
		int other = login("被回复者");
		JSONObject l = post(other, "有评论", 0);
		add("lookComments", "lid", l.get("id"), "cuid", other, "reuid", "", "content", "一楼", "created", "2017-01-01 11:00:00");
		// This user has an empty avatar path, so their rows fall back to the placeholder.
		int me = add("users", "realname", "无头像", "avatar", "").getIntValue("id");
		TestNet.login(me);
		post(me, "无头像的帖", 0);
		open();
		// A recycled row of a user without avatar shows the placeholder.
		ListView lv = (ListView) a.findViewById(R.id.friend_kankan_listView);
		View mine = row(a, 0);
		ImageView avatar = (ImageView) mine.findViewById(R.id.item_kankan_listview_atter);
		// Leaves another image in the view, as a recycled view would have.
		avatar.setImageResource(R.drawable.ic_logo); // as another user's avatar left it
		// Binds position 0 again into the same view, as a ListView does on reuse.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), mine, lv);
		assertEquals(R.drawable.zhanwei_zheng, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		// Touching row 0's comment field: rows bound afterwards leave the focus to row 0.
		mine.findViewById(R.id.search_edit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(row(a, 1).findViewById(R.id.search_edit).isFocused());
		assertTrue(row(a, 0).findViewById(R.id.search_edit).isFocused());
		// A reply to 被回复者, then a plain comment.
		View row = row(a, 1);
		ListView comments = (ListView) row.findViewById(R.id.talk_item_listview);
		// Clicking comment 0 makes the next comment a reply to 被回复者.
		comments.performItemClick(null, 0, 0);
		say(row, "回复你");
		say(row, "再说一句");
		// After the reply comes 再说一句, which is not a reply: the reply target is cleared once it is
		// used.
		assertEquals("无头像回复被回复者：回复你", comment(comments, 1));
		assertNull(((FriendKankanComment) comments.getAdapter().getItem(2)).getReuser());
		// Lets both comment requests finish before the test ends.
		settle();
	}
}
