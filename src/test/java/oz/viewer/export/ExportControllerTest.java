package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.viewer.core.ViewerContext;
import oz.viewer.options.FormatOptions;

/**
 * Checks checkOverwrite against the path held in the HWP options: never on an existing file gives
 * false, always gives true, and a path with no file passes even under never. None of these calls
 * alters the existing file's content.
 */
class ExportControllerTest {
	@TempDir
	Path dir;

	@Test
	void existingFileIsKeptWhenOverwriteIsRefused() throws Exception {
		ExportController c = new ExportController(new ViewerContext(), null);
		File f = dir.resolve("out.txt").toFile();
		Files.writeString(f.toPath(), "old");
		c.getOptions().getHwpOptions().setFilePath(f.getPath());
		assertFalse(c.checkOverwrite(FormatOptions.OVERWRITE_NEVER, 4));
		assertTrue(c.checkOverwrite(FormatOptions.OVERWRITE_ALWAYS, 4));
		c.getOptions().getHwpOptions().setFilePath(dir.resolve("new.txt").toString());
		assertTrue(c.checkOverwrite(FormatOptions.OVERWRITE_NEVER, 4));
		assertEquals("old", Files.readString(f.toPath()));
	}
}
