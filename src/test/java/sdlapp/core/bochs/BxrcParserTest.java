/*
 * Checks that BxrcParser edits a bochsrc-style file in place: only the named sections and keys
 * change, while comments, trailing comments, lines without a section and quoted values holding
 * commas all survive, and both the file text and the parser's reads show the edits.
 */
package sdlapp.core.bochs;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import sdlapp.core.ConfigEditor;

public class BxrcParserTest {
    @Test
    public void changesOnlyWhatIsNamedAndKeepsTheRest() throws Exception {
        File file = File.createTempFile("test", ".bxrc");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "# comment: kept\n"
                + "cpu: model=pentium, ips=50M, count=1 # speed\n"
                + "not a section\n"
                + "display_library: sdl2, options=\"hideIPS, ipsperc\"\n"
                + "boot: cdrom, disk\n");
        BxrcParser parser = new BxrcParser(file.getPath());

        // A new key goes right after the anchor key; with a null or unknown anchor, an existing
        // key is replaced where it stands and a new key is appended, quoted because its value
        // holds a space.
        parser.setValue("cpu", "quantum", "8", "model");
        parser.setValue("cpu", "ips", "100M", null);
        parser.setValue("cpu", "name", "a b", "nothing");
        parser.removeValue("cpu", "count");
        // Removing a key or section that does not exist changes nothing and throws nothing.
        parser.removeValue("cpu", "nothing");
        parser.removeValue("nothing", "count");
        // setEntry rewrites an existing line in place, puts a new line after the anchor section,
        // or appends it when that section is absent.
        parser.setEntry("boot", "floppy", "cpu");
        parser.setEntry("clock", "sync=slowdown", "cpu");
        parser.setEntry("log", "-", "nothing");
        // Editing a missing section throws, while getEntry on one returns null.
        try {
            parser.setValue("memory", "guest", "64", null);
            fail();
        } catch (ConfigEditor.NotFoundException e) {
        }
        try {
            parser.getSection("memory");
            fail();
        } catch (ConfigEditor.NotFoundException e) {
        }

        assertEquals("# comment: kept\n"
                + "cpu: model=pentium, quantum=8, ips=100M, name=\"a b\" # speed\n"
                + "clock: sync=slowdown\n"
                + "not a section\n"
                + "display_library: sdl2, options=\"hideIPS, ipsperc\"\n"
                + "boot: floppy\n"
                + "log: -\n", Files.readString(file.toPath()));
        assertEquals("a b", parser.getValue("cpu", "name"));
        assertEquals("hideIPS, ipsperc", parser.getSection("display_library").get("options"));
        assertTrue(parser.getSection("boot").containsKey("floppy"));
        assertEquals("sdl2, options=\"hideIPS, ipsperc\"", parser.getEntry("display_library"));
        assertNull(parser.getEntry("memory"));
        assertNull(parser.getValue("cpu", "count"));
    }
}
