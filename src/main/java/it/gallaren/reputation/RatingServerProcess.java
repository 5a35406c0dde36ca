package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;

import java.util.Vector;

import klava.KInteger;
import klava.KString;
import klava.KlavaException;
import klava.Locality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.KlavaProcess;

/**
 * 
 * Collects the reputation values computed by the clients and stores them in the data vector of the current run.
 *
 */

public class RatingServerProcess extends KlavaProcess
{
    Vector<UserReputation> experimental_data;
    PhysicalLocality search_serverLoc;

    public RatingServerProcess() {}

    public RatingServerProcess(Vector<UserReputation> d,PhysicalLocality s_s)
    {
        experimental_data=d;
        search_serverLoc=s_s;
    }

    /**
     * Called by the manager between runs, while "active" is held and this process is paused.
     */
    public void setDataVector(Vector<UserReputation> d)
    {
        experimental_data=d;
    }
    public void executeProcess()
    throws KlavaException
    {
        while(true)
        {
            Locality user=new PhysicalLocality();
            KDouble reputation=new KDouble();
            KInteger number_of_ratings = new KInteger();

            // Not taken, so the manager can pause collection by removing the tuple.
            read(new Tuple(new KString("active")),self);

            // Three fields match only the reputation reports from clients, not the four-field
            // rating tuples.
            in(new Tuple(user,reputation,number_of_ratings),self);

            //write in the reputation vector the last reputation and a counter of the number of ratings
            int i=0;
            // Case-insensitive match on the locality text. Every reporting user must have an
            // entry, or get runs past the end and throws.
            while(!(experimental_data.get(i).getUser().equalsIgnoreCase(user.toString())))
                i++;
            experimental_data.get(i).setRating(number_of_ratings.intValue(),reputation);
        }
    }
}
