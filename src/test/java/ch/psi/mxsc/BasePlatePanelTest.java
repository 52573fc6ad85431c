/*
 * Tests the panel, the plate and the selection rules together. Each test shows a panel on its own
 * plate at 400x300 and paints it into an image. That paint records where pucks and samples were
 * drawn. Mouse presses are then dispatched at those recorded points, and the tests check the
 * plate's selection, its loaded sample and its state, what the Controller logs, and pixel colours.
 */
package ch.psi.mxsc;

import static org.junit.jupiter.api.Assertions.*;

import ch.psi.pshell.imaging.Source;
import ch.psi.utils.State;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Joins a BasePlatePanel to a BasePlate as the example does, paints it at 400x300 and presses
 * where things were drawn.
 */
class BasePlatePanelTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from a plate with no selection
     * and all samples present.
     */
    final BasePlate plate = new BasePlate();

    BasePlatePanel show(BasePlatePanel panel, BasePlatePanel.Mode mode, BasePlatePanel.SelectionMode selectionMode) {
        panel.setMode(mode);
        panel.setSelectionMode(selectionMode);
        panel.setDevice(plate);
        // The panel has no frame here, so its size is set by hand. The paint that follows records
        // the draw positions that onPlate and inPuckView read.
        panel.setSize(400, 300);
        paint(panel);
        return panel;
    }

    BasePlatePanel show(BasePlatePanel.Mode mode, BasePlatePanel.SelectionMode selectionMode) {
        return show(new BasePlatePanel(), mode, selectionMode);
    }

    static BufferedImage paint(JComponent panel) {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The clip covers the whole image, unlike the partial clip in the circle test.
        g.setClip(0, 0, 400, 300);
        panel.paint(g);
        return image;
    }

    /**
     * Presses at p with the left button, or the popup trigger, then paints again.
     */
    static void press(BasePlatePanel panel, Point p, boolean popup) {
        // The popup flag and button 3 go together, and the menu tests rely on that to open the
        // sample menu.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
        // Painting again updates the recorded positions after a press changes what is shown, for
        // example the puck view after a puck is selected.
        paint(panel);
    }

    static Point onPlate(BasePlatePanel panel, int puck) {
        // Numbers are 1-based as shown to the user: puck 3 is at index 2.
        return panel.basePlateGraphics.puckGraphics[puck - 1].getDrawPosition();
    }

    static Point inPuckView(BasePlatePanel panel, int sample) {
        return panel.puckGraphics.sampleGraphics[sample - 1].getDrawPosition();
    }

    Sample sample(int puck, int sample) {
        return plate.getPucks()[puck - 1].getSamples()[sample - 1];
    }

    /**
     * Returns what the Controller logs while run runs.
     */
    static List<String> logged(Runnable run) {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // This is the same logger name that Controller.log writes to.
        Logger logger = Logger.getLogger(Controller.class.getName());
        logger.addHandler(handler);
        try {
            run.run();
        } finally {
            // The handler is removed in finally, so a failed assertion inside run doesn't leave it
            // collecting messages.
            logger.removeHandler(handler);
        }
        return logged;
    }

    @Test
    void selectsByMouseAndTellsTheController() {
        // A one-element array lets the anonymous subclass count repaints.
        int[] repaints = {0};
        BasePlatePanel panel = show(new BasePlatePanel() {
            @Override
            public void repaint() {
                repaints[0]++;
            }
        }, BasePlatePanel.Mode.horizontal, BasePlatePanel.SelectionMode.Samples);
        // Pressing puck 3's centre on the plate and then sample 7 in the puck view must log
        // exactly these two messages, in this order.
        assertEquals(List.of("Puck pressed: 3", "Sample pressed: 3-7"), logged(() -> {
            press(panel, onPlate(panel, 3), false);
            assertSame(plate.getPucks()[2], plate.getSelectedPuck());
            press(panel, inPuckView(panel, 7), false);
            assertSame(sample(3, 7), plate.getSelectedSample());
        }));

        repaints[0] = 0;
        // The corner point (399, 1) lies outside the plate circle. A press there is expected to
        // clear both selections with a single repaint.
        press(panel, new Point(399, 1), false);
        assertNull(plate.getSelectedPuck());
        assertNull(plate.getSelectedSample());
        assertEquals(1, repaints[0]);
        // Once the selection is cleared, presses where sample 7 and the puck view were drawn are
        // expected to select nothing.
        press(panel, inPuckView(panel, 7), false);
        assertNull(plate.getSelectedSample());
        press(panel, panel.puckGraphics.getDrawPosition(), false);
        assertNull(plate.getSelectedPuck());
    }

    @Test
    void selectsByCallAndTellsTheController() {
        BasePlatePanel panel = show(BasePlatePanel.Mode.horizontal, BasePlatePanel.SelectionMode.Samples);
        // A call is expected to log the same message as a mouse press on puck 4.
        assertEquals(List.of("Puck pressed: 4"), logged(() -> panel.selectPuck(plate.getPucks()[3])));
        assertSame(plate.getPucks()[3], plate.getSelectedPuck());
        panel.selectSample(sample(4, 2));
        assertSame(sample(4, 2), plate.getSelectedSample());
        // Clearing the puck is expected to clear the sample selected in it too.
        panel.selectPuck(null);
        assertNull(plate.getSelectedPuck());
        assertNull(plate.getSelectedSample());

        // With selection mode None, calls are expected to select nothing, just as presses do.
        panel.setSelectionMode(BasePlatePanel.SelectionMode.None);
        panel.selectPuck(plate.getPucks()[0]);
        panel.selectSample(sample(1, 1));
        assertNull(plate.getSelectedPuck());
        assertNull(plate.getSelectedSample());
    }

    @Test
    void loadsAndUnloadsFromTheSampleMenu() {
        List<State> states = new ArrayList<>();
        BasePlatePanel panel = show(new BasePlatePanel() {
            @Override
            protected void onDeviceStateChanged(State state, State former) {
                // This records the states that loadSample reports once setDevice has attached the
                // panel. The plate is already Ready before that, so no Ready arrives first.
                states.add(state);
            }
        }, BasePlatePanel.Mode.horizontal, BasePlatePanel.SelectionMode.Samples);
        press(panel, onPlate(panel, 1), false);
        press(panel, inPuckView(panel, 2), false);
        Point position = inPuckView(panel, 3);
        // Sample 3 is present and nothing is loaded, so the popup is expected to offer load only.
        press(panel, position, true);
        assertTrue(panel.menuLoadSample.isEnabled());
        assertFalse(panel.menuUnloadSample.isEnabled());
        panel.menuLoadSample.doClick();
        assertSame(sample(1, 3), plate.getLoadedSample());
        assertFalse(sample(1, 3).isPresent());
        assertEquals(List.of(State.Busy, State.Ready), states);

        // The position is now empty and a sample is loaded, so the same popup is expected to offer
        // unload only.
        press(panel, position, true);
        assertFalse(panel.menuLoadSample.isEnabled());
        assertTrue(panel.menuUnloadSample.isEnabled());
        panel.menuUnloadSample.doClick();
        assertNull(plate.getLoadedSample());
        assertTrue(sample(1, 3).isPresent());
    }

    @Test
    void drawsAndHitTestsEveryLayout() {
        for (BasePlatePanel.Mode mode : BasePlatePanel.Mode.values()) {
            plate.resetSelection();
            // Puck 2 is selected first because the puck layout shows only the selected puck.
            plate.getPucks()[1].setSelected(true);
            BasePlatePanel panel = show(mode, BasePlatePanel.SelectionMode.Samples);
            // In single mode the samples are drawn on the plate itself. In every other mode they
            // are read from the panel's puck view.
            PuckGraphics puck = (mode == BasePlatePanel.Mode.single) ? panel.basePlateGraphics.puckGraphics[1] : panel.puckGraphics;
            Point position = puck.sampleGraphics[0].getDrawPosition();
            // Sample 2-1 is present and unselected, so SampleGraphics fills it in GRAY at its
            // centre.
            assertEquals(Color.GRAY.getRGB(), paint(panel).getRGB(position.x, position.y), mode.name());
            press(panel, position, false);
            assertSame(sample(2, 1), plate.getSelectedSample(), mode.name());
        }
        BasePlatePanel panel = show(BasePlatePanel.Mode.puck, BasePlatePanel.SelectionMode.Samples);
        // After switching from puck mode, a fresh paint must record the plate positions before a
        // press on puck 3 can hit.
        panel.setMode(BasePlatePanel.Mode.horizontal);
        paint(panel);
        press(panel, onPlate(panel, 3), false);
        assertSame(plate.getPucks()[2], plate.getSelectedPuck());
    }

    @Test
    void showsTheCameraFrameUnderThePlateInSingleMode(@TempDir Path dir) throws Exception {
        File file = dir.resolve("frame.png").toFile();
        BufferedImage frame = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        frame.setRGB(0, 0, Color.RED.getRGB());
        ImageIO.write(frame, "png", file);
        BasePlatePanel panel = show(BasePlatePanel.Mode.single, BasePlatePanel.SelectionMode.Samples);
        Source source = new Source(file);
        panel.setCameraView(source);
        source.update();
        // The 1x1 red frame is scaled over the plate's bounds, so the centre (200, 150) turns red.
        assertEquals(Color.RED.getRGB(), paint(panel).getRGB(200, 150));

        File notAnImage = Files.writeString(dir.resolve("frame.txt"), "text").toFile();
        Source broken = new Source(notAnImage);
        panel.setCameraView(broken);
        source.update();
        broken.update();
        // After the switch, neither the old source's frame nor the broken file's error is expected
        // to leave an image, so the centre shows the LIGHT_GRAY background.
        assertEquals(Color.LIGHT_GRAY.getRGB(), paint(panel).getRGB(200, 150));
    }

    @Test
    void overlappedPuckKeepsOneSizeAndHidesThePlateSamples() {
        plate.getPucks()[0].setSelected(true);
        BasePlatePanel panel = show(BasePlatePanel.Mode.overlapped, BasePlatePanel.SelectionMode.Samples);
        int size = panel.puckGraphics.getDrawSize();
        // The puck view is expected to be 1.5 times the plate's puck, truncated: 90 gives 135.
        assertEquals((int) (1.5 * panel.basePlateGraphics.puckGraphics[0].getDrawSize()), size);
        paint(panel);
        paint(panel);
        // Repeated paints must not change the size, for example by scaling an already scaled size
        // again.
        assertEquals(size, panel.puckGraphics.getDrawSize());
        // Pressing a plate sample behind the overlapped puck view is expected to select nothing.
        press(panel, panel.basePlateGraphics.puckGraphics[0].sampleGraphics[0].getDrawPosition(), false);
        assertNull(plate.getSelectedSample());
    }

    @Test
    void loadAndUnloadRefuseWithAReason() throws Exception {
        // Each call hits a different check. loadSample checks null, then presence, then an already
        // loaded sample. unloadSample checks null, then an occupied position, then no loaded
        // sample.
        assertEquals("No sample given", assertThrows(Exception.class, () -> plate.loadSample(null)).getMessage());
        plate.loadSample(sample(1, 1));
        assertEquals("No sample in position 1-1", assertThrows(Exception.class, () -> plate.loadSample(sample(1, 1))).getMessage());
        assertEquals("Sample 1-1 is already loaded", assertThrows(Exception.class, () -> plate.loadSample(sample(1, 3))).getMessage());
        assertEquals("No position given", assertThrows(Exception.class, () -> plate.unloadSample(null)).getMessage());
        assertEquals("Position 1-3 is not empty", assertThrows(Exception.class, () -> plate.unloadSample(sample(1, 3))).getMessage());
        plate.unloadSample(sample(1, 1));
        assertEquals("No sample loaded", assertThrows(Exception.class, () -> plate.unloadSample(sample(1, 1))).getMessage());
        // Refused calls still end in Ready because of the finally blocks.
        assertEquals(State.Ready, plate.getState());
    }

    @Test
    void selectionIsExclusiveAndToggles() {
        sample(1, 1).setSelected(true);
        // Selecting 2-5 clears 1-1, because Sample.setSelected clears every sample of the plate
        // first.
        sample(2, 5).setSelected(true);
        assertFalse(sample(1, 1).isSelected());
        // A non-exclusive toggle leaves 2-5 alone, so two samples end up selected.
        sample(1, 1).toggleSelected(false);
        assertTrue(sample(1, 1).isSelected() && sample(2, 5).isSelected());
        // An exclusive toggle clears both earlier selections. A second exclusive toggle of 3-3
        // then deselects it.
        sample(3, 3).toggleSelected(true);
        assertTrue(sample(3, 3).isSelected());
        assertFalse(sample(1, 1).isSelected() || sample(2, 5).isSelected());
        sample(3, 3).toggleSelected(true);
        assertNull(plate.getSelectedSample());

        BasePlatePanel panel = show(BasePlatePanel.Mode.horizontal, BasePlatePanel.SelectionMode.Samples);
        // With TOGGLE_SELECTION set, pressing puck 5 after puck 4 is expected to leave only 5
        // selected, and pressing 5 again to deselect it.
        panel.TOGGLE_SELECTION = true;
        press(panel, onPlate(panel, 4), false);
        press(panel, onPlate(panel, 5), false);
        assertSame(plate.getPucks()[4], plate.getSelectedPuck());
        press(panel, onPlate(panel, 5), false);
        assertNull(plate.getSelectedPuck());
    }

    @Test
    void selectionModeDecidesWhatAPressSelects() {
        BasePlatePanel panel = show(BasePlatePanel.Mode.single, BasePlatePanel.SelectionMode.None);
        Point position = panel.basePlateGraphics.puckGraphics[3].sampleGraphics[0].getDrawPosition();
        // The point is sample 1 of puck 4 as drawn on the plate in single mode.
        press(panel, position, false);
        assertNull(plate.getSelectedPuck());
        assertNull(plate.getSelectedSample());

        panel.setSelectionMode(BasePlatePanel.SelectionMode.Pucks);
        // In Pucks mode a press on a sample is expected to select its puck but no sample.
        press(panel, position, false);
        assertSame(plate.getPucks()[3], plate.getSelectedPuck());
        assertNull(plate.getSelectedSample());
    }

    @Test
    void circlePanelIsAFilledCircle() {
        CirclePanel panel = new CirclePanel();
        panel.setSize(400, 300);
        BufferedImage image = paint(panel);
        // The centre is inside the filled circle, and the corner (2, 2) is outside it.
        assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(200, 150));
        assertNotEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(2, 2));
        BufferedImage partial = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = partial.createGraphics();
        // Only the lower-right quarter is painted. The circle is still expected to cover (250,
        // 200), so its size follows the panel's size and not the clip.
        g.setClip(200, 150, 200, 150);
        panel.paint(g);
        assertEquals(Color.LIGHT_GRAY.getRGB(), partial.getRGB(250, 200));
    }
}
