// Stand-in for the camera: each update reads one frame from an image file.
package ch.psi.pshell.imaging;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class Source {
    final File file;
    final List<ImageListener> listeners = new ArrayList<>();

    public Source(File file) {
        this.file = file;
    }

    public void addListener(ImageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ImageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands the frame read from the file to every listener, or the exception when it can't be read.
     */
    public void update() {
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                throw new IOException("Not an image: " + file);
            }
            for (ImageListener listener : listeners) {
                listener.onImage(this, image, new Data());
            }
        } catch (IOException ex) {
            for (ImageListener listener : listeners) {
                listener.onError(this, ex);
            }
        }
    }
}
