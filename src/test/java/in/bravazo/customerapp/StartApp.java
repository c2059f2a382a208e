package in.bravazo.customerapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the backend stand-in on a free loopback port, then the launcher activity under
 * Robolectric; prints each activity the app starts and saves a screenshot of the last screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.startBackend(Integer.getInteger("app.version", 1));
		Activity screen = AppHost.open(SplashScreen.class);
		StringBuilder path = new StringBuilder("SplashScreen");
		for (int step = 0; step < 5; step++) {
			AppHost.idleFor(4000);
			Intent next = AppHost.started();
			if (next == null) {
				break;
			}
			ComponentName component = next.getComponent();
			if (component == null) {
				path.append(" -> ").append(next.getAction()).append(' ').append(next.getData());
				break;
			}
			path.append(" -> ").append(component.getShortClassName().replaceFirst("^\\.", ""));
			screen = AppHost.open(Class.forName(component.getClassName()).asSubclass(Activity.class), next);
		}
		System.out.println("Activities started: " + path);
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File shot = new File("target/last-screen.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of the last screen: " + shot.getPath());
		AppHost.stopBackend();
	}
}
