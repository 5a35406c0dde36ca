/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The tuples stored at one node, kept in their order of arrival.
 */
public class TupleSpace {

	private final TreeMap<Long, Tuple> tuples = new TreeMap<Long, Tuple>();
	private long arrivals = 0;

	/** Stores a copy of the tuple, so the caller may reuse its fields. */
	public synchronized void out(Tuple tuple) {
		tuples.put(arrivals++, tuple.copy());
		notifyAll();
	}

	/**
	 * Looks for the oldest tuple that matches the template (with handleRetrieved, the oldest that
	 * came after the last one it retrieved) and fills the template's formal fields from it.
	 * @param remove if true the tuple is taken out of the space
	 * @param timeout how long to wait for a match, in milliseconds; negative waits for ever
	 * @return whether a tuple matched
	 */
	public synchronized boolean retrieve(Tuple template, boolean remove, long timeout) throws KlavaException {
		long deadline = System.currentTimeMillis() + timeout;
		while (true) {
			SortedMap<Long, Tuple> candidates = template.handleRetrieved ? tuples.tailMap(template.lastRetrieved + 1) : tuples;
			for (Map.Entry<Long, Tuple> e : candidates.entrySet()) {
				if (template.matches(e.getValue())) {
					template.fill(e.getValue());
					template.lastRetrieved = e.getKey();
					if (remove)
						tuples.remove(e.getKey());
					return true;
				}
			}
			long left = deadline - System.currentTimeMillis();
			if (timeout >= 0 && left <= 0)
				return false;
			try {
				wait(timeout < 0 ? 0 : left);
			} catch (InterruptedException ex) {
				throw new KlavaException("Interrupted while waiting for a tuple");
			}
		}
	}

	public synchronized void removeAllTuples() {
		tuples.clear();
	}
}
