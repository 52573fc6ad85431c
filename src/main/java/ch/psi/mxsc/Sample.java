package ch.psi.mxsc;

/**
 * A sample position of a puck, named by puck and sample number (e.g. 3-7).
 */
public class Sample {
    final Puck puck;
    final int number;
    boolean present = true;
    boolean selected;

    Sample(Puck puck, int number) {
        this.puck = puck;
        this.number = number;
    }

    public Puck getPuck() {
        return puck;
    }

    public int getNumber() {
        return number;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selecting deselects all other samples of the plate.
     */
    public void setSelected(boolean value) {
        if (value) {
            for (Sample sample : puck.getBasePlate().getSamples()) {
                sample.selected = false;
            }
        }
        selected = value;
    }

    public void toggleSelected(boolean exclusive) {
        if (exclusive) {
            setSelected(!selected);
        } else {
            selected = !selected;
        }
    }

    @Override
    public String toString() {
        return puck + "-" + number;
    }
}
