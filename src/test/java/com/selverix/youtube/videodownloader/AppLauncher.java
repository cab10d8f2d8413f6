/*
 * Boots the app in Robolectric from a plain main method and prints what a user would see. main
 * turns -D options into system properties, passes the rest through the launcher.args property and
 * runs start through JUnit. start turns those arguments into an intent, pushed files and a PNG
 * path, launches the activity and pumps the main looper. It then prints the view tree, any
 * embedded activity, the latest toast and any alert still showing.
 */
package com.selverix.youtube.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric, its host here as a phone would be, and prints the
 * visible screen (view classes, id names, texts). Not a test; surefire skips it by its name.
 * Arguments, like am start and adb push:
 *   --activity CLASS        start this activity of the manifest instead of the launcher activity
 *   --ez KEY true|false     a boolean extra for the started activity
 *   --push FILE PATH        place FILE at PATH under the app's data folder before the start
 *   --png FILE              write a PNG of the window
 *   -DNAME=VALUE            a system property, such as videoinfo.url
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher
{
	public static void main(String[] argv)
	{
		// The run happens in Robolectric's own class loader: the arguments go over as a property.
		StringBuilder args = new StringBuilder();
		// Joining and then splitting on whitespace lets one argv element hold several arguments,
		// so a value containing spaces cannot be passed.
		for (String arg : String.join(" ", argv).trim().split("\\s+"))
		{
			if (arg.startsWith("-D") && arg.contains("="))
			{
				// Only the first = splits the name from the value, so -Dname=a=b sets name to a=b.
				System.setProperty(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			}
			else
			{
				args.append(arg).append(' ');
			}
		}
		// Set before runClasses so that start, loaded in Robolectric's class loader, can read it
		// from the shared system properties.
		System.setProperty("launcher.args", args.toString().trim());
		Result result = JUnitCore.runClasses(AppLauncher.class);
		for (Failure failure : result.getFailures())
		{
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launcher activity is the default; --activity replaces the whole intent,
		// so --ez extras must come after it to be kept.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String png = null;
		String[] args = System.getProperty("launcher.args", "").split(" ");
		for (int i = 0; i < args.length; i++)
		{
			switch (args[i])
			{
				case "--activity":
					intent = new Intent().setClassName(app, args[++i]);
					break;
				case "--ez":
					intent.putExtra(args[++i], Boolean.parseBoolean(args[++i]));
					break;
				case "--push":
					// Example: --push list.xml files/selected_video_list.xml copies list.xml into
					// the app's files folder, where openFileInput finds it.
					File target = new File(app.getDataDir(), args[i + 2]);
					target.getParentFile().mkdirs();
					Files.copy(new File(args[i + 1]).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					// The two operands are skipped by hand because they were read with i + 1 and i
					// + 2 rather than ++i.
					i += 2;
					break;
				case "--png":
					png = args[++i];
					break;
				// An empty argument string splits into one empty string, which is skipped here.
				case "":
					break;
				default:
					throw new IllegalArgumentException("unknown argument: " + args[i]);
			}
		}

		// Throws NullPointerException when no intent was resolved, as for an app with no launcher
		// activity and no --activity.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, post-create, resume and visible, so the activity is on screen
		// before anything is printed.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Lets background work (such as a stream link request) finish and post its result.
		for (int i = 0; i < 30; i++)
		{
			// Thirty rounds of 100 ms give background work about three seconds; anything slower is
			// missed.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		View decor = activity.getWindow().getDecorView();
		System.out.println(cls.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(decor, "");
		if (activity instanceof ActivityGroup)
		{
			Activity current = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
			System.out.println("Embedded activity: " + (current == null ? "none" : current.getClass().getSimpleName()));
		}
		if (ShadowToast.getTextOfLatestToast() != null)
		{
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null && alert.isShowing())
		{
			System.out.println("Alert: " + shadowOf(alert).getMessage());
		}
		if (png != null)
		{
			// Draws the decor at its laid-out size; the native graphics mode set on the class is
			// what lets the bitmap hold real pixels.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("PNG: " + png);
		}
	}

	private static void print(View view, String indent)
	{
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID)
		{
			try {
				// Ids without a resource entry, such as ones made at run time, throw here and fall
				// back to hex.
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(Integer.toHexString(view.getId()));
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof VideoView)
		{
			// Shows the URI the video view was given, which tells what is playing.
			line.append(" source=").append(shadowOf((VideoView) view).getVideoURIString());
		}
		System.out.println(line);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
