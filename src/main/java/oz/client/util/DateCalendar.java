package oz.client.util;

import java.util.GregorianCalendar;
import java.util.Locale;

/** A calendar in the report's locale (the default one unless a Locale is given). */
public class DateCalendar extends GregorianCalendar {
	public DateCalendar(Object locale) {
		super(locale instanceof Locale ? (Locale) locale : Locale.getDefault());
	}

	public void addDays(int days) {
		add(DAY_OF_MONTH, days);
	}
}
