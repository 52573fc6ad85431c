/*
 * Draws a BasePlate device in a Swing panel, alone or next to an enlarged view of its selected
 * puck, and turns mouse input on it into selection changes, a sample popup menu and calls to the
 * Controller. Each paint works out where the plate and the puck view go and records them in
 * platePlotRect and puckPlotRect. getSample and getPuck then hit-test against those rectangles and
 * against the draw positions that the graphics objects kept from that paint, so clicks match what
 * was last drawn. setDevice and setMode rebuild the plate graphics, and createPuckGraphics builds
 * the puck graphics lazily during paint. In single mode, frames from a camera Source attached by
 * setCameraView are drawn with the plate.
 */
package ch.psi.mxsc;

import ch.psi.pshell.device.Device;
import ch.psi.pshell.imaging.Data;
import ch.psi.pshell.imaging.ImageListener;
import ch.psi.pshell.imaging.Source;
import ch.psi.pshell.swing.DevicePanel;
import ch.psi.utils.State;
import ch.psi.utils.swing.SwingUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class BasePlatePanel extends DevicePanel {
    /**
     * Built once in the constructor; onSamplePopupMenu enables its two items for the clicked
     * sample each time before showing it.
     */
    JPopupMenu samplePopupMenu;
    JMenuItem menuLoadSample;
    JMenuItem menuUnloadSample;
    /**
     * Set by onSamplePopupMenu just before the menu is shown, and read by the Load and Unload
     * actions.
     */
    Sample popupSample;

    /**
     * Null in puck mode or while there is no device; setDevice and setMode rebuild it.
     */
    BasePlateGraphics basePlateGraphics;
    /**
     * Graphics for the separate view of the selected puck, kept across paints by
     * createPuckGraphics while the same puck stays selected.
     */
    PuckGraphics puckGraphics;
    
    /**
     * When true, presses toggle the selection of a sample or puck; when false, presses set it, and
     * a press on empty plate area resets the whole selection.
     */
    boolean TOGGLE_SELECTION=false;
    
    /**
     * Creates new form BasePlatePanel
     */
    public BasePlatePanel() {
        initComponents();
        // Field initializers run before the constructor body, so mouseAdapter is already built
        // here.
        addMouseListener(mouseAdapter);

        samplePopupMenu = new JPopupMenu();
        menuLoadSample = new JMenuItem("Load");
        menuLoadSample.addActionListener((ActionEvent e) -> {
            try {
                // A failure to load is shown in a dialog over this panel instead of being thrown.
                getDevice().loadSample(popupSample);
            } catch (Exception ex) {
                SwingUtils.showException(this, ex);
            }
        });
        menuUnloadSample = new JMenuItem("Unload");
        // Both items act on the sample that was right-clicked, not on the selected one.
        menuUnloadSample.addActionListener((ActionEvent e) -> {
            try {
                getDevice().unloadSample(popupSample);
            } catch (Exception ex) {
                SwingUtils.showException(this, ex);
            }
        });
        samplePopupMenu.add(menuLoadSample);
        samplePopupMenu.add(menuUnloadSample);
    }

    @Override
    public BasePlate getDevice() {
        return (BasePlate) super.getDevice();
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        // setMode sets the plate graphics again in the same way. In puck mode there are none, and
        // hit-testing falls back to the selected puck.
        if (mode == Mode.puck) {
            basePlateGraphics = null;
        } else {
            basePlateGraphics = (device == null) ? null : new BasePlateGraphics((BasePlate) device);
        }
    }

    /**
     * setDevice reads this field, so the default decides whether a device set before setMode gets
     * plate graphics.
     */
    Mode mode = Mode.horizontal;

    public enum Mode {
        single, horizontal, vertical, overlapped, puck
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Repainting applies the new layout immediately; hit-testing keeps the old rectangles
        // until that paint happens.
        basePlateGraphics = ((mode == Mode.puck) || (getDevice() == null)) ? null : new BasePlateGraphics(getDevice());
        repaint();
    }

    static enum SelectionMode {
        Samples, Pucks, None
    }

    /**
     * With the default None, presses on samples or pucks change no selection.
     */
    SelectionMode selectionMode = SelectionMode.None;

    /**
     * Both are written by paint and read by hit-testing; puckPlotRect is non-null only when the
     * last paint drew a separate puck view.
     */
    Rectangle platePlotRect;
    Rectangle puckPlotRect;

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The form holds no child components; the gaps give a preferred size of 400 by 300 that
        // can stretch without limit.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /**
     * Any device state change triggers a repaint, so the drawing follows the device.
     */
    protected void onDeviceStateChanged(State state, State former) {
        repaint();
    }

    /**
     * The selected puck is compared by identity, so a new PuckGraphics is made only when a
     * different puck object is selected; with nothing selected puckGraphics becomes null.
     */
    void createPuckGraphics() {
        Puck selectedPuck = getDevice().getSelectedPuck();
        if (selectedPuck == null) {
            puckGraphics = null;
        } else if ((puckGraphics == null) || (puckGraphics.puck != selectedPuck)) {
            puckGraphics = new PuckGraphics(selectedPuck, null);
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (getDevice() != null) {
            Graphics2D g2d = (Graphics2D) g;
            Dimension size = this.getSize();
            // At 40 pixels or less in either direction nothing is drawn, and the plot rectangles
            // keep the values of the last paint that did draw.
            if ((size.width > 40) && (size.height > 40)) {
                // border 0 makes plotRect the whole panel, and borderPuck insets the puck view by
                // one pixel on each side.
                int border = 0;
                int borderPuck = 1;
                Rectangle plotRect = new Rectangle(border, border, size.width - 2 * border, size.height - 2 * border);
                Puck selectedPuck = getDevice().getSelectedPuck();

                // Cleared first so that a layout without a puck view leaves puckPlotRect null,
                // which hit-testing reads as no separate view.
                platePlotRect = null;
                puckPlotRect = null;
                switch (mode) {
                    case single:
                        platePlotRect = plotRect;
                        puckPlotRect = null;
                        // Single mode draws only the plate, centred, with the latest camera frame;
                        // the argument computed from img is true only while no frame is held.
                        basePlateGraphics.draw(g2d, platePlotRect, (img == null), false, true, BasePlateGraphics.DrawMode.center, img);
                        break;
                    case horizontal:
                        // Left half for the plate, right half for the puck: a 400 by 300 panel
                        // gives a plate at (0,0,200,300) and a puck view at (201,1,198,298).
                        platePlotRect = new Rectangle(plotRect.x, plotRect.y, plotRect.width / 2, plotRect.height);
                        basePlateGraphics.draw(g2d, platePlotRect, false, true, true, BasePlateGraphics.DrawMode.fill, null);
                        if (selectedPuck != null) {
                            puckPlotRect = new Rectangle(plotRect.x + plotRect.width / 2 + borderPuck, plotRect.y + borderPuck, plotRect.width / 2 - 2 * borderPuck, plotRect.height - 2 * borderPuck);
                            createPuckGraphics();
                            puckGraphics.draw(g2d, puckPlotRect, true, false, true);
                        }
                        break;
                    case vertical:
                        // Top half for the plate, bottom half for the puck: 400 by 300 gives
                        // (0,0,400,150) and (1,151,398,148).
                        platePlotRect = new Rectangle(plotRect.x, plotRect.y, plotRect.width, plotRect.height / 2);
                        basePlateGraphics.draw(g2d, platePlotRect, false, true, true, BasePlateGraphics.DrawMode.fill, null);
                        if (selectedPuck != null) {
                            puckPlotRect = new Rectangle(plotRect.x + borderPuck, plotRect.y + plotRect.height / 2 + borderPuck, plotRect.width - 2 * borderPuck, plotRect.height / 2 - 2 * borderPuck);
                            createPuckGraphics();
                            puckGraphics.draw(g2d, puckPlotRect, true, false, true);
                        }
                        break;
                    case overlapped:
                        // The plate box is 28% larger than the panel and shifted by 14% up and
                        // left, so it overhangs each edge equally: 400 by 300 gives
                        // (-56,-42,512,384).
                        platePlotRect = new Rectangle(plotRect.x - (int) (plotRect.width * .14), plotRect.y - (int) (plotRect.height * .14), (int) (plotRect.width * 1.28), (int) (plotRect.height * 1.28));
                        basePlateGraphics.draw(g2d, platePlotRect, false, true, false, BasePlateGraphics.DrawMode.fill, null);
                        if (selectedPuck != null) {
                            // The puck is drawn at 1.5 times the size it has on the plate just
                            // drawn, centred on the panel.
                            createPuckGraphics();
                            // The puck's number minus one indexes the plate's puck graphics, so
                            // numbers count from 1. A plate draw size of 60 gives 90, and around
                            // the centre (200,150) a box at (155,105,90,90).
                            int overlappedSize = (int) (1.5 * basePlateGraphics.puckGraphics[selectedPuck.getNumber() - 1].getDrawSize());
                            puckPlotRect = new Rectangle((int) (plotRect.getCenterX() - overlappedSize / 2), (int) (plotRect.getCenterY() - overlappedSize / 2), overlappedSize, overlappedSize);
                            puckGraphics.draw(g2d, puckPlotRect, true, false, true);
                        }
                        break;
                    case puck:
                        if (selectedPuck != null) {
                            // The puck view fills the panel less one pixel on each side, and no
                            // plate is drawn.
                            puckPlotRect = new Rectangle(plotRect.x + borderPuck, plotRect.y + borderPuck, plotRect.width - 2 * borderPuck, plotRect.height - 2 * borderPuck);
                            createPuckGraphics();
                            puckGraphics.draw(g2d, puckPlotRect, true, true, true);
                        }
                        break;
                }
            }
        }
    }
    /**
     * Latest camera frame; null before the first frame, after a source error and after each
     * setCameraView.
     */
    BufferedImage img;
    Source source;
    /**
     * Each frame or error updates img and repaints, so the single-mode drawing follows the source.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void onImage(Object origin, BufferedImage image, Data data) {
            img = image;
            repaint();
        }

        @Override
        public void onError(Object origin, Exception ex) {
            img = null;
            repaint();
        }
    };

    /**
     * The old source is detached before the new one is attached, so only one source feeds img;
     * passing null stops the camera view.
     */
    void setCameraView(Source source) {
        img = null;
        if (this.source != null) {
            this.source.removeListener(imageListener);
        }
        this.source = source;
        if (source != null) {
            source.addListener(imageListener);
        }
        repaint();

    }

    
    MouseAdapter mouseAdapter = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            checkMouseEvent(e, true);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            checkMouseEvent(e, false);
        }

        private void checkMouseEvent(MouseEvent e, boolean pressed) {
            // Events are ignored while the panel is disabled or has no device. A sample hit takes
            // precedence over a puck hit, and a puck hit over the plate.
            if (isEnabled() && (getDevice() != null)) {
                try {
                    Sample sample = getSample(e.getX(), e.getY());
                    Puck puck = getPuck(e.getX(), e.getY());

                    // The popup trigger is tested on both press and release because platforms
                    // differ on which of the two events carries it.
                    if (e.isPopupTrigger()) {
                        if (sample != null) {
                            onSamplePopupMenu(e, sample);
                        } else if ((puck != null)) {
                            onPuckPopupMenu(e, puck);
                        } else {
                            onBasePlatePopupMenu(e);
                        }
                    } else if ((pressed) && (e.getClickCount() % 2 == 0)) { //Non-standard, since double click should happen after button is released
                        if (sample != null) {
                            onSampleDoubleClicked(e, sample);
                        } else if ((puck != null)) {
                            onPuckDoubleClicked(e, puck);
                        }
                    } else if (e.getButton() == MouseEvent.BUTTON1) {
                        if (sample != null) {
                            if (pressed) {
                                onSamplePressed(e, sample);
                            } else {
                                onSampleReleased(e, sample);
                            }
                        } else if ((puck != null)) {
                            if (pressed) {
                                onPuckPressed(e, puck);
                            } else {
                                onPuckReleased(e, puck);
                            }
                        } else {
                            if (pressed) {
                                onPlatePressed(e);
                            } else {
                                onPlateReleased(e);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failure in any handler or Controller call is logged at WARNING and goes no
                    // further.
                    Logger.getLogger(BasePlatePanel.class.getName()).log(Level.WARNING, null, ex);
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Fires after a press and release at the same spot; when no sample is hit, the puck is
            // passed on even if it is null.
            if (isEnabled() && (getDevice() != null)) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    Sample sample = getSample(e.getX(), e.getY());
                    Puck puck = getPuck(e.getX(), e.getY());
                    if (sample != null) {
                        onSampleClicked(e, sample);
                    } else {
                        onPuckClicked(e, puck);
                    }
                }
            }
        }
    };

    /**
     * Tests the separate puck view first, when the last paint drew it, then the plate. Outside
     * single mode, only samples of selected pucks are candidates, and none on the overlapped plate,
     * matching what is drawn. A hit is a distance from the centre of at most half the draw size.
     */
    Sample getSample(int x, int y) {
        Point p = new Point(x, y);
        if (puckPlotRect != null) {
            // puckGraphics is set in the same paint that sets puckPlotRect, so it is available
            // whenever the rectangle is non-null.
            for (SampleGraphics sample : puckGraphics.sampleGraphics) {
                if (sample.getDrawPosition().distance(p) <= sample.getDrawSize() / 2) {
                    return sample.sample;
                }
            }
        }
        if ((basePlateGraphics != null) && (mode != Mode.overlapped)) {
            for (PuckGraphics puck : basePlateGraphics.puckGraphics) {
	        if ((mode != Mode.single) && (!puck.puck.isSelected())){ //Only selected puck is plotted
		   continue;
		}
                for (SampleGraphics sample : puck.sampleGraphics) {
                    if (sample.getDrawPosition().distance(p) <= sample.getDrawSize() / 2) {
                        return sample.sample;
                    }
                }
            }
        }
        return null;
    }

     /**
      * Tests the separate puck view first by distance from its centre. In puck mode a point
      * outside it still returns the selected puck; otherwise the plate's pucks are tested, and the
      * first within half its draw size wins.
      */
     Puck getPuck(int x, int y) {
        Point p = new Point(x, y);
        if ((puckPlotRect != null) && (puckGraphics.getDrawPosition().distance(p) <= puckGraphics.getDrawSize() / 2)) {
            return puckGraphics.puck;
        }
        if (mode == Mode.puck) {
            return getDevice().getSelectedPuck();
        } else {
            if (basePlateGraphics != null) {
                for (PuckGraphics puck : basePlateGraphics.puckGraphics) {
                    if (puck.getDrawPosition().distance(p) <= puck.getDrawSize() / 2) {
                        return puck.puck;
                    }
                }
            }
        }
        return null;
    }
     
    
     /**
      * Empty hook, like the other empty handlers below; a subclass in this package can override
      * it.
      */
     void onSampleClicked(MouseEvent e, Sample sample){
     }
     
     /**
      * Selects a sample without a mouse event, only in Samples mode; a null sample selects nothing
      * but is still passed to the Controller.
      */
     void selectSample(Sample sample) {
        if (getSelectionMode() == SelectionMode.Samples) {
            if (sample != null) {
                sample.setSelected(true);
            }
            Controller.getInstance().onSamplePressed(sample);
            repaint();
        }
    }
     
    /**
     * In Pucks mode a press on a sample acts as a press on the puck that holds it.
     */
    void onSamplePressed(MouseEvent e, Sample sample) {
        if (getSelectionMode() == SelectionMode.Samples) {
            if(TOGGLE_SELECTION){
                sample.toggleSelected(true);
            }
            else{
                sample.setSelected(true);                
            }
            repaint();
            Controller.getInstance().onSamplePressed(sample);
        } else if (getSelectionMode() == SelectionMode.Pucks) {
            onPuckPressed(e, sample.getPuck());
        }
    }

    void onSampleReleased(MouseEvent e, Sample sample) {
    }

    /**
     * Load is enabled only for a present sample while nothing is loaded, and Unload only for an
     * absent sample while a sample is loaded.
     */
    void onSamplePopupMenu(MouseEvent e, Sample sample) {
        popupSample = sample;
        menuLoadSample.setEnabled(sample.isPresent() && getDevice().getLoadedSample() == null);
        menuUnloadSample.setEnabled(!sample.isPresent() && getDevice().getLoadedSample() != null);
        samplePopupMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    void onSampleDoubleClicked(MouseEvent e, Sample sample) {
    }
    
     void onPuckClicked(MouseEvent e, Puck puck){
         
     }

    /**
     * Works in any selection mode but None; a null puck resets the device's whole selection, and
     * the Controller is told in both cases.
     */
    void selectPuck(Puck puck) {
        if (getSelectionMode() != SelectionMode.None) {
            if (puck != null) {
                puck.setSelected(true);
            } else {
                getDevice().resetSelection();
            }
            Controller.getInstance().onPuckPressed(puck);
            repaint();
        }
    }

    /**
     * The repaint comes before the Controller call, so the new selection is drawn even if that
     * call fails.
     */
    void onPuckPressed(MouseEvent e, Puck puck) {
        if (getSelectionMode() != SelectionMode.None) {
            if(TOGGLE_SELECTION){
                puck.toggleSelected(true);
            }
            else{
                puck.setSelected(true);                
            }            
            repaint();
            Controller.getInstance().onPuckPressed(puck);
        }
    }

    void onPuckReleased(MouseEvent e, Puck puck) {
        // Forwarded in every selection mode, unlike the press.
        Controller.getInstance().onPuckReleased(puck);
    }

    void onPlatePressed(MouseEvent e) {
	// With toggling off, a press on empty plate area deselects everything and repaints before the
	// Controller is told.
	if(!TOGGLE_SELECTION){
   	    getDevice().resetSelection();
   	    repaint();
	}
        Controller.getInstance().onPlatePressed(getDevice());
    }

    void onPlateReleased(MouseEvent e) {
        // Forwarded in every selection mode with the device itself, since no sample or puck was
        // hit.
        Controller.getInstance().onPlateReleased(getDevice());
    }
    
    void onPuckPopupMenu(MouseEvent e, Puck puck){
        
    }
    
    void onPuckDoubleClicked(MouseEvent e, Puck puck) {
    }
    

    void onBasePlatePopupMenu(MouseEvent e){
        
    }
}
