// The host's part (stubs/run): the start, mvn -B -Prun test.
package com.calbedor.jike.run;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The start (`mvn -B -Prun test`): starts the server stand-in, launches the manifest's launcher
 * activity under Robolectric, follows the activities that get started, then prints the top
 * screen's visible texts and writes its screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity top = Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (Intent next = Host.nextStarted(); next != null && next.getComponent() != null; next = Host.nextStarted()) {
            top = Host.start(next);
        }
        Host.settle(top);
        View decor = top.getWindow().getDecorView();
        System.out.println("=== " + top.getClass().getName() + " ===");
        for (String text : Host.texts(decor, new ArrayList<String>())) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
