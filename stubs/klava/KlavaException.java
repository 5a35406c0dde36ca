/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

public class KlavaException extends Exception {

	public KlavaException(String message) {
		super(message);
	}
}
