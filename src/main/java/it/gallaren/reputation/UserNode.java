package it.gallaren.reputation;

import it.gallaren.reputation.utilities.LogFile;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KString;
import klava.KlavaException;
import klava.LogicalLocality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.ClientNode;
import klava.topology.KlavaNode;

import org.mikado.imc.common.IMCException;

/**
 * Class implementing a User node in a multiagent system.
 *
 *
 */


public class UserNode extends ClientNode {

	/** Logical location for the Rating Server node*/
	public static final LogicalLocality rating_serverLogLoc = new LogicalLocality("rating_server"); 
	/** Logical location for the Search Server node*/
	public static final LogicalLocality search_serverLogLoc = new LogicalLocality("search_server");
	
	
	/**
	 * KLAVA client constructor
	 * @param netLoc Physical locality for the User node
	 * @param ratingLoc Physical locality for the Rating Server node
	 * @param searchLoc Physical locality for the Search Server node
	 * @throws KlavaException
	 */

	public UserNode ( PhysicalLocality netLoc, PhysicalLocality ratingLoc, PhysicalLocality searchLoc) throws KlavaException {
		// The physical locality passed here becomes this node's self, which the query_lock tuple
		// below reports to the rating server.
		super (netLoc);

		// Adding Rating Server and Search Server logical locations to Environment
		addToEnvironment (rating_serverLogLoc, ratingLoc);
		// Both logical localities are mapped before any out() in this class addresses a tuple to
		// them.
		addToEnvironment (search_serverLogLoc, searchLoc);

		// Adding <query_lock, physical location of user node> identifier
		// to the Tuple Space of the Rating Server node
		out(new Tuple(new KString ("query_lock"),getPhysical(self)),rating_serverLogLoc);
		
		
	}
	
	/**<p>
	 * KLAVA client constructor for building UserNode concerning it to Search Server
	 *<p>  
	 * Builds resource list concerning it to Search Server taking into account
	 * a random number of resources chosen among a set of resource types with 
	 * a uniform distribution
	 * @param netLoc Physical locality for the User node
	 * @param ratingLoc Physical locality for the Rating Server node
	 * @param searchLoc Physical locality for the Search Server node
	 * @param number_of_resource_types The index of resource types is in the interval [1 , number_of_resource_types - 1]
	 * @param seed Used to initialize {@link Ran2} to generate a uniform distribution of resource types 
	 * among UserNodes communicating with SearchServer
	 * @param resource_types_percentage The maximum number of resource types provided by the User node is:
	 * (number_of_resource_types * resource_types_percentage). This is set with an uniform distribution.
	 * The minimum number of resource types provided by the User node is: 1. 
	 * @throws KlavaException
	 * @throws IMCException 
	 */
	public UserNode (PhysicalLocality netLoc, PhysicalLocality ratingLoc, PhysicalLocality searchLoc, int number_of_resource_types, long seed, double resource_types_percentage) throws KlavaException, IMCException {
		
		// The chained constructor has already posted the query_lock tuple, so it comes before any
		// resource tuple.
		this(netLoc, ratingLoc, searchLoc);
		
		Vector<Integer> chosen_type = new Vector<Integer>();
		// Ran2 keeps its state in static fields, so this only sets idum: a seed of zero or below
		// reloads the shuffle table, and a positive seed continues from the shared table.
		Ran2 rand = new Ran2(seed);
		Integer res_type;
		
		// Fran2 returns a value in (0, 0.99999988], so the count runs from 1 to floor(N*p)+1. With
		// N=10 and p=0.3 the product stays below 3, so 1 to 3 types are picked.
		int provided_res_types= (int) (rand.Fran2()*(number_of_resource_types*resource_types_percentage))+1;
		for(int i=0; i<provided_res_types; i++){
			// Draws again until the type is unused. Types fall in [1, N-1], so with N=10 they are
			// 1..9. The count must not exceed N-1, or no unused type remains and this loop does
			// not end.
			for(res_type=new Integer((int)(rand.Fran2()*(number_of_resource_types-1))+1); chosen_type.contains(res_type); res_type=new Integer((int)(rand.Fran2()*(number_of_resource_types-1))+1));
			chosen_type.add(res_type);
			// Each type is posted once per node, as "type_<n>" with this node's physical locality.
			out(new Tuple(new KString (("type_") + res_type), getPhysical(KlavaNode.self)), search_serverLogLoc);
			LogFile.writeLog("Resources.txt", getPhysical(KlavaNode.self) + " -- Resource : " + "type_" +res_type);
		}
	}
}
