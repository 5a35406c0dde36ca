/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

/** An integer tuple field; null means formal. */
public class KInteger implements TupleItem {

	Integer value;

	public KInteger() {
		value = null;
	}

	public KInteger(int i) {
		value = i;
	}

	public int intValue() {
		return value != null ? value : 0;
	}

	public boolean isFormal() {
		return value == null;
	}

	public void setFormal() {
		value = null;
	}

	public void setValue(Object o) {
		value = ((KInteger) o).value;
	}

	public Object duplicate() {
		return value != null ? new KInteger(value) : new KInteger();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof KInteger && value != null && value.equals(((KInteger) o).value);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value;
	}

	@Override
	public String toString() {
		return value != null ? value.toString() : "!KInteger";
	}
}
