// Stand-in for the host control framework's device: holds a state and tells listeners of changes.
package ch.psi.pshell.device;

import ch.psi.utils.State;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class Device {
    State state;
    final List<BiConsumer<State, State>> listeners = new ArrayList<>();

    public State getState() {
        return state;
    }

    /**
     * Tells each listener the new and the former state when the state changes.
     */
    protected void setState(State state) {
        State former = this.state;
        this.state = state;
        if (state != former) {
            for (BiConsumer<State, State> listener : listeners) {
                listener.accept(state, former);
            }
        }
    }

    public void addListener(BiConsumer<State, State> listener) {
        listeners.add(listener);
    }

    public void removeListener(BiConsumer<State, State> listener) {
        listeners.remove(listener);
    }
}
