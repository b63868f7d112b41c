package com.bririvo.zongshen.fans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.zongshen.AppTest;

/** What the fans tests share: the picture picker's answer, a pull on a list, a row's text. */
public abstract class FansTest extends AppTest {

	/** Answers the picker the activity just opened with a picture file, as the media store would. */
	protected void pickPicture(Activity activity) throws Exception {
		ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, req.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, req.intent.getData());
		final File file = new File(activity.getCacheDir(), "pick" + SystemClock.uptimeMillis() + ".png");
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri uri = Uri.fromFile(file);
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return file.getPath();
			}

			@Override
			public void close() {
			}
		});
		shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Scrolls the list to this row and lays it out. */
	protected static void scrollTo(ListView list, int position) {
		for (int i = 0; i < 2; i++) {
			list.setSelection(position);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
		}
	}

	/** Scrolls back to the top (the header row), drags the list down and lets go. */
	protected void pull(ListView list) {
		scrollTo(list, 1);
		list.scrollListBy(-list.getHeight());
		dragDown(list);
	}

	/** The text of a view in the list's row (position counts the header row). */
	protected static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
