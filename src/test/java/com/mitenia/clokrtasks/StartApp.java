package com.mitenia.clokrtasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import taskserver.TaskServer;

/**
 * The app's start (README): starts the stand-in task server from its seed, launches the
 * manifest's launcher activity, LoginActivity, under Robolectric and saves a PNG of its screen.
 * Not part of the test run; `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TaskServer server = TestSupport.startServer();
        try {
            // visible() attaches the window so the decor view gets a size; createBitmap throws on
            // a zero width or height.
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing gives real pixels only under the NATIVE graphics mode.
            screen.draw(new Canvas(bitmap));
            // The start.png system property overrides the path; a relative path resolves against
            // the working directory.
            File png = new File(System.getProperty("start.png", "target/login-screen.png")).getAbsoluteFile();
            // The output directory may not exist yet.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Task server on " + server.baseUrl() + "; LoginActivity's screen saved to " + png);
        } finally {
            // The server stops even if drawing or writing fails.
            server.stop();
        }
    }
}
