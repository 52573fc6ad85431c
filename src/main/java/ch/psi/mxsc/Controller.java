package ch.psi.mxsc;

import java.util.logging.Logger;

/**
 * Receives the presses that the panels report. Nothing else reacts to them, so each is logged.
 */
public class Controller {
    static final Controller instance = new Controller();

    public static Controller getInstance() {
        return instance;
    }

    void log(String event) {
        Logger.getLogger(Controller.class.getName()).info(event);
    }

    public void onSamplePressed(Sample sample) {
        log("Sample pressed: " + sample);
    }

    public void onPuckPressed(Puck puck) {
        log("Puck pressed: " + puck);
    }

    public void onPuckReleased(Puck puck) {
        log("Puck released: " + puck);
    }

    public void onPlatePressed(BasePlate basePlate) {
        log("Plate pressed");
    }

    public void onPlateReleased(BasePlate basePlate) {
        log("Plate released");
    }
}
