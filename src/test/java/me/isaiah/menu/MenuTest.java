/*
 * Lays out, once for the class, two Start Menu program folders, a real shortcut, a text file and a
 * desktop file handler, then builds one shared StartMenu whose after() counts opens. The tests
 * read that menu's nameMap and labels, send it mouse events on the event thread, and separately
 * drive ButtonHijack's floating button and StartMenu.main. The menu, blank icon and opened counter
 * are static and shared by every test, so a test that counts opens resets the counter first.
 */
package me.isaiah.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu over Start Menu folders laid out in the tests' working folder
 */
public class MenuTest {

    /**
     * On a system whose separator is '/', each of these backslashed paths is a single folder name
     * inside the working folder.
     */
    static final String MACHINE = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs";
    static final String HOME = "C:\\Users\\tester.PC";
    static final String USER = HOME + "\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs";

    static StartMenu menu;
    static ImageIcon blank;
    static int opened;

    @BeforeClass
    public static void layOut() throws Exception {
        // The profile folder's name is not the login name.
        System.setProperty("user.name", "tester");
        // Both properties are set before any StartMenu is built, since the welcome label and the
        // per-user folder follow them, as the first test shows.
        System.setProperty("user.home", HOME);
        // desktop.ini and the empty Tools folder are expected to leave no section in nameMap,
        // while Readme.txt is listed under r.
        folder(MACHINE, "desktop.ini", "Notepad.lnk", "Readme.txt", "Tools/");
        // Accessories has two entries and becomes its own section, while Games holds only
        // Solitaire, which is listed under s by its own name.
        folder(USER, "desktop.ini", "Zoom.lnk", "Accessories/Paint.lnk", "Accessories/WordPad.lnk", "Games/Solitaire.lnk");
        // The names under which the menu opens its entries, and control.exe under SystemRoot.
        Files.copy(MenuTest.class.getResourceAsStream("/notepad.lnk"), Paths.get(MACHINE + "\\Notepad.lnk"), StandardCopyOption.REPLACE_EXISTING);
        Files.write(Paths.get(MACHINE + "\\Readme.txt"), "read me".getBytes());
        folder("C:\\Windows\\system32");
        Files.write(Paths.get("C:\\Windows\\system32", "control.exe"), new byte[] {'M', 'Z', 0, 0});
        // The desktop's only handler, for folders and binary files (surefire's XDG_DATA_DIRS hides
        // the system's).
        folder("xdg-data/applications");
        // Its Exec runs true, which exits at once, so opening a folder or binary file succeeds
        // without starting a real program.
        Files.write(Paths.get("xdg-data/applications/open.desktop"), "[Desktop Entry]\nType=Application\nName=Open\nExec=true %f\n".getBytes());
        folder("xdg-config");
        Files.write(Paths.get("xdg-config/mimeapps.list"), "[Default Applications]\ninode/directory=open.desktop\napplication/octet-stream=open.desktop\n".getBytes());

        IconPack.setup();
        menu = new StartMenu() {
            private static final long serialVersionUID = 1L;

            @Override
            public void after() {
                opened++;
            }
        };
        // Each entry's icon timer runs 100 ms later; a later IconPack.setup() makes a new blank icon.
        blank = IconPack.blank;
        // Polls every 100 ms for at most 5 seconds until Notepad's icon is replaced, then waits
        // half a second more for the other entries' timers.
        for (int i = 0; i < 50 && label("Notepad").getIcon() == blank; i++) Thread.sleep(100);
        Thread.sleep(500);
    }

    /**
     * Makes the folder and the files named in it; a name ending in '/' is a folder.
     */
    static void folder(String path, String... names) throws IOException {
        new File(path).mkdirs();
        for (String name : names) {
            File f = new File(path, name);
            // Creates the parents of nested names such as Accessories/Paint.lnk; createNewFile
            // leaves a file that already exists alone.
            f.getParentFile().mkdirs();
            if (name.endsWith("/")) f.mkdir(); else f.createNewFile();
        }
    }

