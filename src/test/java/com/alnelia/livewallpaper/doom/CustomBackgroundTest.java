/*
 * Tests the custom background screen with Robolectric. The screen lists the .jpg files in the
 * wallpaper's folder, adds one by picking an image and asking to crop it, and deletes one after
 * confirmation. PickedMedia answers the pick in place of the system media store. The pick helper
 * clicks the add button, checks the pick request and sends back a chosen item, then returns
 * whatever the screen starts next: a crop request, or null when it starts nothing.
 */
package com.alnelia.livewallpaper.doom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomBackgroundTest
{
	/** The system's media store, only as far as answering the picked item's path and type. */
	public static class PickedMedia extends ContentProvider
	{
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
		{
			// MatrixCursor needs one value per column, so the screen's query must ask for exactly
			// two columns, path first and type second.
			MatrixCursor cursor = new MatrixCursor(columns);
			// For the uri .../media/7?type=image/jpeg, the row is "/sdcard/DCIM/7" and
			// "image/jpeg"; with no type parameter, the type value is null.
			cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment(), uri.getQueryParameter("type")});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private File folder;
	private CustomBackgroundActivity activity;

	@Before
	public void setUp() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.alnelia.livewallpaper.doom/files/");
		Robolectric.buildContentProvider(PickedMedia.class).create("media");
	}

	private Gallery gallery()
	{
		return activity.findViewById(R.id.gallery);
	}

	private ShadowActivity.IntentForResult pick(String type)
	{
		activity.findViewById(R.id.addBackgroundBtn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(45, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// The type travels as a query parameter only so that PickedMedia can report it back.
		Uri picked = Uri.parse("content://media/external/images/media/7" + (type == null ? "" : "?type=" + type));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void listsAddsAndDeletesBackgrounds() throws Exception
	{
		folder.mkdirs();
		// Two .jpg files and one .txt file: the gallery should list only the two images.
		new File(folder, "customBg2.jpg").createNewFile();
		new File(folder, "customBg5.jpg").createNewFile();
		new File(folder, "notes.txt").createNewFile();
		activity = Robolectric.buildActivity(CustomBackgroundActivity.class).setup().get();

		assertTrue(((TextView) activity.findViewById(R.id.textView1)).getText().toString().endsWith("/Android/data/com.alnelia.livewallpaper.doom/files/"));
		assertEquals(2, gallery().getAdapter().getCount());

		ShadowActivity.IntentForResult crop = pick("image/jpeg");
		assertEquals(42, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("content://media/external/images/media/7?type=image/jpeg", crop.intent.getData().toString());
		// The crop writes to customBg6, one past the highest number already in the folder (5), not
		// to the file count plus one.
		assertEquals(Uri.fromFile(new File(folder, "customBg6.jpg")), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The output is twice the screen width by the screen height, the same size as the engine's
		// background bitmap.
		assertEquals(metrics.widthPixels * 2, crop.intent.getIntExtra("outputX", 0));
		assertEquals(metrics.heightPixels, crop.intent.getIntExtra("outputY", 0));

		gallery().performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("delete this image?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the dialog's queued dismissal, so isShowing is false and the
		// delete has finished before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertEquals(2, folder.listFiles(new ImageFileFilter(activity)).length);

		File first = activity.imageFiles[0];
		gallery().performItemClick(null, 0, 0);
		// The positive button deletes the first listed image, which the test saved beforehand to
		// check that its file is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.exists());
		assertEquals(1, gallery().getAdapter().getCount());
	}

	@Test
	public void pickThatIsNoImageForgetsThePhotoAndCropsNothing()
	{
		activity = Robolectric.buildActivity(CustomBackgroundActivity.class).setup().get();
		SharedPreferences settings = activity.getSharedPreferences("com.gittins.livewallpaper.doom", 0);
		// Seeds both keys so the test can see that a failed pick removes them.
		settings.edit().putString("photo", "/sdcard/old.jpg").putString("background", "0").commit();

		// A pick that is not an image must start no crop and clear the saved photo and the
		// custom-background choice.
		assertNull(pick("video/mp4"));
		assertFalse(settings.contains("photo"));
		assertFalse(settings.contains("background"));

		// An item whose type the media store does not know is no image either.
		settings.edit().putString("background", "0").commit();
		assertNull(pick(null));
		assertFalse(settings.contains("background"));
	}

	@Test
	public void withoutStorageSaysItCannotAccessTheCard()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity = Robolectric.buildActivity(CustomBackgroundActivity.class).setup().get();

		assertEquals("Cannot access SD card!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, gallery().getAdapter().getCount());
	}
}
