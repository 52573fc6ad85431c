/*
 * Models a plate of six pucks and the one sample that can be out of it at a time. The constructor
 * builds the pucks, and each puck builds its sixteen samples, so a plate always holds 96
 * positions. Selection lookups scan the pucks or the flattened sample array. loadSample and
 * unloadSample move presence between a position and loadedSample, and set the state to Busy and
 * then back to Ready, so state listeners see each call.
 */
package ch.psi.mxsc;

import ch.psi.pshell.device.Device;
import ch.psi.utils.State;

import java.util.Arrays;

/**
 * A base plate of 6 pucks, with one sample at a time loaded from it.
 */
public class BasePlate extends Device {
    final Puck[] pucks = new Puck[6];
    Sample loadedSample;

    public BasePlate() {
        for (int i = 0; i < pucks.length; i++) {
            pucks[i] = new Puck(this, i + 1);
        }
        // The state starts out null, so this is a change from null to Ready.
        setState(State.Ready);
    }

    public Puck[] getPucks() {
        return pucks;
    }

    Sample[] getSamples() {
        // A new array is built on each call, ordered by puck and then by sample: sample 1 of puck
        // 2 is at index 16.
        return Arrays.stream(pucks).flatMap(puck -> Arrays.stream(puck.getSamples())).toArray(Sample[]::new);
    }

    public Puck getSelectedPuck() {
        // Exclusive selection keeps at most one puck selected, but non-exclusive toggling can
        // select several, and then the lowest-numbered one is returned.
        return Arrays.stream(pucks).filter(Puck::isSelected).findFirst().orElse(null);
    }

    public Sample getSelectedSample() {
        return Arrays.stream(getSamples()).filter(Sample::isSelected).findFirst().orElse(null);
    }

    public void resetSelection() {
        for (Puck puck : pucks) {
            // Fields are written directly, so no other selection is touched on the way.
            puck.selected = false;
        }
        for (Sample sample : getSamples()) {
            sample.selected = false;
        }
    }

    public Sample getLoadedSample() {
        return loadedSample;
    }

    /**
     * Takes the given sample out of its position.
     */
    public void loadSample(Sample sample) throws Exception {
        // Busy is set before the checks, so a refused call also reports Busy and then Ready, and
        // finally always restores Ready.
        setState(State.Busy);
        try {
            if (sample == null) {
                throw new Exception("No sample given");
            }
            if (!sample.isPresent()) {
                throw new Exception("No sample in position " + sample);
            }
            if (loadedSample != null) {
                throw new Exception("Sample " + loadedSample + " is already loaded");
            }
            sample.present = false;
            loadedSample = sample;
        } finally {
            setState(State.Ready);
        }
    }

    /**
     * Puts the loaded sample into the given empty position.
     */
    public void unloadSample(Sample position) throws Exception {
        setState(State.Busy);
        try {
            if (position == null) {
                throw new Exception("No position given");
            }
            if (loadedSample == null) {
                throw new Exception("No sample loaded");
            }
            if (position.isPresent()) {
                throw new Exception("Position " + position + " is not empty");
            }
            // Any empty position can take the sample, not only the one it came from.
            position.present = true;
            loadedSample = null;
        } finally {
            setState(State.Ready);
        }
    }
}
