/*
 * Runs each menu dialog under Robolectric as a user would: it chooses item ids through
 * TestApp.menu, then picks list entries, enters text and presses buttons on the latest dialog.
 * Results are checked in three places: the emulator parameters through JavaInterfaceLbochs, the
 * stored properties, and the config file text read by config. The static helpers read a dialog's
 * EditText error and ListView labels. external builds the Intent for a launch from outside that
 * names a vMedia.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lb.myapp.ValidityItf;

/** The config and option dialogs of the menu, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    static String config(Lbochs lbochs) throws Exception {
        // Reads the whole config file so a test can look for a key=value line as a substring.
        return Files.readString(new File(lbochs.configPath).toPath());
    }

    static String error(Dialog dialog) {
        // Returns null when the EditText that TestApp.find returns has no error set.
        CharSequence error = TestApp.find(dialog.getWindow().getDecorView(), EditText.class).getError();
        return error == null ? null : error.toString();
    }

    static String entry(Dialog dialog, int position) {
        // Labels are the adapter's items, cast to String.
        return (String) TestApp.find(dialog.getWindow().getDecorView(), ListView.class).getAdapter().getItem(position);
    }

    static List<String> entries(Dialog dialog) {
        List<String> labels = new ArrayList<>();
        // The ListView is looked up again on each pass, so the labels come from the list the
        // dialog shows now.
        for (int i = 0; i < TestApp.find(dialog.getWindow().getDecorView(), ListView.class).getCount(); i++)
            labels.add(entry(dialog, i));
        return labels;
    }

    static Intent external(String vMedia) {
        // A null vMedia still puts the extra, as a null string.
        return new Intent(RuntimeEnvironment.getApplication(), Lbochs.class)
                .putExtra("launched", true).putExtra("vMedia", vMedia);
    }

    @Test
    public void startTimeIsAskedAsDateThenTimeAndStored() throws Exception {
        Lbochs lbochs = TestApp.start();
        // The start-time item asks for a date first and then a time, and each is confirmed with
        // the positive button.
        TestApp.menu(lbochs, 999100, 999117, 999118, 999129);
        TestApp.pick("\u81ea\u5b9a\u4e49");
        ((DatePickerDialog) TestApp.latestDialog()).updateDate(2021, Calendar.MARCH, 4);
        TestApp.button(AlertDialog.BUTTON_POSITIVE);
        ((TimePickerDialog) TestApp.latestDialog()).updateTime(13, 5);
        TestApp.button(AlertDialog.BUTTON_POSITIVE);
        String time0 = lbochs.emulatorConfig.parser.getSection("clock").get("time0");
        // formatStartTime turns the stored time0 back into the date and time picked; trim drops
        // surrounding whitespace.
        assertEquals("Thu Mar 04 13:05:00 2021", lbochs.emulatorConfig.formatStartTime(time0).trim());
        assertTrue(lbochs.configChanged);
    }

    @Test
    public void workingDirectoryOfAnExternalLaunchIsPickedAsAFolder() throws Exception {
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "games").mkdirs();
        // A launch from outside with no vMedia. The folder entry ends with a slash, and so do the
        // stored field and property.
        Lbochs lbochs = TestApp.start(external(null), 3072).get();
        TestApp.menu(lbochs, 999100, 999117, 999118, 999160);
        TestApp.pick("games/");
        TestApp.button(AlertDialog.BUTTON_POSITIVE);
        String games = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "games").getPath() + "/";
        assertEquals(games, lbochs.workingDir);
        assertEquals(games, lbochs.db.properties.getProperty("workingDir"));
    }

    @Test
    public void userGuideOpensInABrowser() throws Exception {
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999100, 999117, 999118, 999157);
        // The guide opens through a chooser that wraps an ACTION_VIEW Intent.
        Intent chooser = shadowOf(lbochs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://bochs.sourceforge.net/doc/docbook/user/index.html", view.getDataString());
    }

    @Test
    public void changedConfigIsUsedOnTheNextStart() throws Exception {
        Lbochs lbochs = TestApp.start();
        File other = new File(lbochs.configDir, "other.bxrc");
        // A copy of the current config gives the browser a second file to pick.
        Files.copy(new File(lbochs.configPath).toPath(), other.toPath());
        TestApp.menu(lbochs, 999100, 999117, 999118, 999119, 999155);
        TestApp.pick("other.bxrc");
        // The toast names the picked file, and the next start loads it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("other.bxrc"));
        assertEquals(other.getPath(), TestApp.start().configPath);
    }

    @Test
    public void keyboardDelayOfZeroIsTheDefaultButOtherValuesOutOfRangeAreRefused() throws Exception {
        Lbochs lbochs = TestApp.start();
        // The parameter starts at 20 so the change in the list entry can be seen.
        JavaInterfaceLbochs.setParamNum("keyboard_mouse.keyboard.serial_delay", 20);
        TestApp.menu(lbochs, 999100, 999117, 999134, 999135, 999144);
        Dialog delays = TestApp.latestDialog();
        assertEquals("Serial Delay: 20", entry(delays, 0));
        TestApp.pick("Serial Delay");
        Dialog input = TestApp.latestDialog();
        // 3 is refused with an error. 0 is accepted, closes the dialog and stores 250, and no
        // serial_delay line is written to the config.
        TestApp.enter("3");
        assertNotNull(error(input));
        TestApp.enter("0");
        assertFalse(input.isShowing());
        assertEquals(250, JavaInterfaceLbochs.getParamNum("keyboard_mouse.keyboard.serial_delay"));
        assertEquals("Serial Delay: 250", entry(delays, 0));
        assertFalse(config(lbochs).contains("serial_delay"));
    }

    @Test
    public void mixerVolumeSliderSetsAndSavesTheVolume() throws Exception {
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999100, 999164, 999170);
        assertEquals(8, TestApp.find(TestApp.latestDialog().getWindow().getDecorView(), SeekBar.class).getProgress());
        // Seek position 4 gives a volume of 64, stored under sdlMixerVolume; the bar opened at 8.
        TestApp.seek(4);
        assertEquals(64, JavaInterfaceLbochs.mixerVolume);
        assertEquals("64", lbochs.db.properties.getProperty("sdlMixerVolume"));
    }

    @Test
    public void userKeyRefusesAnUnknownKeyThenStoresAndSendsAValidSequence() throws Exception {
        Lbochs lbochs = TestApp.start();
        // The send counter is zeroed so that exactly one send can be checked.
        JavaInterfaceLbochs.userKeysSent = 0;
        TestApp.menu(lbochs, 999100, 999164, 999165, 999158);
        Dialog dialog = TestApp.latestDialog();
        TestApp.enter("ctrl-foo");
        // The error ends with the part of the sequence that is not recognised.
        assertTrue(error(dialog).endsWith("foo"));
        TestApp.enter("ctrl-alt-f1");
        assertEquals(1, JavaInterfaceLbochs.userKeysSent);
        assertEquals("ctrl-alt-f1", JavaInterfaceLbochs.getParamString("keyboard_mouse.keyboard.user_shortcut"));
        assertTrue(config(lbochs).contains("user_shortcut=ctrl-alt-f1"));
    }

    @Test
    public void missingMediaOfAnExternalLaunchIsLocatedOrTheLaunchEnds() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        dir.mkdirs();
        // A 2048-byte file in the external files directory is the media the user locates.
        Files.write(new File(dir, "found.iso").toPath(), new byte[2048]);
        Lbochs lbochs = TestApp.start(external("missing.iso"), 3072).get();
        // The missing name appears in the browser dialog's title.
        assertTrue(shadowOf(TestApp.latestDialog()).getTitle().toString().contains("missing.iso"));
        TestApp.pick("found.iso");
        // Picking the file sets the ata.1.master path in the running emulator and writes the
        // relative name to the config.
        assertEquals("found.iso", JavaInterfaceLbochs.getParamString("ata.1.master.path"));
        assertTrue(config(lbochs).contains("path=found.iso"));

        lbochs = TestApp.start(external("missing.iso"), 3072).get();
        // A second launch with the same name is cancelled with the negative button. The fatal
        // message names the media, and confirming it finishes the activity.
        TestApp.button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf((AlertDialog) TestApp.latestDialog()).getMessage().toString().contains("missing.iso"));
        TestApp.button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(lbochs.isFinishing());
    }

    @Test
    public void numberFieldsTakeTheirBoundsButNoTextEmptyNegativeOrAboveTheLimit() throws Exception {
        Lbochs lbochs = TestApp.start();
        TestApp.menu(lbochs, 999100, 999117, 999130);
        Dialog ram = TestApp.latestDialog();
        // The RAM ceiling is 4096 on a 64-bit ABI and 2048 otherwise.
        int max = ValidityItf.getCurrentABI().endsWith("64") ? 4096 : 2048;
        // Text, zero, and one above the ceiling (e.g. 4097 on a 64-bit ABI) each leave an error on
        // the field.
        for (String bad : new String[] {"abc", "0", "" + (max + 1)}) {
            TestApp.enter(bad);
            assertNotNull(bad, error(ram));
        }
        TestApp.enter("" + max);
        assertTrue(config(lbochs).contains("guest=" + max));

        // The menu is rebuilt before the next path is walked.
        lbochs.resetMenu();
        TestApp.menu(lbochs, 999100, 999117, 999127);
        Dialog ips = TestApp.latestDialog();
        for (String bad : new String[] {"", "-5"}) {
            TestApp.enter(bad);
            assertNotNull(bad, error(ips));
        }
        // 20 closes the dialog and is written with an M suffix, as ips=20M.
        TestApp.enter("20");
        assertFalse(ips.isShowing());
        assertTrue(config(lbochs).contains("ips=20M"));
    }

    @Test
    public void fileBrowserListsParentThenFoldersThenMatchingFilesAndCancelChangesNothing() throws Exception {
        Lbochs lbochs = TestApp.start();
        // A subfolder holding a .bxrc file, and an upper-case .BXRC file next to the config.
        new File(lbochs.configDir, "sub").mkdir();
        new File(lbochs.configDir, "sub/inner.bxrc").createNewFile();
        new File(lbochs.configDir, "UP.BXRC").createNewFile();
        TestApp.menu(lbochs, 999100, 999117, 999118, 999119, 999155);
        Dialog browser = TestApp.latestDialog();
        List<String> labels = entries(browser);
        assertEquals("..", labels.get(0));
        // The list runs .. first, then folders with a trailing slash, then files. UP.BXRC must be
        // listed so that its indexOf is not -1, while hdisk.vmdk is filtered out.
        assertTrue(labels.toString(), labels.indexOf("sub/") > 0 && labels.indexOf("sub/") < labels.indexOf("UP.BXRC"));
        assertTrue(labels.contains("lbochs.bxrc"));
        assertFalse(labels.contains("hdisk.vmdk"));
        TestApp.pick("sub/");
        // Inside sub only the parent entry and inner.bxrc show, and .. returns the same list as
        // before.
        assertEquals(List.of("..", "inner.bxrc"), entries(browser));
        TestApp.pick("..");
        assertEquals(labels, entries(browser));
        // Cancelling closes the browser and leaves the default config path in use.
        TestApp.button(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(browser.isShowing());
        assertEquals(lbochs.defaultConfigPath, lbochs.getConfigFilePath());
    }
}
