// Stand-in for the host control framework's device panel: shows one device and follows its state.
package ch.psi.pshell.swing;

import ch.psi.pshell.device.Device;
import ch.psi.utils.State;
import java.util.function.BiConsumer;
import javax.swing.JPanel;

public class DevicePanel extends JPanel {
    Device device;
    final BiConsumer<State, State> stateListener = this::onDeviceStateChanged;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        if (this.device != null) {
            this.device.removeListener(stateListener);
        }
        this.device = device;
        if (device != null) {
            device.addListener(stateListener);
        }
    }

    protected void onDeviceStateChanged(State state, State former) {
    }
}
