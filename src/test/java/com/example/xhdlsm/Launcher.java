package com.example.xhdlsm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.standin.StandIn;
import com.example.xhdlsm.device.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would: the launcher MainEntranceActivity under Robolectric, against
 * the server stand-in on the app's default ports. Prints the title and the selected tab and saves
 * the screen as target/screen.png. Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        StandIn standIn = new StandIn(new File("stubs/standin-data.json"));
        standIn.start(18080, 19090);
        try {
            MainEntranceActivity activity = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
            // Polls at most 250 times with 20 ms sleeps, about five seconds, idling the main
            // looper each round so that replies posted to the UI thread are applied. It stops
            // early once both static lists are non-null, and it goes on to the screenshot even if
            // they never are.
            for (int i = 0; i < 250 && (DeviceUtil.subLineArray == null || DeviceUtil.subLineArray2 == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's size as laid out by setup, so the PNG has the size
            // of the whole window.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/screen.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title_content)).getText());
            // Checks each of the four tab labels and prints only the ones whose view is selected.
            for (int id : new int[]{R.id.tab_menu_homepage, R.id.tab_menu_fault, R.id.tab_menu_device, R.id.tab_menu_myself}) {
                TextView tab = (TextView) activity.findViewById(id);
                if (tab.isSelected()) {
                    System.out.println("selected tab: " + tab.getText());
                }
            }
            System.out.println("line tree: " + DeviceUtil.subLineArray);
            System.out.println("projects: " + DeviceUtil.subLineArray2);
            System.out.println("screen: target/screen.png");
        } finally {
            standIn.stop();
        }
    }
}
