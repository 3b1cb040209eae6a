/*
 * Checks the two uses of EditConfig that the config submenu starts. Item 999154 starts it with
 * viewType config and the config path: its EditText holds the file, and its button saves the text
 * back and finishes. Item 999156 starts it with viewType help, which shows the help file in a
 * TextView with no EditText.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class EditConfigTest {
    @Test
    public void editConfigSavesTheEditedFile() throws Exception {
        // The controller is kept because the main activity must be stopped by hand after the
        // editor intent is captured.
        ActivityController<Lbochs> controller = TestApp.start(null, 3072);
        Lbochs lbochs = controller.get();
        TestApp.menu(lbochs, 999100, 999117, 999118, 999119, 999154);
        Intent intent = shadowOf(lbochs).getNextStartedActivity();
        assertEquals("config", intent.getStringExtra("viewType"));
        assertEquals(lbochs.configPath, intent.getStringExtra("cfgFilePath"));
        // the stop that the editor causes neither pauses the emulator nor posts the keep-alive
        controller.stop();
        assertEquals(SDLActivity.NativeState.RESUMED, SDLActivity.mCurrentNativeState);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Built from the captured intent, so the editor opens the same path the main activity
        // passed.
        EditConfig editor = Robolectric.buildActivity(EditConfig.class, intent).setup().get();
        EditText field = TestApp.find(editor.getWindow().getDecorView(), EditText.class);
        Path config = new File(lbochs.configPath).toPath();
        // The editor starts out holding the whole file text.
        assertEquals(Files.readString(config), field.getText().toString());
        field.append("cpu: count=2\n");
        TestApp.find(editor.getWindow().getDecorView(), Button.class).performClick();
        // Tapping the first Button found writes the field back to the file and finishes the
        // editor.
        assertTrue(Files.readString(config).endsWith("\ncpu: count=2\n") && editor.isFinishing());
    }

    @Test
    public void configHelpShowsTheHelpText() throws Exception {
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999100, 999117, 999118, 999119, 999156);
        Intent intent = shadowOf(lbochs).getNextStartedActivity();
        assertEquals("help", intent.getStringExtra("viewType"));
        File help = new File(intent.getStringExtra("helpCfgFilePath"));

        EditConfig viewer = Robolectric.buildActivity(EditConfig.class, intent).setup().get();
        View content = viewer.findViewById(android.R.id.content);
        // Help mode shows no EditText; the first TextView holds exactly the file named by
        // helpCfgFilePath.
        assertNull(TestApp.find(content, EditText.class));
        assertEquals(Files.readString(help.toPath()), TestApp.find(content, TextView.class).getText().toString());
    }
}
