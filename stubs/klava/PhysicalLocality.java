/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

/** The address of a node of a Net. */
public class PhysicalLocality extends Locality {

	public PhysicalLocality() {
		super(null);
	}

	public PhysicalLocality(String name) {
		super(name);
	}

	public Object duplicate() {
		return new PhysicalLocality(name);
	}
}
