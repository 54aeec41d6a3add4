package me.isaiah.menu;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import mslinks.ShellLink;
import mslinks.ShellLinkException;

/**
 * A Windows .lnk shortcut, read through the mslinks library
 */
public class WindowsShortcut {

    private final String realFilename;

    /**
     * Reads the shortcut; a file that is no shortcut gives ParseException.
     */
    public WindowsShortcut(File file) throws IOException, ParseException {
        try {
            realFilename = new ShellLink(file).resolveTarget();
        } catch (ShellLinkException e) {
            throw new ParseException(e.getMessage(), 0);
        }
    }

    /**
     * The path of the shortcut's target
     */
    public String getRealFilename() {
        return realFilename;
    }

}
