/*
 * Checks how LayoutState numbers binary items. A registered picture file and an added item take
 * ids 1 and 2 in turn, and a file that cannot be read gets -1 without using an id.
 */
package app.hml.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayoutStateTest {
	@TempDir
	Path dir;

	@Test
	void picturesGetOneBinIdEachAndKeepTheirData() throws Exception {
		Path png = dir.resolve("a.png");
		Files.write(png, new byte[] { 1, 2, 3 });
		LayoutState state = new LayoutState();

		int file = state.registerFile(png.toString());
		int rendered = state.addBinItem("BAUG", "jpg");

		assertEquals(1, file);
		// getFontId on the same path returns the id given at registration.
		assertEquals(file, state.getFontId(png.toString()));
		assertEquals(2, rendered);
		// The missing file returns -1 and leaves binCount at 2.
		assertEquals(-1, state.registerFile(dir.resolve("missing.png").toString()));
		assertEquals(2, state.binCount);
		assertEquals("AQID", state.binData.get(1));
		assertEquals(2, state.imageFiles.size());
	}
}
