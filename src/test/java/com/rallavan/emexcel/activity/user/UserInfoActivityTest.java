/*
 * Robolectric tests of the user profile screen against the local test server. Before each test a
 * new registered user is created, the screen is built, and the test waits until the server's
 * answer has filled the date field. One test edits the name, sex, birthday and address, then
 * checks the server's copy of the user and the saved login preferences. Another test passes a
 * picture through the pick and crop results and checks the uploaded avatar. A third checks that an
 * unusable pictures folder or a cancelled crop starts no upload task.
 */
package com.rallavan.emexcel.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
	/**
	 * The user made for the current test. The tests read its fields again after a save to see what
	 * the server stored.
	 */
	private JSONObject user;
	private UserInfoActivity a;

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Before
	public void open() {
		// Runs before each test. The wait matters: without it the text assertions could run while
		// the fields are still empty.
		user = RegisterActivityTest.newUser();
		a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.act_user_info_date).length() > 0;
			}
		});
	}

	@Test
	public void showsAndEditsTheProfile() {
		assertEquals("测试", text(R.id.act_user_info_name));
		assertEquals("男", text(R.id.act_user_info_sex));
		assertEquals(user.getString("mobile"), text(R.id.act_user_info_mobile));
		assertEquals("1990-1-1", text(R.id.act_user_info_birthday));
		assertEquals("北京", text(R.id.act_user_info_address));
		((EditText) a.findViewById(R.id.act_user_info_name)).setText("新名字");
		((EditText) a.findViewById(R.id.act_user_info_address)).setText("上海");
		a.findViewById(R.id.act_user_info_sex).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_sex_nu).performClick();
		a.findViewById(R.id.act_user_info_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 is May, and the saved birthday below is
		// "1991-5-6" without zero padding.
		picker.updateDate(1991, 4, 6);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		// The right-hand title button sends all the edits. Sex from the dialog is expected to be
		// saved as gender "1".
		a.findViewById(R.id.right).performClick();
		RegisterActivityTest.toastIs("修改成功");
		assertEquals("新名字", user.getString("realname"));
		assertEquals("1", user.getString("gender"));
		assertEquals("1991-5-6", user.getString("birthday"));
		assertEquals("上海", user.getString("address"));
		// The new real name must also reach the "user_login_file" preferences, not only the
		// server.
		assertEquals("新名字", a.getSharedPreferences("user_login_file", 0).getString("realname", ""));
	}

	/**
	 * Native graphics mode gives bitmaps real decoded pixels, which the pixel comparison below
	 * needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadsANewAvatarFromTheAlbum() throws Exception {
		// One PNG is used both as the picked picture and as the crop output, so the final byte
		// comparison can match either.
		byte[] png = Files.readAllBytes(new File("stubs/server/files/img/avatar2.png").toPath());
		File picked = new File(a.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png);
		// Tapping the avatar opens a popup window, and its album button starts the pick activity
		// for a result.
		a.findViewById(R.id.head_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.album_button).performClick();
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answering the pick with the cached file's Uri makes the activity start a crop on that
		// same Uri.
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picked), crop.getData());
		// The test writes the PNG where the crop intent's EXTRA_OUTPUT points, as a cropper would,
		// before reporting success.
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png);
		sa.receiveResult(crop, Activity.RESULT_OK, null);
		RegisterActivityTest.toastIs("修改成功");
		// Idling the main looper runs work posted after the upload. The toast is read again to
		// confirm that no later toast replaced it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.head_image)).getDrawable()).getBitmap();
		// One pixel of the source PNG is compared with the centre of the displayed bitmap.
		assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(24, 24),
				shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		// The server must now serve exactly the uploaded bytes at the user's new avatar path.
		assertArrayEquals(png, new URL(TestNet.server().baseUrl() + user.getString("avatar")).openStream().readAllBytes());
	}

	@Test
	public void noPictureFolderOrACancelledCropStartsNoUpload() throws Exception {
		// Async tasks go to a paused executor and do not run. runAll at the end returns how many
		// were queued, so 0 means no upload was started.
		PausedExecutorService uploads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(uploads);
		ShadowActivity sa = shadowOf(a);
		// A plain file where the pictures folder should be: no folder can be made there.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (pictures.exists()) {
			// Deepest paths are deleted first because a directory can only be removed once it is
			// empty.
			Files.walk(pictures.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		pictures.getParentFile().mkdirs();
		// Succeeds only if the path is now free, leaving a plain file where the folder should be.
		assertTrue(pictures.createNewFile());
		a.findViewById(R.id.head_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.camera_button).performClick();
		// With no usable folder, the camera button must only show this toast and start nothing.
		assertEquals("无法保存图片，请检查存储权限", ShadowToast.getTextOfLatestToast());
		assertNull(sa.getNextStartedActivityForResult());
		// Removing the file lets the album path below run normally.
		assertTrue(pictures.delete());
		a.findViewById(R.id.head_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.album_button).performClick();
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		// Only the Uri of this cache file is passed; its content is never read, because the crop
		// is then cancelled.
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "picked.png"))));
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, uploads.runAll());
	}
}
