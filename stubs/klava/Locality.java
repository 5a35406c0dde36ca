/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

/** The name of a place; null means formal. Two localities are equal when class and name are. */
public abstract class Locality implements TupleItem {

	String name;

	Locality(String name) {
		this.name = name;
	}

	public boolean isFormal() {
		return name == null;
	}

	public void setFormal() {
		name = null;
	}

	public void setValue(Object o) {
		name = ((Locality) o).name;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && name != null && name.equals(((Locality) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
