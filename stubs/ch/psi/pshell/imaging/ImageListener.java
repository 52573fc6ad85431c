// Stand-in for the host control framework's image listener.
package ch.psi.pshell.imaging;

import java.awt.image.BufferedImage;

public interface ImageListener {
    void onImage(Object origin, BufferedImage image, Data data);

    void onError(Object origin, Exception ex);
}
