package oz.viewer.util;

import java.util.ArrayList;

/**
 * Names of the reports an export covers.
 */
public class ReportNameList extends ArrayList<String> {
}
