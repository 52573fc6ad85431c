// Stand-in for the host control framework's Swing helpers: only the call the project makes.
package ch.psi.utils.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

public class SwingUtils {
    public static void showException(Component parent, Exception ex) {
        JOptionPane.showMessageDialog(parent, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
