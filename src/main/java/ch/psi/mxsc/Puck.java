/*
 * Holds a puck's sixteen sample positions and its selection flag, and links back to its plate.
 * Selection rules are kept among the plate's pucks: exclusive selecting goes through the plate's
 * puck array, and non-exclusive toggling changes only this puck.
 */
package ch.psi.mxsc;

/**
 * A puck of 16 sample positions: 5 on an inner ring and 11 on an outer ring.
 */
public class Puck {
    final BasePlate basePlate;
    final int number;
    final Sample[] samples = new Sample[16];
    boolean selected;

    Puck(BasePlate basePlate, int number) {
        this.basePlate = basePlate;
        this.number = number;
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new Sample(this, i + 1);
        }
    }

    public BasePlate getBasePlate() {
        return basePlate;
    }

    public int getNumber() {
        return number;
    }

    public Sample[] getSamples() {
        return samples;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selecting deselects the plate's other pucks.
     */
    public void setSelected(boolean value) {
        if (value) {
            // This clears this puck too, and the line below sets it again.
            for (Puck puck : basePlate.getPucks()) {
                puck.selected = false;
            }
        }
        selected = value;
    }

    public void toggleSelected(boolean exclusive) {
        if (exclusive) {
            setSelected(!selected);
        } else {
            // Other pucks keep their flags here, so several can end up selected.
            selected = !selected;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(number);
    }
}
