/*
 * Starts the repository server used by the client tests on localhost. It compiles the server
 * source into target/stub-classes when the class file is older than the source, copies the sample
 * repository into a new temporary folder, and can rewrite the protocol version in that copy's
 * server.properties. The server is then loaded through its own class loader and started by
 * reflection on port 0, and the port it returns is kept; close calls stop the same way.
 */
package oz.cframework.cp.client;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Starts the stand-in repository server of stubs/repository-server on a free localhost port,
 * over a copy of its repository folder.
 */
public class StandIn implements AutoCloseable {
	public final Path folder;
	public final int port;
	private final Object server;

	public StandIn() throws Exception {
		this(null);
	}

	/** With a protocol version other than the sample's. */
	StandIn(String version) throws Exception {
		File classes = new File("target/stub-classes"), source = new File("stubs/repository-server/src/standin/RepositoryServer.java");
		// lastModified gives 0 for a missing class file, so the first run always compiles.
		if (new File(classes, "standin/RepositoryServer.class").lastModified() < source.lastModified()) {
			classes.mkdirs();
			// Compiles against target/classes so the server can use the main code; any nonzero
			// result stops with an exception.
			int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp", "target/classes",
					source.getPath());
			if (rc != 0)
				throw new IllegalStateException("stand-in does not compile");
		}
		folder = Files.createTempDirectory("repository");
		Path from = Path.of("stubs/repository-server/repository");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk gives each folder before its contents, so folders exist before their
			// files are copied; the root is skipped because folder already exists.
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.equals(from))
					Files.copy(p, folder.resolve(from.relativize(p).toString()));
		}
		if (version != null) {
			Path settings = folder.resolve("server.properties");
			// Only the exact text version=20070618 is replaced; otherwise the file is written back
			// unchanged.
			Files.writeString(settings, Files.readString(settings).replace("version=20070618", "version=" + version));
		}
		// The test class loader is the parent, so classes the server shares with the tests come
		// from one place.
		ClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
		Class<?> c = loader.loadClass("standin.RepositoryServer");
		server = c.getConstructor(File.class).newInstance(folder.toFile());
		Method start = c.getMethod("start", String.class, int.class);
		// Passing port 0 and keeping what start returns gives the number of the port actually
		// bound.
		port = (Integer) start.invoke(server, "localhost", 0);
	}

	public void close() throws Exception {
		server.getClass().getMethod("stop").invoke(server);
	}
}
