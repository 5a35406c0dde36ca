package it.gallaren.reputation;

import klava.KInteger;
import klava.KString;
import klava.KlavaException;
import klava.Locality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.KlavaProcess;

/**
 * 
 * This server process is activated at start up of the experiment. It waits for a search request issued from some user and composed
 * of an object <address of the user who has submitted the request, resource type>. When a request is submitted, the server looks up 
 * the providers of that kind of resource and notifies the user by sending
 * a number of objects <provider index, address of the provider>. Then it sends the list length to the user.
 *
 */

public class SearchServerProcess extends KlavaProcess
{
    public void executeProcess()
    throws KlavaException
    {	
        while(true)
        {
            // Reset for each request; it doubles as the 1-based index of each list entry.
            KInteger n_providers=new KInteger(0);
            //testing if the request for resources was done
            Locality loc_requester=new PhysicalLocality();
            Locality loc_provider=new PhysicalLocality();
            KString res_type=new KString();
            in(new Tuple(new KString("search_request"),loc_requester,res_type),self);

            //find all the providers of this resource type
            Tuple templRead_nb=new Tuple(res_type,loc_provider);
            templRead_nb.setHandleRetrieved(true);
            // Non-destructive read, so the provider tuples remain for later searches. The loop
            // relies on each read returning a tuple not already returned.
            boolean hasProvider = read_nb(templRead_nb, self);
            while (hasProvider)
            {
                n_providers=new KInteger(n_providers.intValue()+1);
                out(new Tuple(new KString("list"),n_providers,loc_provider),loc_requester);
                templRead_nb.resetOriginalTemplate();
                hasProvider = read_nb(templRead_nb, self);
            }
            // Sent after all entries. With no providers only a length of 0 is sent, and the
            // client's loop does nothing.
            out(new Tuple(new KString("list_length"),n_providers),loc_requester);
        }
    }
}
