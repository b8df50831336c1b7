package cn.cysanex.sale;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.cysanex.sale.view.activity.AppStartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host here, Robolectric, against the stub shop server: launches
 * AppStartActivity, follows it to the screen it opens, prints that screen's name and saves a
 * screenshot of it as target/start-screen.png. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity start = launch(AppStartActivity.class, new Intent());
		Activity screen = next(start);
		idle();
		System.out.println("Reached screen: " + screen.getClass().getName());
		save(screen, new File("target/start-screen.png"));
		System.out.println("Screenshot: target/start-screen.png");
	}

	/** Draws the screen's window into a PNG file. */
	static void save(Activity screen, File file) throws Exception {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
