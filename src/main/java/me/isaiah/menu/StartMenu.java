/*
 * Builds a 420x600 menu window: a welcome header, a scrolling list of Windows Start Menu programs
 * grouped into titled sections, a column of folder tiles, and an About/Exit footer. The
 * constructor first fills nameMap from the machine-wide and per-user Start Menu folders, then
 * makes one section per key in sorted order with one label per entry. Each label shows a blank
 * icon at once, and a one-shot timer later swaps in a bundled icon or the shell's icon via getImg.
 * Clicking an entry or a linked tile opens its path on the desktop and then calls after(), a hook
 * a subclass can override. IconPack.setup must run first.
 */
package me.isaiah.menu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

public class StartMenu extends JFrame {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
	
    /**
     * Standalone launch: the window is packed, then fixed to 420x600, and closing it ends the
     * program.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e1) {
        }
        IconPack.setup();
        JFrame f = new StartMenu();
        f.pack();
        f.setResizable(false);
        f.setSize(420, 600);
        f.setTitle("Menu");
        f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        f.setVisible(true);
        System.gc();
    }

    /**
     * Keys are a lowercase first letter, or a whole lowercased folder name. Values are "name|path"
     * strings, which readers split on '|', a character no Windows name holds. TreeMap keeps the
     * sections in sorted order.
     */
    public TreeMap<String, ArrayList<String>> nameMap = new TreeMap<String, ArrayList<String>>();

    /**
     * Files an entry under the lowercase first letter of its name; "Notepad" goes under key "n" as
     * "Notepad|" plus the location. The first entry for a letter creates the list, which is stored
     * back with put. An empty name makes substring throw.
     */
    public void addProgram(String programName, String location) {
        String title = programName.toLowerCase().substring(0, 1);
        ArrayList<String> list = nameMap.getOrDefault(title, new ArrayList<String>());
        list.add(programName + "|" + location);
        nameMap.put(title, list);
    }

    /**
     * The desktop folder under the user's home; its only use is as the start of the walk up to the
     * filesystem root below.
     */
    private final File root = new File(System.getProperty("user.home") + File.separator + "desktop");

    /**
     * p is the content pane with a BorderLayout; t is the header, tiles the column of tiles, and
     * ba the footer.
     */
    private final JPanel p;
    private final JPanel tiles;
    private final JPanel t;
    private final JPanel ba;

    /**
     * Static and shared by every menu; the header and footer use the blue, whose alpha is 250.
     */
    public static Color pBackground = new Color(220, 233, 255);
    public static Color borderBackground = new Color(47, 124, 200, 250);

