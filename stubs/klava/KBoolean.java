/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

public class KBoolean {

	boolean value;

	public KBoolean(boolean b) {
		value = b;
	}

	public boolean booleanValue() {
		return value;
	}
}
