/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava.topology;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import klava.KlavaException;
import klava.Locality;
import klava.LogicalLocality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.TupleSpace;

/**
 * A node of a Net: it has a tuple space of its own and runs processes, each in a thread of its own.
 */
public class KlavaNode {

	/** Stands for the node's own locality. */
	public static final LogicalLocality self = new LogicalLocality("self");

	Net net;
	PhysicalLocality physical;
	TupleSpace tupleSpace = new TupleSpace();
	Map<LogicalLocality, PhysicalLocality> environment = new ConcurrentHashMap<LogicalLocality, PhysicalLocality>();

	public PhysicalLocality getPhysical(Locality locality) throws KlavaException {
		if (locality instanceof PhysicalLocality)
			return (PhysicalLocality) locality;
		if (self.equals(locality))
			return physical;
		PhysicalLocality p = environment.get(locality);
		if (p == null)
			throw new KlavaException("No physical locality for " + locality);
		return p;
	}

	public void addToEnvironment(LogicalLocality logical, PhysicalLocality physical) {
		environment.put(logical, physical);
	}

	public TupleSpace getTupleSpace() {
		return tupleSpace;
	}

	public void addNodeProcess(final KlavaProcess process) {
		process.node = this;
		new Thread(() -> {
			try {
				process.executeProcess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	TupleSpace spaceAt(Locality locality) throws KlavaException {
		return net.spaceAt(getPhysical(locality));
	}

	public void out(Tuple tuple, Locality locality) throws KlavaException {
		spaceAt(locality).out(tuple);
	}

	/** Waits for a tuple matching the template at the locality and takes it. */
	public void in(Tuple template, Locality locality) throws KlavaException {
		spaceAt(locality).retrieve(template, true, -1);
	}
}
