/*
 * Walks the app from SplashScreenActivity through up to twenty activities that it starts in turn,
 * then prints the texts visible on the screen where it stops and renders that screen's decor view
 * to a PNG under target.
 */
package com.talvelio.iShareCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/**
 * The start: runs the app under Robolectric as Android would (README: mvn -q test -Dtest=Launch).
 * Starts the stand-ins, launches the manifest's launcher activity, lets the splash delay pass,
 * follows each started activity, then prints the screen it rests on and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// The StandIns have to be running before the first activity is built, because the splash
		// screen's setup may already reach them.
		StandIns.start();
		Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Caps the walk at 20 hops, so a chain of screens that keeps starting activities cannot
		// loop forever. The loop ends early on the first step that starts nothing.
		for (int i = 0; i < 20; i++) {
			// Three seconds of main-looper time per hop lets delayed posts, such as a splash
			// timer, fire before the started intent is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			// The target class is known only from the intent's component name, so it is loaded by
			// name. The intent itself is passed to buildActivity so the new screen sees its
			// extras.
			Class cls = Class.forName(next.getComponent().getClassName());
			activity = (Activity) Robolectric.buildActivity(cls, next).setup().get();
		}
		// Drains the tasks posted during the last setup, so the view tree is read in its settled
		// state.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
		// If the decor view was never laid out it has zero size, and Bitmap.createBitmap rejects
		// zero dimensions. A 480 by 800 fallback keeps the render working in that case.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory and named after the final activity. A
		// rerun that ends on the same screen overwrites the file.
		File png = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png.getPath());
	}

	/**
	 * Depth-first walk, in child order, that appends every shown TextView with nonempty text as an
	 * indented bracketed line. Buttons and EditTexts are TextViews too, so their labels and
	 * contents are included.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is not shown is skipped together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
