/*
 * Builds the Windows system32 folder path from the SystemRoot environment variable.
 */
package me.isaiah.menu;

import java.io.File;

public class Util {

    public static File getSystem() {
        return new File(System.getenv("SystemRoot") + "\\system32");
    }

}
