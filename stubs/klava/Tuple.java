/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

/**
 * A sequence of fields. Used as a template, it matches a stored tuple of the same length whose
 * fields are, one by one, of exactly the same class as its own and equal to its actual ones; its
 * formal fields then take the stored values in place.
 */
public class Tuple {

	TupleItem[] items;
	/** The fields that were formal when the tuple was built. */
	boolean[] originallyFormal;
	/** If true, the template never retrieves the same stored tuple twice. */
	boolean handleRetrieved = false;
	/** The arrival number of the last stored tuple this template retrieved. */
	long lastRetrieved = -1;

	public Tuple(TupleItem... items) {
		this.items = items;
		originallyFormal = new boolean[items.length];
		for (int i = 0; i < items.length; i++)
			originallyFormal[i] = items[i].isFormal();
	}

	public void setHandleRetrieved(boolean handleRetrieved) {
		this.handleRetrieved = handleRetrieved;
	}

	/** Makes formal again the fields that were formal when the tuple was built. */
	public void resetOriginalTemplate() {
		for (int i = 0; i < items.length; i++)
			if (originallyFormal[i])
				items[i].setFormal();
	}

	Tuple copy() {
		TupleItem[] copies = new TupleItem[items.length];
		for (int i = 0; i < items.length; i++)
			copies[i] = (TupleItem) items[i].duplicate();
		return new Tuple(copies);
	}

	boolean matches(Tuple stored) {
		if (stored.items.length != items.length)
			return false;
		for (int i = 0; i < items.length; i++) {
			// Classes are compared first: equals may cast its argument.
			if (items[i].getClass() != stored.items[i].getClass())
				return false;
			if (!items[i].isFormal() && !items[i].equals(stored.items[i]))
				return false;
		}
		return true;
	}

	void fill(Tuple stored) {
		for (int i = 0; i < items.length; i++)
			if (items[i].isFormal())
				items[i].setValue(stored.items[i]);
	}
}
