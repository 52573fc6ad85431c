/*
 * Draws one sample position at the centre and size that PuckGraphics.draw stores in it. It must
 * therefore be drawn only after such a draw has set drawPosition. The colour shows selection, and
 * filling shows presence.
 */
package ch.psi.mxsc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Draws a sample position where its puck placed it: filled when a sample is present, else outlined.
 */
public class SampleGraphics {
    final Sample sample;
    Point drawPosition;
    int drawSize;

    SampleGraphics(Sample sample) {
        this.sample = sample;
    }

    public Point getDrawPosition() {
        return drawPosition;
    }

    public int getDrawSize() {
        return drawSize;
    }

    void draw(Graphics2D g, boolean drawId) {
        // The centre is turned into the oval's top-left corner: centre (100, 50) with size 16
        // gives (92, 42).
        int x = drawPosition.x - drawSize / 2;
        int y = drawPosition.y - drawSize / 2;
        g.setColor(sample.isSelected() ? Color.ORANGE : Color.GRAY);
        if (sample.isPresent()) {
            g.fillOval(x, y, drawSize, drawSize);
        } else {
            g.drawOval(x, y, drawSize, drawSize);
        }
        if (drawId) {
            String id = String.valueOf(sample.getNumber());
            g.setColor(Color.BLACK);
            // The number is centred horizontally, and its baseline is lowered by half the ascent
            // to centre it vertically.
            g.drawString(id, drawPosition.x - g.getFontMetrics().stringWidth(id) / 2, drawPosition.y + g.getFontMetrics().getAscent() / 2);
        }
    }
}
