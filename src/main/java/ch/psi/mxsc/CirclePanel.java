package ch.psi.mxsc;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel painted as a filled circle
 */
public class CirclePanel extends JPanel{
    /**
     * Sized from the clip bounds, so the oval follows the repainted area. The -1 keeps the outline
     * inside it.
     */
    @Override
    protected void paintComponent(Graphics g) {        
        g.setColor(Color.LIGHT_GRAY);
        g.fillOval(0, 0, g.getClipBounds().width - 1, g.getClipBounds().height - 1);
        g.setColor(Color.DARK_GRAY);
        g.drawOval(0, 0, g.getClipBounds().width - 1, g.getClipBounds().height - 1);
    }
}
