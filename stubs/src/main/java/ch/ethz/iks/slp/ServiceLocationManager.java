/* Stand-in for the jSLP API (ch.ethz.iks.slp), written for this project: entry point and shared registry file. */
package ch.ethz.iks.slp;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

/**
 * Hands out {@link Advertiser}s and {@link Locator}s. Instead of multicast SLP, registrations
 * are kept in one text file shared by all processes of this machine: by default
 * {@code slp-registry.txt} in {@code java.io.tmpdir}, or the path in system property
 * {@code slp.registry}. Each line is {@code url<TAB>(name=value),(name=value)}.
 */
public abstract class ServiceLocationManager {

	/** Serialises access within this JVM; the file lock covers other processes. */
	private static final Object JVM_LOCK = new Object();

	ServiceLocationManager() {
	}

	/**
	 * @param locale language of the registrations (ignored)
	 * @return an advertiser writing to the shared registry
	 */
	public static Advertiser getAdvertiser(Locale locale) {
		return new Advertiser();
	}

	/**
	 * @param locale language of the searches (ignored)
	 * @return a locator reading the shared registry
	 */
	public static Locator getLocator(Locale locale) {
		return new Locator();
	}

	/**
	 * Finds registered services of a type whose attributes match a filter.
	 *
	 * @param type abstract type, e.g. {@code service:maxRAID}
	 * @param scopes scopes (ignored)
	 * @param filter {@code (attr=value)}, or null/empty to match all
	 * @return the matching URLs
	 * @throws ServiceLocationException if the filter is malformed or the registry can't be read
	 */
	public abstract ServiceLocationEnumeration findServices(ServiceType type, List<?> scopes,
			String filter) throws ServiceLocationException;

	/**
	 * Reads the registry lines under a file lock and, if {@code change} is not null, writes back
	 * the lines it returns while still holding the lock.
	 *
	 * @return the lines now in the registry
	 */
	static List<String> updateRegistry(UnaryOperator<List<String>> change)
			throws ServiceLocationException {
		String path = System.getProperty("slp.registry");
		File file = path != null && path.length() > 0 ? new File(path)
				: new File(System.getProperty("java.io.tmpdir"), "slp-registry.txt");
		boolean readOnly = change == null;
		if (readOnly && !file.exists()) {
			return new ArrayList<String>();
		}
		synchronized (JVM_LOCK) {
			try (FileChannel ch = readOnly
					? FileChannel.open(file.toPath(), StandardOpenOption.READ)
					: FileChannel.open(file.toPath(), StandardOpenOption.READ,
							StandardOpenOption.WRITE, StandardOpenOption.CREATE);
					FileLock lock = ch.lock(0L, Long.MAX_VALUE, readOnly)) {
				List<String> lines = readLines(ch);
				if (!readOnly) {
					lines = change.apply(lines);
					StringBuilder sb = new StringBuilder();
					for (String line : lines) {
						sb.append(line).append('\n');
					}
					ByteBuffer out = ByteBuffer.wrap(sb.toString().getBytes(StandardCharsets.UTF_8));
					ch.truncate(0L);
					long pos = 0L;
					while (out.hasRemaining()) {
						pos += ch.write(out, pos);
					}
					ch.force(false);
				}
				return lines;
			} catch (IOException e) {
				throw new ServiceLocationException("Cannot use SLP registry " + file + ": " + e);
			}
		}
	}

	/** Reads the whole file and returns its non-empty lines. */
	private static List<String> readLines(FileChannel ch) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate((int) ch.size());
		long pos = 0L;
		while (buf.hasRemaining()) {
			int n = ch.read(buf, pos);
			if (n < 0) {
				break;
			}
			pos += n;
		}
		List<String> lines = new ArrayList<String>();
		String text = new String(buf.array(), 0, buf.position(), StandardCharsets.UTF_8);
		for (String line : text.split("\r?\n")) {
			if (line.length() > 0) {
				lines.add(line);
			}
		}
		return lines;
	}
}
