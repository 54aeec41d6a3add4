/*
 * Shows a small undecorated, always-on-top dialog holding an icon button near the bottom-left of
 * the screen, and toggles a StartMenu window above it on each click. The static field st holds the
 * open menu and is shared by the click handler and the menu's after() override, which disposes the
 * menu once an entry has been opened. IconPack.setup runs before any menu is built because the
 * menu constructor reads IconPack.user and IconPack.blank. A daemon timer brings the dialog to the
 * front every five seconds.
 */
package me.isaiah.menu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

/**
 * Floating start button that toggles the start menu
 */
public class ButtonHijack {
    
    /**
     * The open menu, or null when none is shown; set and cleared on the event thread by the click
     * handler and by after().
     */
    static StartMenu st;

	public static void main(String[] args) throws IOException {
        try {
            // If the system look and feel can't be set, the failure is ignored and the default
            // stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e1) {
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        IconPack.setup();
        // getIcon is asked not to shrink to 40x40, so the original image is scaled straight to
        // 64x30 pixels.
        ImageIcon icon = IconPack.scale(IconPack.getIcon("res/icons/start.png", false), 64, 30);

        JDialog dialog = new JDialog();
        
        JButton button = new JButton(icon);
        button.setFocusable(false);
        button.setContentAreaFilled(false);
        dialog.setBackground(new Color(60, 140, 60));
        button.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        button.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // A click while the menu is open closes it and clears the field, so the next click
                // builds a new one. A menu closed by a close request is no longer displayable.
                if (st != null && st.isDisplayable()) {
                    st.setVisible(false);
                    st.dispose();
                    st = null;
                    return;
                }
                // The after() override makes opening any entry close the menu and clear st, so the
                // next click builds a fresh one.
                st = new StartMenu() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void after() {
                        st.setVisible(false);
                        st.dispose();
                        st = null;
                    }
                };
                st.setTitle("Menu");
                st.setUndecorated(true);
                // Places the menu 610 pixels above the dialog's top, 10 more than the 600 height
                // set below, so it ends just above the button; a dialog at y=1030 puts the menu at
                // 420, bottom edge 1020.
                st.setLocation(7, dialog.getY() - 610);
                st.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                st.setVisible(true);
                st.pack();
                st.setResizable(false);
                // Set after pack, so the packed size is replaced by a fixed 420x600.
                st.setSize(420, 600);
                // An alpha of 235 out of 255 asks for a slightly translucent window background.
                st.setBackground(new Color(220, 233, 250, 235));
                LineBorder line = new LineBorder(new Color(0, 40, 108), 1, true);
                ((JPanel) st.getContentPane()).setBorder(line);
                System.gc();
            }
        });
        
        dialog.setContentPane(button);
        dialog.setUndecorated(true);
        dialog.pack();
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setAlwaysOnTop(true);
        dialog.setAutoRequestFocus(false);
        dialog.setFocusable(false);
        dialog.setVisible(true);
        // Puts the dialog's top 50 pixels above the screen bottom; a 1080-pixel-high screen gives
        // y=1030.
        dialog.setLocation(1, ((int) screenSize.getHeight()) - 50);
        
        // The true flag makes a daemon timer, so it doesn't keep the JVM alive. First run after
        // 200 ms, then every 5000 ms, and toFront is passed to invokeLater so it runs on the event
        // thread.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override public void run() {
                SwingUtilities.invokeLater(dialog::toFront);
            }
        }, 200, 5000);
    }
}
