package ch.psi.mxsc;

import ch.psi.pshell.imaging.Source;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the host program's part: shows a BasePlatePanel on a new plate.
 * Arguments: [mode] [selection mode] [image file], by default horizontal Samples.
 */
public class BasePlatePanelExample {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            BasePlatePanel panel = new BasePlatePanel();
            panel.setMode(BasePlatePanel.Mode.valueOf(args.length > 0 ? args[0] : "horizontal"));
            panel.setSelectionMode(BasePlatePanel.SelectionMode.valueOf(args.length > 1 ? args[1] : "Samples"));
            BasePlate plate = new BasePlate();
            if (panel.getMode() == BasePlatePanel.Mode.puck) {
                // The puck layout shows only the selected puck: choosing it is the host's part.
                plate.getPucks()[0].setSelected(true);
            }
            panel.setDevice(plate);
            if (args.length > 2) {
                Source source = new Source(new File(args[2]));
                panel.setCameraView(source);
                source.update();
            }
            JFrame frame = new JFrame("Base plate");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(panel);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
    }
}
