package oz.viewer.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The current local time as text.
 */
public class Timestamp {
	public static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
	}
}
