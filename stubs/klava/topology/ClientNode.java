/* Stand-in for the KLAVA library: a small in-process replacement holding only what this project calls. */
package klava.topology;

import klava.KlavaException;
import klava.PhysicalLocality;

public class ClientNode extends KlavaNode {

	/** Joins the Net kept under netLoc, which gives this node a PhysicalLocality of its own. */
	public ClientNode(PhysicalLocality netLoc) throws KlavaException {
		net = Net.at(netLoc);
		physical = net.join(this);
	}
}
