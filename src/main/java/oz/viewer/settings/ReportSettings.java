/*
 * Holds a report's name and its refresh period as separate hour, minute and second counts, which
 * are combined into milliseconds on demand.
 */
package oz.viewer.settings;

/** Settings of one shown report: its name and the period of its real-time refresh. */
public class ReportSettings {
	private final String reportName;
	private int refreshHours, refreshMinutes, refreshSeconds;

	public ReportSettings(String reportName) {
		this.reportName = reportName;
	}

	public String getReportName() {
		return reportName;
	}

	public void setRefreshInterval(int hours, int minutes, int seconds) {
		refreshHours = hours;
		refreshMinutes = minutes;
		refreshSeconds = seconds;
	}

	public int getRefreshHours() {
		return refreshHours;
	}

	public int getRefreshMinutes() {
		return refreshMinutes;
	}

	public int getRefreshSeconds() {
		return refreshSeconds;
	}

	/**
	 * The first step is in long, so the sum cannot overflow int; 1 h 2 min 3 s gives
	 * ((60+2)*60+3)*1000 = 3723000 ms, and all zeros give 0.
	 */
	public long getRefreshMillis() {
		return ((refreshHours * 60L + refreshMinutes) * 60 + refreshSeconds) * 1000;
	}
}
