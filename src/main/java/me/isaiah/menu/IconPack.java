package me.isaiah.menu;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * A simple holder for icons
 */
public class IconPack {
    
    public static Image user; // User icon
    public static ImageIcon folder; // Folder icon
    public static ImageIcon blank; // Blank icon
    public static ImageIcon text; // Text icon
    
    /**
     * Setup the icons 
     */
    public static void setup() {
        try {
            folder = getIcon("res/icons/folder.png", true);
            blank = getIcon("res/icons/blankfile.png", true);
            text = getIcon("res/icons/text.png", true);
            user = get("res/userpictures/fluent-user.png", false);
        } catch(IOException e) {
            // The first failing load skips the remaining ones, and those fields stay null.
            e.printStackTrace();
        }
    }

    /**
     * Scales in place: the icon passed in gets the new image and is returned, so every holder of
     * that same icon (such as the shared blank icon) sees the new size.
     */
    public static ImageIcon scale(ImageIcon icon, int width, int height) {
        Image i = icon.getImage();
        icon.setImage(i.getScaledInstance(width, height, Image.SCALE_SMOOTH));
        return icon;
    }

    /**
     * Get an image and Transparent its background
     * @param name Name of icon
     * @param scale True to scale down
     * @return The image scaled if scale=true
     */
    public static Image get(String name, boolean scale) throws IOException {
        // Null when the resource is not on the classpath; callers must check for it.
        InputStream in = IconPack.class.getClassLoader().getResourceAsStream(name);
        if (in == null) return null;
        BufferedImage source;
        // ImageIO.read leaves the stream open.
        try (in) {
            source = ImageIO.read(in);
        }
        BufferedImage copy = new BufferedImage(source.getWidth(null), source.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        // Only pixels exactly equal to this opaque near-white become transparent; pure white and
        // every other colour are copied unchanged.
        int background = new Color(255, 255, 250).getRGB();
        for (int x = 0; x < source.getWidth(null); x++)
        {
            for (int y = 0; y < source.getHeight(null); y++)
            {
                int rgb = source.getRGB(x, y);
                if (rgb != background) {
                    copy.setRGB(x, y, rgb);
                } else {
                    // Alpha 0, so the colour values never show.
                    copy.setRGB(x, y, new Color(0, 1, 0, 0).getRGB());
                }
            }
        }
        // With scale set the result is always 40x40, whatever the source's aspect ratio.
        return scale ? copy.getScaledInstance(40, 40, Image.SCALE_DEFAULT) : copy;
    }

    /**
     * Get an icon and Transparent its background
     * @param name Name of icon
     * @param scale True to scale down
     * @return The icon scaled if scale=true
     */
    public static ImageIcon getIcon(String name, boolean scale) throws IOException {
        Image i = get(name, scale);
        return i == null ? null : new ImageIcon(i);
    }
}
