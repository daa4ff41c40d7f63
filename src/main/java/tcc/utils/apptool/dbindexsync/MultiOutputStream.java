package tcc.utils.apptool.dbindexsync;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes everything to two streams at once, e.g. a log file and the console.
 */
public class MultiOutputStream extends OutputStream {

	private OutputStream first;
	private OutputStream second;

	public MultiOutputStream(OutputStream first, OutputStream second) {
		this.first = first;
		this.second = second;
	}

	public void write(int b) throws IOException {
		first.write(b);
		second.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		first.write(b, off, len);
		second.write(b, off, len);
	}

	public void flush() throws IOException {
		first.flush();
		second.flush();
	}
}
