package ch.psi.mxsc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Draws a puck with its 5 inner and 11 outer sample positions, and keeps where it was drawn.
 */
public class PuckGraphics {
    final Puck puck;
    final SampleGraphics[] sampleGraphics;
    Point drawPosition;
    int drawSize;

    /**
     * basePlateGraphics is the plate the puck is drawn on, or null for a puck drawn on its own.
     */
    public PuckGraphics(Puck puck, BasePlateGraphics basePlateGraphics) {
        this.puck = puck;
        sampleGraphics = Arrays.stream(puck.getSamples()).map(SampleGraphics::new).toArray(SampleGraphics[]::new);
    }

    public Point getDrawPosition() {
        return drawPosition;
    }

    public int getDrawSize() {
        return drawSize;
    }

    /**
     * Draws a circle of the rectangle's smaller side, centred in it.
     */
    public void draw(Graphics2D g, Rectangle plotRect, boolean drawBackground, boolean drawIds, boolean drawSamples) {
        drawSize = Math.min(plotRect.width, plotRect.height);
        drawPosition = new Point((int) plotRect.getCenterX(), (int) plotRect.getCenterY());
        int x = drawPosition.x - drawSize / 2;
        int y = drawPosition.y - drawSize / 2;
        if (drawBackground) {
            g.setColor(Color.LIGHT_GRAY);
            g.fillOval(x, y, drawSize, drawSize);
        }
        g.setColor(puck.isSelected() ? Color.ORANGE : Color.DARK_GRAY);
        g.drawOval(x, y, drawSize, drawSize);
        for (int i = 0; i < sampleGraphics.length; i++) {
            SampleGraphics sample = sampleGraphics[i];
            boolean inner = i < 5;
            double radius = drawSize * (inner ? 0.2 : 0.38);
            double angle = 2 * Math.PI * (inner ? i : i - 5) / (inner ? 5 : 11);
            sample.drawPosition = new Point((int) (drawPosition.x + radius * Math.sin(angle)), (int) (drawPosition.y - radius * Math.cos(angle)));
            sample.drawSize = (int) (drawSize * 0.16);
            if (drawSamples) {
                sample.draw(g, drawIds);
            }
        }
    }
}
