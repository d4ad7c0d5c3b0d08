/*
 * Converts one operand string into a number or text for formula evaluation. A numeric literal is
 * parsed directly. Anything else is split on dots: two parts are looked up as a group and field in
 * the owner's current data row, and three parts name an aggregate over that field. Both paths read
 * the owner's cursor, report and dataContext, and isNumeric reports whether value holds a usable
 * number.
 */
package oz.client.shape;

import java.util.Vector;

import oz.CaretPosition;
import oz.FormulaException;
import oz.OZ;
import oz.client.event.DataLookup;
import oz.client.event.DataRange;
import oz.client.event.DataSet;
import oz.client.event.DataValueGuard;

class FormulaValue {
	public double value = 0;
	public String text = "";
	private boolean numeric = false;
	private FormulaContext owner = null;

	public FormulaValue(FormulaContext owner2,String text2) {
		this(owner2,text2,true);
	}

	/**
	 * With numericSupported false the text is kept as given, and neither parsing nor lookup runs.
	 */
	public FormulaValue(FormulaContext owner2,String text2, boolean numericSupported) {
		owner = owner2;
		numeric = numericSupported;
		//try to parse for numeric value
		if (numeric) {
			this.text = text2;
			try {
				this.value = OZ.parseDouble(this.text);
				numeric = true;
			} catch (NumberFormatException nfe) {
				// Reached for any text the number parser rejects, such as a field reference.
				parseReference(this.text);
			}
		} else {
			this.text = text2;
		}
	}

	private void parseReference(String text) {
		// Example: "orders.total.sum" yields the tokens orders, total and sum, and text with no
		// dot yields one token. Token counts other than two or three leave value, text and numeric
		// as they are.
		Vector tokens = new Vector();
		String rest = text;
		int endIndex = 0;
		int dotIndex = text.indexOf(".");
		while (dotIndex != -1) {
			tokens.add(rest.substring(0,dotIndex));
			rest = rest.substring(dotIndex+1);
			dotIndex = rest.indexOf(".");
		}
		tokens.add(rest);
		//check token count
		switch (tokens.size()) {
		case 2: {
			//parse token1=groupName token2=fieldName
			String token1 = (String)tokens.elementAt(0);
			String token2 = (String)tokens.elementAt(1);
			resolveReference(token1,token2);
			break;
		}
		case 3: {
			//parse token1=groupName token2=fieldName token3=sumMinMax
			value = aggregateRange((String)tokens.elementAt(0),(String)tokens.elementAt(1),(String)tokens.elementAt(2));
			// text is rewritten to the formatted aggregate so that it matches value.
			this.text = OZ.formatNumber(Double.valueOf(value));
			numeric = true;
			break;
		}
		}
	}

	private void resolveReference(String groupName,String fieldName) {
		int indexValue = 0;
		// Both start at row zero, and find reports the matched row through index.
		CaretPosition index = new CaretPosition(indexValue);
		CaretPosition caret = new CaretPosition(indexValue);
		DataRange intervals = owner.cursor.getRange(caret);
		DataSet holder = DataLookup.find(owner.report, intervals, caret.value, owner.cursor, owner.dataContext, groupName, fieldName, index);
		indexValue = index.value;
		numeric = false;
		if (holder==null) {
			text = "";
			numeric = false;
			return;
		}
		DataValueGuard dvs = new DataValueGuard(holder,indexValue);
		try {
			// Clamping affects only the reads below; the guard was built with the index that find
			// returned.
			if (indexValue < 0)
				indexValue = 0;
		// The listed field type codes are read as doubles, and every other type is read as a
		// string.
		switch (holder.getFieldType(holder.getField(fieldName))) {
		case -6:
		case -5:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			value = holder.getDouble(indexValue,holder.getField(fieldName));
			text = value+"";
			numeric = true;
			break;
		default: {
			text = holder.getString(indexValue,holder.getField(fieldName));
			numeric = false;
			// With lenient numbers on, string content that parses still counts as numeric, so "42"
			// gives value 42.
			if (owner.report.isLenientNumbers()) {
				try {
					value = OZ.parseDouble(text);
					numeric = true;
				} catch (NumberFormatException nfe) {
				}
			}
			break;
		}
		}
		} finally {
			// Runs even when a read throws, so the guard is released on every path.
			dvs.release();
		}
	}

	private double aggregateRange(String groupName, String fieldName, String sumMinMax) {
		double retVal = 0;
		if (OZ.equalsIgnoreCase(sumMinMax,"sum")) {
			retVal = owner.aggregate(1,owner.dataContext,groupName,fieldName);
		} else if (OZ.equalsIgnoreCase(sumMinMax,"avg")) {
			retVal = owner.aggregate(2,owner.dataContext,groupName,fieldName);
		} else if (OZ.equalsIgnoreCase(sumMinMax,"max")) {
			retVal = owner.aggregate(3,owner.dataContext,groupName,fieldName);
		} else if (OZ.equalsIgnoreCase(sumMinMax,"min")) {
			retVal = owner.aggregate(4,owner.dataContext,groupName,fieldName);
		} else {
			// Any name other than sum, avg, max or min, in any letter case, throws with the whole
			// operand text.
			throw new FormulaException(text); //unrecognized aggregate function
		}
		return retVal;
	}

	public boolean isNumeric() {
		return this.numeric;
	}
}
