/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

/**
 * A field of a Tuple: either actual (it holds a value) or formal (a place to be filled by a match).
 */
public interface TupleItem {

	public boolean isFormal();

	public void setFormal();

	/** Takes the value of a matching actual item. */
	public void setValue(Object o);

	/** A copy that shares no value object with this item. */
	public Object duplicate();
}
