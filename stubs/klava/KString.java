/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

/** A string tuple field; null means formal. */
public class KString implements TupleItem {

	String value;

	public KString() {
		value = null;
	}

	public KString(String s) {
		value = s;
	}

	public boolean isFormal() {
		return value == null;
	}

	public void setFormal() {
		value = null;
	}

	public void setValue(Object o) {
		value = ((KString) o).value;
	}

	public Object duplicate() {
		return new KString(value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof KString && value != null && value.equals(((KString) o).value);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	/** The bare value. */
	@Override
	public String toString() {
		return value != null ? value : "!KString";
	}
}
