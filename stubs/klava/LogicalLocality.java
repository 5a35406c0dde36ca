/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

/** A name that each node maps to a PhysicalLocality in its own environment. */
public class LogicalLocality extends Locality {

	public LogicalLocality(String name) {
		super(name);
	}

	public Object duplicate() {
		return new LogicalLocality(name);
	}
}
