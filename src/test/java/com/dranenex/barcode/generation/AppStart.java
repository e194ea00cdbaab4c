package com.dranenex.barcode.generation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start command (README): starts the app from its launcher activity under Robolectric and
 * follows a plain-text script of steps, one a line, printing what the screen shows after each:
 *   tap TARGET          TARGET: a view's id name, its text, content description or class name; TARGET#2 = the second
 *   type TARGET TEXT    types TEXT into a text field
 *   sms TARGET          types the last SMS code that the stand-in server sent into a text field
 *   back                presses back (closes an open dialog first)
 *   link                the web page on screen loads from its URL and its first link is followed
 *   scroll TARGET       scrolls a list or scroll view down by half its height
 *   hold TARGET         long-presses a view (or the list row it sits in)
 *   date Y-M-D          sets the open date picker to that day
 *   frame FILE          answers the camera's next frame with an image file
 *   image FILE          answers the next image pick with an image file
 *   open CLASS [K=V ..] starts an activity by class name (".activity.X" in the app's package) with string extras
 *   user NAME PASSWORD  an account (not VIP) that the stand-in server already holds
 *   wait MS             lets MS milliseconds pass
 *   shot FILE           saves a PNG of the screen
 * Lines starting with # are comments. The script file is the system property "script".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8);
        AppDriver app = new AppDriver().start();
        System.out.println("== start\n" + app.report());
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "tap": app.tap(line.substring(4).trim()); break;
                    case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "sms": app.type(w[1], standin.StandInServer.lastSmsCode()); break;
                    case "back": app.back(); break;
                    case "link": app.link(); break;
                    case "scroll": app.scroll(line.substring(7).trim()); break;
                    case "hold": app.hold(line.substring(5).trim()); break;
                    case "date": app.date(w[1]); break;
                    case "frame": deliverFrame(BitmapFactory.decodeFile(w[1])); app.settle(1000); break;
                    case "image": app.pickedImage = new File(w[1]).getAbsoluteFile(); break;
                    case "open": String[] o = line.split("\\s+"); app.open(o[1], java.util.Arrays.copyOfRange(o, 2, o.length)); break;
                    case "user": AppDriver.register(w[1], w[2]); break;
                    case "wait": app.settle(Long.parseLong(w[1])); break;
                    case "shot": app.screenshot(w[1]); break;
                    default: System.out.println("unknown step: " + line); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("step failed: " + e);
            }
            System.out.println("== " + line + "\n" + app.report());
        }
    }

    private static void deliverFrame(Bitmap frame) throws Exception {
        Class.forName("com.king.camera.scan.CameraScan").getMethod("deliverFrame", Bitmap.class).invoke(null, frame);
    }
}
