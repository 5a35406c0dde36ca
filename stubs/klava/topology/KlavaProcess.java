/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava.topology;

import klava.KlavaException;
import klava.Locality;
import klava.LogicalLocality;
import klava.PhysicalLocality;
import klava.Tuple;

/**
 * A process run by the node it was added to; its operations act for that node.
 */
public abstract class KlavaProcess {

	public static final LogicalLocality self = KlavaNode.self;

	KlavaNode node;

	public abstract void executeProcess() throws KlavaException;

	public PhysicalLocality getPhysical(Locality locality) throws KlavaException {
		return node.getPhysical(locality);
	}

	public void out(Tuple tuple, Locality locality) throws KlavaException {
		node.out(tuple, locality);
	}

	public void in(Tuple template, Locality locality) throws KlavaException {
		node.in(template, locality);
	}

	/** Waits for a matching tuple and leaves it in place. */
	public void read(Tuple template, Locality locality) throws KlavaException {
		node.spaceAt(locality).retrieve(template, false, -1);
	}

	/** Reads a matching tuple if there is one, without waiting. */
	public boolean read_nb(Tuple template, Locality locality) throws KlavaException {
		return node.spaceAt(locality).retrieve(template, false, 0);
	}

	/** Takes a matching tuple, waiting at most timeout milliseconds. */
	public boolean in_t(Tuple template, Locality locality, long timeout) throws KlavaException {
		return node.spaceAt(locality).retrieve(template, true, timeout);
	}
}
