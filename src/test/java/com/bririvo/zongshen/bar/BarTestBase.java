package com.bririvo.zongshen.bar;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.fakes.BaseCursor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.zongshen.AppTest;

/** What the bar tests share: the picker's answer and reading list rows. */
abstract class BarTestBase extends AppTest {

	/** Answers the picker the screen has just opened with a picture file, as the gallery does. */
	protected void pickPicture(Activity activity) throws Exception {
		File file = File.createTempFile("pick", ".jpg", context.getCacheDir());
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Uri uri = Uri.fromFile(file);
		// the media store's row for the picture: its DATA column is the file's path
		final String path = file.getAbsolutePath();
		shadowOf(context.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return path;
			}

			@Override
			public void close() {
			}
		});
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The text of a view in row "position" of a list, as its adapter draws it. */
	protected String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