    /**
     * Walks the tree depth first and appends matches to found in component order, which fixes the
     * tile indexes the tests use.
     */
    static List<Component> find(Container c, Class<?> type, List<Component> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(child);
            if (child instanceof Container) find((Container) child, type, found);
        }
        return found;
    }

    static JLabel label(String text) {
        for (Component c : find(menu.getContentPane(), JLabel.class, new ArrayList<>())) {
            if (text.equals(((JLabel) c).getText())) return (JLabel) c;
        }
        return null;
    }

    static void fire(Component c, int id) throws Exception {
        // Runs on the event thread and waits, so listeners have finished before the assertions;
        // the event is one click at (1,1) with no modifiers.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false)));
    }

    @Test
    public void listsProgramsBySectionUnderTheWelcome() {
        String user = new File(USER).getAbsolutePath();
        assertEquals("[accessories, n, r, s, z]", menu.nameMap.keySet().toString());
        // Each entry is the shown name, a bar, then the file path; files in a subfolder get the
        // subfolder joined with '/' and the name with a backslash.
        assertEquals(Arrays.asList("Notepad|" + new File(MACHINE).getAbsolutePath() + "\\Notepad.lnk"), menu.nameMap.get("n"));
        assertEquals(new TreeSet<>(Arrays.asList("Paint|" + user + "/Accessories\\Paint.lnk", "WordPad|" + user + "/Accessories\\WordPad.lnk")),
                new TreeSet<>(menu.nameMap.get("accessories")));
        assertEquals(Arrays.asList("Solitaire|" + user + "/Games\\Solitaire.lnk"), menu.nameMap.get("s"));
        assertEquals(Arrays.asList("Zoom|" + user + "\\Zoom.lnk"), menu.nameMap.get("z"));
        assertNotNull(label("Welcome tester"));
        // With no per-user folder only the machine-wide programs are listed.
        try {
            System.setProperty("user.home", "C:\\Users\\nobody");
            // This profile has no Programs folder, so only the machine-wide sections n and r
            // remain.
            assertEquals("[n, r]", new StartMenu().nameMap.keySet().toString());
        } finally {
            System.setProperty("user.home", HOME);
        }
    }

    @Test
    public void entriesGetTheirBundledIconOrKeepTheBlankOne() {
        JLabel notepad = label("Notepad");
        assertNotSame(blank, notepad.getIcon());
        // The bundled icon is shown at 28 by 28; Zoom has none and keeps the shared blank icon.
        assertEquals(28, notepad.getIcon().getIconWidth());
        assertEquals(28, notepad.getIcon().getIconHeight());
        assertSame(blank, label("Zoom").getIcon());
    }

    @Test
    public void opensEntriesAndTilesThenCallsAfterOnlyWhenOpened() throws Exception {
        opened = 0;
        fire(label("Notepad"), MouseEvent.MOUSE_CLICKED);
        assertEquals(1, opened);
        // The shortcut raises the count and the text file must not; the tiles at indexes 0 and 5
        // each raise it, for 3 in all.
        fire(label("Readme.txt"), MouseEvent.MOUSE_CLICKED);
        assertEquals(1, opened);
        List<Component> tiles = find(menu.getContentPane(), StartMenu.Tile.class, new ArrayList<>());
        fire(tiles.get(0), MouseEvent.MOUSE_CLICKED);
        fire(tiles.get(5), MouseEvent.MOUSE_CLICKED);
        assertEquals(3, opened);
    }

    @Test
    public void hoverTurnsAnEntryBoldAndBack() throws Exception {
        JLabel zoom = label("Zoom");
        // Exiting first sets the font plain whatever an earlier test left, so the enter step is
        // checked from a known state.
        fire(zoom, MouseEvent.MOUSE_EXITED);
        assertFalse(zoom.getFont().isBold());
        fire(zoom, MouseEvent.MOUSE_ENTERED);
        assertTrue(zoom.getFont().isBold());
    }

    @Test
    public void theFloatingButtonOpensAndClosesTheMenu() throws Exception {
        ButtonHijack.main(new String[0]);
        JDialog dialog = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
        }
        // The last showing dialog is taken as the floating button's window; its content pane is
        // the button itself.
        JButton button = (JButton) dialog.getContentPane();
        SwingUtilities.invokeAndWait(button::doClick);
        StartMenu open = ButtonHijack.st;
        assertTrue(open.isShowing());
        // The menu opens 610 pixels above the dialog's top edge.
        assertEquals(dialog.getY() - 610, open.getY());
        SwingUtilities.invokeAndWait(button::doClick);
        assertNull(ButtonHijack.st);
        assertFalse(open.isDisplayable());

        SwingUtilities.invokeAndWait(button::doClick);
        open = ButtonHijack.st;
        // Calling after() on the open menu has the same effect as a second click.
        SwingUtilities.invokeAndWait(open::after);
        assertNull(ButtonHijack.st);
        assertFalse(open.isDisplayable());

        // A close request closes the menu alone, and the next click opens a new one.
        SwingUtilities.invokeAndWait(button::doClick);
        StartMenu closed = ButtonHijack.st;
        SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        assertFalse(closed.isDisplayable());
        assertTrue(dialog.isShowing());
        SwingUtilities.invokeAndWait(button::doClick);
        assertTrue(ButtonHijack.st.isShowing());
        // Closes the reopened menu before the dialog is disposed, so no window outlives the test.
        SwingUtilities.invokeAndWait(button::doClick);
        dialog.dispose();
    }

    @Test
    public void theMenuOpensOnItsOwn() throws Exception {
        StartMenu.main(new String[0]);
        Frame shown = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "Menu".equals(f.getTitle())) shown = f;
        }
        assertEquals(new Dimension(420, 600), shown.getSize());
        shown.dispose();
    }
}
