package pagefile.format.header;

/** The version of a page file, digit by digit (6193 is 6.1.9.3). */
public class HeaderVersion {
	public int major, minor, revision, build;
}
