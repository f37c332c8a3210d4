package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>An InputStream that reads from the stream it wraps</p>
 */
public class ResourceInputStream extends InputStream {
    protected InputStream in;

    public ResourceInputStream(InputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        return in.read();
    }
}
