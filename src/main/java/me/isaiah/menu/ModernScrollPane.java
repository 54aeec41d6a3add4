package me.isaiah.menu;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane that holds the menu's program list
 */
public class ModernScrollPane extends JScrollPane {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;

    public ModernScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }

}
