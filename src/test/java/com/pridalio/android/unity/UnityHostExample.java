package com.pridalio.android.unity;

import android.app.Activity;

import com.pridalio.android.StandIns;
import com.pridalio.android.unity.core.ToastUnity;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the Unity host. It feeds ToastUnity.unityMessage each line of the file that the
 * system property "messages" names (one JSON message a line), and prints each reply; what the
 * plug-in sends to Unity later is printed by the UnityPlayer stand-in. Run it with
 * mvn test -Dtest=UnityHostExample -Dmessages=path/to/messages.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIns.start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            // Blank lines are skipped and send nothing.
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                System.out.println("< " + ToastUnity.unityMessage(line));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            // StandIns.settle() runs after every message before the next line is sent.
            StandIns.settle();
        }
    }
}