    public StartMenu() {
        p = new JPanel();
        p.setBackground(pBackground);
        p.setLayout(new BorderLayout());

        // Title
        this.t = new JPanel();
        this.t.setBackground(borderBackground);
        this.t.setLayout(new FlowLayout());
        this.t.setBorder(BorderFactory.createEmptyBorder(8, 0, 9, 0));
        p.add(t, BorderLayout.NORTH);

        // Bottom
        ba = new JPanel();

        // SYSTEM_START_PROGRAM_LOCATION
        File spf = new File("C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs");
        // Machine-wide programs: only top-level files are taken, and ".ini" files are dropped.
        // ".lnk" is removed from the shown name, but the path keeps it. An absent folder adds
        // nothing.
        for (File f : Objects.requireNonNullElse(spf.listFiles(), new File[0])) {
            // Subfolders of the machine-wide folder are skipped entirely.
            if (f.isDirectory()) continue;
            if (f.getName().endsWith(".ini")) continue;
            addProgram(f.getName().replace(".lnk", ""), spf.getAbsolutePath() + "\\" + f.getName());
        }
        // USER_START_PROGRAM_LOCATION
        spf = new File(System.getProperty("user.home") + "\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs");
        // Per-user programs are read one folder level deep; subfolders are expanded below.
        for (File f : Objects.requireNonNullElse(spf.listFiles(), new File[0])) {
            if (f.getName().endsWith(".ini")) continue;
            if (!f.isDirectory()) {
                addProgram(f.getName().replace(".lnk", ""), spf.getAbsolutePath() + "\\" + f.getName());
                continue;
            }
            File[] files = f.listFiles();
            // i is the entry count less the ".ini" files, whatever their place in the listing.
            int i = files.length;
            for (File g : files) {
                if (g.getName().endsWith(".ini")) i--;
            }
            for (File g : files) {
                if (g.getName().endsWith(".ini")) {
                	continue;
                }
                // A folder with exactly one non-".ini" entry adds it under its own first letter,
                // like a top-level file. Otherwise each entry goes into a section keyed by the
                // whole lowercased folder name, so "Accessories" with three shortcuts becomes
                // "accessories", which sorts between "a" and "b". A folder holding only ".ini"
                // files adds nothing.
                if (i == 1) {
                    addProgram(g.getName().replace(".lnk", ""), f.getAbsolutePath() + "\\" + g.getName());
                    continue;
                }
                String title = f.getName().toLowerCase();
                ArrayList<String> list = nameMap.getOrDefault(title, new ArrayList<String>());
                list.add(g.getName().replace(".lnk", "") + "|" + f.getAbsolutePath() + "\\" + g.getName());
                nameMap.put(title, list);
            }
        }

        tiles = new JPanel();
        tiles.setLayout(new BoxLayout(tiles, BoxLayout.Y_AXIS));
        tiles.setOpaque(false);

        File mainDir = root;
        // Climbs from the desktop folder to the root of its drive, so C:\Users\name\desktop ends
        // at C:\.
        while (mainDir.getParent() != null) {
            mainDir = mainDir.getParentFile();
        }

        // add returns the Tile, so the listener goes on the tile itself. Only this tile and
        // Control Panel react to clicks; the other four only draw.
        tiles.add(new Tile("fluent/icons8-documents-folder-48", "My Documents")).addMouseListener(
            openFile(FileSystemView.getFileSystemView().getDefaultDirectory().getPath())
        );
        tiles.add(new Tile("fluent/icons8-pictures-folder-48", "My Pictures"));
        tiles.add(new Tile("fluent/icons8-music-folder-48", "My Music"));
        tiles.add(new Tile("fluent/icons8-downloads-folder-48", "My Downloads"));
        tiles.add(new Tile("fluent/icons8-monitor-48", "My Computer"));
        // Opens control.exe from the system32 folder given by Util.getSystem.
        tiles.add(new Tile("fluent/icons8-control-panel-48", "Control Panel")).addMouseListener(
            openFile(new File(Util.getSystem(), "control.exe"))
        );

        JLabel welcome = new JLabel("Welcome " + System.getProperty("user.name"));
        welcome.setForeground(Color.white);
        this.t.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.t.add(welcome);
        // Needs IconPack.user, which setup loads, scaled here to 32x32.
        welcome.setIcon(new ImageIcon(IconPack.user.getScaledInstance(32, 32, Image.SCALE_SMOOTH)));

        ba.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JMenu about = new JMenu("  About  ");
        about.setForeground(Color.white);
        ba.add(about);
        JMenu exit = new JMenu("  Exit  ");
        exit.setForeground(Color.white);
        ba.add(exit).addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Ends the whole JVM, including the floating button if it launched this menu.
                System.exit(0);
            }
        });
        ba.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        JPanel sort = new JPanel();
        sort.setBorder(BorderFactory.createEmptyBorder(6, 1, 1, 1));
        sort.setLayout(new BoxLayout(sort, BoxLayout.Y_AXIS));
        sort.setBackground(new Color(240, 245, 255));

        EmptyBorder labelBorder = new EmptyBorder(4, 8, 4, 0);
        
        // keySet iterates in sorted order, so letter sections and folder-named sections are
        // interleaved alphabetically.
        for (String s : nameMap.keySet()) {
             JPanel letter = new JPanel();
             letter.setOpaque(false);
             // One column with as many rows as the section has entries.
             letter.setLayout(new GridLayout(0, 1));
             letter.setBorder(BorderFactory.createTitledBorder(new EmptyBorder(4, 6, 16, 2), s.toUpperCase()));

             int SIZE = 28;

             for (String str : nameMap.get(s)) {
                 String name = str.split("\\|")[0];
                 JLabel l = (JLabel) letter.add(new JLabel(name));
                 // scale changes the shared IconPack.blank in place and returns it, so every label
                 // starts with the same icon object until its own is set.
                 l.setIcon(IconPack.scale(IconPack.blank, SIZE, SIZE));

                 // Each entry looks up its icon on its own timer thread 100 ms later, so the
                 // window is built without waiting for icon loading; the label is set on the event
                 // thread.
                 Timer timer = new Timer();  
                 timer.schedule(new TimerTask() {
                     @Override 
                     public void run() {
                         // The one task, so the timer's thread ends after it.
                         timer.cancel();
                         try {
                             String path = str.split("\\|")[1];
                             String iconName = str.split("\\|")[0].trim();
                             // Digits are removed and the name trimmed after each removal, then
                             // spaces become hyphens and everything is lowercased; "Word 2016"
                             // becomes "Word", so the lookup is res/icons/mn/word.png.
                             for (int i = 0; i < 10; i++) {
                                 iconName = iconName.replace(""+i, "").trim();
                             }
                             iconName = iconName.replace(' ', '-');
                             Image i = IconPack.get("res/icons/mn/" + iconName.toLowerCase() + ".png", false);
                             // A bundled icon takes priority, and return skips the shell lookup.
                             if (i != null) {
                                 ImageIcon icon = new ImageIcon(i);
                                 SwingUtilities.invokeLater(() -> l.setIcon(IconPack.scale(icon, SIZE, SIZE)));
                                 return;
                             }
                             
                             File file = new File(path);
                             // A shortcut is resolved to its target with WindowsShortcut, so the
                             // icon comes from the target file.
                             if (path.endsWith(".lnk")) {
                                 try {
                                     String link = new WindowsShortcut(file).getRealFilename();
                                     file = new File(link);
                                 } catch (ParseException e) {
                                 } // unparsable shortcut: use the .lnk file itself
                             }

                             // getImg returns an image whose larger side is 32 pixels, and it is
                             // scaled again to 28x28 here.
                             ImageIcon icon = new ImageIcon(getImg(file));
                             SwingUtilities.invokeLater(() -> l.setIcon(IconPack.scale(icon, SIZE, SIZE)));
                         } catch (IOException  e) {
                             SwingUtilities.invokeLater(() -> l.setIcon(IconPack.blank));
                             e.printStackTrace();
                         }
                     } 
                 },100);

                 // Clicking opens the path after the '|', then calls after().
                 l.addMouseListener(openFile(str.split("\\|")[1]));
                 l.addMouseListener(new MouseAdapter() {
                     public void mouseEntered(MouseEvent e) {
                         l.setFont(l.getFont().deriveFont(Font.BOLD));
                         // The hover repaint reaches the scroll pane four parents up: label,
                         // section panel, sort panel, viewport, scroll pane. Any change to that
                         // nesting breaks this cast.
                         ModernScrollPane sp = (ModernScrollPane) ((JLabel) e.getSource())
                                                     .getParent()
                                                     .getParent()
                                                     .getParent()
                                                     .getParent();
                         sp.repaint();
                     }
                     public void mouseExited(MouseEvent e) {
                         l.setFont(l.getFont().deriveFont(Font.PLAIN));
                         ModernScrollPane sp = (ModernScrollPane) ((JLabel) e.getSource())
                                                     .getParent()
                                                     .getParent()
                                                     .getParent()
                                                     .getParent();
                                                     
                         sp.repaint();
                     }
                 });
                 l.setBorder(labelBorder);
             }
             sort.add(letter);
        }
        // Fixes the list width at 214 while keeping its computed height, which leaves room for the
        // always-shown vertical scrollbar.
        sort.setPreferredSize(new Dimension(214, sort.getPreferredSize().height));
        JScrollPane sp = new ModernScrollPane(sort, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Caps the list's width at 274 pixels, so extra horizontal space in the row goes to the
        // tiles holder.
        sp.setMaximumSize(new Dimension(120 + 154, Integer.MAX_VALUE));

        JPanel listBox = new JPanel();
        listBox.setOpaque(false);
        listBox.setLayout(new BoxLayout(listBox, BoxLayout.X_AXIS));
        listBox.add(sp);

        JPanel tilesHolder = new JPanel();
        tilesHolder.add(tiles);
        tilesHolder.setOpaque(false);
        listBox.add(tilesHolder);
        tiles.setMaximumSize(new Dimension(512, Integer.MAX_VALUE));

        p.add(listBox, BorderLayout.CENTER);
        p.add(ba, BorderLayout.SOUTH);
        ba.setBackground(borderBackground);
        setContentPane(p);
    }

    /**
     * Used by the tiles. after() runs only when open raised no IOException; on failure the trace
     * is printed and the menu stays open.
     */
    private MouseListener openFile(File f) {
         return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    Desktop.getDesktop().open(f);
                    after();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
         };
    }

    /**
     * Builds the File from the stored path only when the click happens; after() is called only on
     * success, as in the File overload.
     */
    public MouseAdapter openFile(String n) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                File f = new File(n);
                try {
                    Desktop.getDesktop().open(f);
                    after();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                f = null;
            }
        };
    }

    // Called after an entry has been opened
    public void after() {}

    /**
     * Painted by hand at a fixed preferred size of 148x50: a 48x48 icon at x=5, centred
     * vertically, and the text at x=64. At height 50 the icon's top is y=1 and the text baseline
     * is y=30.
     */
    class Tile extends JComponent {
        private static final long serialVersionUID = 1L;
        
        private Image image;
        private String display;

        public Tile(String icon, String name) {
            this.display = name;
            try {
                // ".png" is appended and the image is read from res/icons/. A missing resource
                // leaves image null, so paint draws only the text.
                setIcon(icon + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            if (image != null) {
                g.drawImage(image, 5, (getHeight() - 48) / 2, 48, 48, null);
            }
            ((Graphics2D) g).setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON
            );
            g.drawString(display, 64, getHeight() / 2 + 5);
        }

        public void setIcon(String name) throws IOException {
            image = IconPack.get("res/icons/" + name, false);
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(148, 50);
        }
    }

    /**
     * Draws the shell's icon for the file into an ARGB image, then scales it so its larger side is
     * 32 pixels, keeping the aspect ratio. A 48x32 icon gives a factor of 0.667 and a 32x21
     * result; a 256x256 icon becomes 32x32.
     */
    private BufferedImage getImg(File pFile) throws FileNotFoundException {
        // get icon
        Image icon = ShellFolder.getShellFolder(pFile).getIcon(true);
        BufferedImage image = new BufferedImage(icon.getWidth(null), icon.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.drawImage(icon, 0, 0, null);
        g.dispose();
                    
        // resize image so its larger side becomes maxHeigh
        int width = image.getWidth();
        int height = image.getHeight();
        int maxHeigh = 32;

        double scaleValue = 0;
        if (height > width) {
            scaleValue = (double) maxHeigh / height;
        } else {
            scaleValue = (double) maxHeigh / width;
        }

        int scaledWidth = (int) (image.getWidth() * scaleValue);
        int scaledHeigh = (int) (image.getHeight() * scaleValue);
        // image was created as TYPE_INT_ARGB, so the resized copy keeps transparency.
        BufferedImage resized = new BufferedImage(scaledWidth, scaledHeigh, image.getType());
        g = resized.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, scaledWidth, scaledHeigh, 0, 0, image.getWidth(), image.getHeight(), null);
        g.dispose();

        return resized;
    }

}
