package ch.psi.mxsc;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel painted as a filled circle
 */
public class CirclePanel extends JPanel{
    /**
     * Sized from the panel, so a partial repaint draws the same circle. The -1 keeps the outline
     * inside it.
     */
    @Override
    protected void paintComponent(Graphics g) {        
        g.setColor(Color.LIGHT_GRAY);
        g.fillOval(0, 0, getWidth() - 1, getHeight() - 1);
        g.setColor(Color.DARK_GRAY);
        g.drawOval(0, 0, getWidth() - 1, getHeight() - 1);
    }
}
