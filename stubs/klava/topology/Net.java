/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava.topology;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import klava.KlavaException;
import klava.PhysicalLocality;
import klava.TupleSpace;

/**
 * The nodes that reach each other. All of them live in this JVM: the Net's locality is only the key
 * under which nodes find it.
 */
public class Net {

	static final Map<PhysicalLocality, Net> nets = new ConcurrentHashMap<PhysicalLocality, Net>();

	PhysicalLocality locality;
	Map<PhysicalLocality, KlavaNode> nodes = new ConcurrentHashMap<PhysicalLocality, KlavaNode>();
	int joined = 0;

	public Net(PhysicalLocality locality) {
		this.locality = locality;
		nets.put(locality, this);
	}

	static Net at(PhysicalLocality locality) throws KlavaException {
		Net net = nets.get(locality);
		if (net == null)
			throw new KlavaException("No net at " + locality);
		return net;
	}

	/** Gives the node a locality of its own, unique in the Net and safe as a file name. */
	synchronized PhysicalLocality join(KlavaNode node) {
		PhysicalLocality physical = new PhysicalLocality(locality.toString().replaceAll("[^A-Za-z0-9.-]", "_") + "_" + (++joined));
		nodes.put(physical, node);
		return physical;
	}

	TupleSpace spaceAt(PhysicalLocality physical) throws KlavaException {
		KlavaNode node = nodes.get(physical);
		if (node == null)
			throw new KlavaException("No node at " + physical);
		return node.getTupleSpace();
	}

	/** Disconnects every node. */
	public void closeSessions() {
		nodes.clear();
	}

	public void close() {
		nets.remove(locality);
	}
}
