/*
 * Checks IconPack's image loading and scaling against one bundled icon whose first two pixels
 * differ by one in blue, and against a path with no file.
 */
package me.isaiah.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

public class IconPackTest {

    static final String ICON = "res/icons/mn/notepad.png"; // (255,255,250) then (255,255,251)

    @Test
    public void getClearsOnlyTheExactBackgroundAndScales() throws Exception {
        BufferedImage image = (BufferedImage) IconPack.get(ICON, false);
        // The top byte of getRGB is alpha, so 0 here means the (255,255,250) pixel came back fully
        // transparent.
        assertEquals(0, image.getRGB(0, 0) >>> 24);
        // The next pixel must stay opaque and unchanged, so a colour one step off the background
        // is not cleared.
        assertEquals(new Color(255, 255, 251).getRGB(), image.getRGB(1, 0));
        ImageIcon scaled = new ImageIcon(IconPack.get(ICON, true));
        assertEquals(40, scaled.getIconWidth());
        assertEquals(40, scaled.getIconHeight());
        assertNull(IconPack.get("res/icons/none.png", false));
        assertNull(IconPack.getIcon("res/icons/none.png", true));
    }

    @Test
    public void scaleChangesTheIconPassedIn() {
        ImageIcon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
        IconPack.scale(icon, 10, 12);
        assertEquals(10, icon.getIconWidth());
        assertEquals(12, icon.getIconHeight());
    }
}
