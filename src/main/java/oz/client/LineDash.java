package oz.client;

import oz.DoubleList;

/** The dash pattern of a frame side: for each stroke of it, dash and gap lengths (null: solid). */
public class LineDash {
	protected final DoubleList[] patterns;

	public LineDash(DoubleList... patterns) {
		this.patterns = patterns;
	}

	public DoubleList getPattern(int stroke) {
		return stroke < patterns.length ? patterns[stroke] : null;
	}
}
