package ch.psi.mxsc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * Draws a base plate with its 6 pucks on a ring, and keeps where each puck and sample was drawn.
 */
public class BasePlateGraphics {
    final PuckGraphics[] puckGraphics;

    public enum DrawMode {
        center, fill
    }

    public BasePlateGraphics(BasePlate basePlate) {
        puckGraphics = Arrays.stream(basePlate.getPucks()).map(puck -> new PuckGraphics(puck, this)).toArray(PuckGraphics[]::new);
    }

    /**
     * In center mode the plate is a circle of the rectangle's smaller side, in fill mode it is
     * stretched over the whole rectangle. An image is drawn scaled into the plate's bounds.
     */
    public void draw(Graphics2D g, Rectangle plotRect, boolean drawBackground, boolean selectedPucksOnly, boolean drawSamples, DrawMode mode, BufferedImage image) {
        Rectangle r = plotRect;
        if (mode == DrawMode.center) {
            int size = Math.min(plotRect.width, plotRect.height);
            r = new Rectangle((int) plotRect.getCenterX() - size / 2, (int) plotRect.getCenterY() - size / 2, size, size);
        }
        if (drawBackground) {
            g.setColor(Color.LIGHT_GRAY);
            g.fillOval(r.x, r.y, r.width, r.height);
        }
        if (image != null) {
            g.drawImage(image, r.x, r.y, r.width, r.height, null);
        }
        g.setColor(Color.DARK_GRAY);
        g.drawOval(r.x, r.y, r.width, r.height);
        int width = (int) (r.width * 0.3);
        int height = (int) (r.height * 0.3);
        for (int i = 0; i < puckGraphics.length; i++) {
            PuckGraphics puck = puckGraphics[i];
            double angle = 2 * Math.PI * i / puckGraphics.length;
            Rectangle puckRect = new Rectangle((int) (r.getCenterX() + 0.32 * r.width * Math.sin(angle)) - width / 2,
                    (int) (r.getCenterY() - 0.32 * r.height * Math.cos(angle)) - height / 2, width, height);
            puck.draw(g, puckRect, false, false, drawSamples && (!selectedPucksOnly || puck.puck.isSelected()));
        }
    }
}
