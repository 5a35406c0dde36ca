package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;
import it.gallaren.trust_models.ReputationModel;

import klava.KString;
import klava.KlavaException;
import klava.Locality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.KlavaProcess;

/**
 * 
 * This process serves incoming resource requests: for each request it returns to the requester a resource
 * whose quality depends on the current behaviour of the provider. If configured, the behaviour changes after
 * a given number of interactions and is reset when the experiment is restarted.
 *
 */

public class ProviderProcess extends KlavaProcess
{
    Ran2 rand;
    ReputationModel model;
    int behaviour;
    int new_behaviour;
    int variation_magnitude;
    int variation_time;

    public ProviderProcess() {}

    /**
     * behaviour is a percentage; variation_magnitude is subtracted from it once variation_time
     * requests have been served.
     */
    public ProviderProcess(ReputationModel m,long s,int behaviour,int variation_magnitude,int variation_time)
    {
        rand=new Ran2(s);
        model=m;
        this.behaviour=behaviour;
        this.variation_magnitude=variation_magnitude;
        this.variation_time=variation_time;
        this.new_behaviour=behaviour;
    }

    public void executeProcess()
    throws KlavaException
    {
        // Counts requests served since start or since the last restart.
        int interaction_counter = 0;
        while(true)
        {
            //testing if the request for resource was done
            Locality requesterLoc=new PhysicalLocality();
            KString res_type=new KString();
            KString request_id=new KString();
            in(new Tuple(new KString("resource_request"),requesterLoc,res_type,request_id),self);

            /* return the resource */	
            KDouble res_quality = model.getResourceQuality(new_behaviour,rand);
            out(new Tuple(new KString("resource"),res_type,res_quality,request_id), requesterLoc);

            //check if the experiment has been restarted
            boolean checkExp = read_nb(new Tuple(new KString("restart"),getPhysical(self)),UserNode.search_serverLogLoc);
            // Checked only after serving, so the first request after a restart still uses the old
            // behaviour. The tuple is taken so the reset happens once.
            if(checkExp)
            {
                in(new Tuple(new KString("restart"),getPhysical(self)),UserNode.search_serverLogLoc);
                interaction_counter=0;
                new_behaviour=behaviour;
            }
            interaction_counter++;
            //vary the resource quality according to the magnitude of variation and time of variation
            if(interaction_counter==variation_time)
            {
                new_behaviour=behaviour-variation_magnitude;
                if (new_behaviour < 0) new_behaviour = 0;
                if (new_behaviour > 100) new_behaviour = 100;
            }
        }
    }
}
