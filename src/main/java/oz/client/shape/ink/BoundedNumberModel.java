/*
 * Spinner model that keeps its own Double value, optional bounds and step, and overrides every
 * accessor so the parent's state is not used. Setters fire a change event only when the new value
 * differs from the old one. Stepping clamps to the bounds, and a bound that lies past the current
 * value is reported as the value itself.
 */
package oz.client.shape.ink;

import java.io.Serializable;

import javax.swing.SpinnerNumberModel;

class BoundedNumberModel extends SpinnerNumberModel implements Serializable {
	private Double value;
	private Double minimum;
	private Double maximum;
	private Double stepSize;
	final SpinnerField owner;

	/** Constructor with all parameters.
	 */
	public BoundedNumberModel(SpinnerField owner, Double value, Double minimum, Double maximum, Double stepSize) {
		super();
		this.owner = owner;
		// Value and step are required. Either bound may be null, meaning no limit on that side,
		// but a bound that is given must not exclude the value.
		if ((value == null) || (stepSize == null))
			throw new IllegalArgumentException("value and stepSize must be non-null");
		if ((((minimum != null) && (minimum.compareTo(value) > 0)) || ((maximum != null) && (maximum.compareTo(value) < 0))))
			throw new IllegalArgumentException("(minimum <= value <= maximum) is false");
		this.value = value;
		this.minimum = minimum;
		this.maximum = maximum;
		this.stepSize = stepSize;
	}

	public BoundedNumberModel(SpinnerField owner) {
		// Defaults are value 0, no bounds and step 1.
		this(owner, new Double(0.0), null, null, new Double(1.0));
	}

	public void setMinimum(Double minimum) {
		if (((minimum == null) ? this.minimum != null : !minimum.equals(this.minimum))) {
			this.minimum = minimum;
			fireStateChanged();
		}
	}

	public Double getMinimum() {
		// A minimum above the value is reported as the value: with minimum 5 and value 3 this
		// returns 3.
		return ((minimum == null) || (minimum.compareTo(value) <= 0)) ? minimum : value;
	}

	public void setMaximum(Double maximum) {
		if (((maximum == null) ? this.maximum != null : !maximum.equals(this.maximum))) {
			this.maximum = maximum;
			fireStateChanged();
		}
	}

	public Double getMaximum() {
		return ((maximum == null) || (maximum.compareTo(value) >= 0)) ? maximum : value;
	}

	public void setStepSize(Double stepSize) {
		if (stepSize == null)
			throw new IllegalArgumentException("null stepSize");
		if (!stepSize.equals(this.stepSize)) {
			this.stepSize = stepSize;
			fireStateChanged();
		}
	}

	public Double getStepSize() {
		return stepSize;
	}

	private Double computeValueAt(int i) {
		// Moves i steps and clamps the result: value 9, step 2 and maximum 10 give 11, which
		// becomes 10.
		double rawValue = value + i * stepSize;
		Double deltaValue = new Double(rawValue);
		if ((maximum != null) && (maximum.compareTo(deltaValue) < 0))
			deltaValue = maximum;
		else if ((minimum != null) && (minimum.compareTo(deltaValue) > 0))
			deltaValue = minimum;
		return deltaValue;
	}

	public Object getNextValue() {
		return computeValueAt(1);
	}

	public Object getPreviousValue() {
		return computeValueAt(-1);
	}

	public Number getNumber() {
		return value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		// Any non-Number is rejected; the bounds are not checked here.
		if ((value == null) || !(value instanceof Number))
			throw new IllegalArgumentException("illegal value");
		if (!value.equals(this.value)) {
			this.value = (Double) value;
			fireStateChanged();
		}
	}

}
