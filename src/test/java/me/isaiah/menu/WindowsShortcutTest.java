/*
 * Reads the bundled notepad.lnk through WindowsShortcut and checks that a PNG is refused.
 */
package me.isaiah.menu;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.text.ParseException;

import org.junit.Test;

public class WindowsShortcutTest {

    /**
     * Turns a classpath resource URL into a File, which needs the resource to sit in a folder
     * rather than inside a jar.
     */
    File resource(String name) throws Exception {
        return new File(getClass().getResource(name).toURI());
    }

    @Test
    public void readsTheTargetOrRefusesANonShortcut() throws Exception {
        // Its LinkInfo holds the local base path C:\Windows\notepad.exe.
        assertEquals("C:\\Windows\\notepad.exe", new WindowsShortcut(resource("/notepad.lnk")).getRealFilename());
        try {
            new WindowsShortcut(resource("/res/icons/mn/notepad.png"));
            throw new AssertionError("a PNG read as a shortcut");
        } catch (ParseException e) {
        }
    }
}
