package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.LogFile;
import it.gallaren.reputation.utilities.Ran2;
import it.gallaren.trust_models.MalformedRateValueException;
import it.gallaren.trust_models.Rating;
import it.gallaren.trust_models.ReputationModel;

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
 * This class defines the behaviour of the client processes which are in charge of searching the providers to feed with
 * requests and evaluating their trustworthiness. The search of a provider consists in selecting the user with the highest
 * associated reputation value. Depending on some configuration parameters, such selection can restrict the search only to 
 * users with an associated reputation equal or higher than a given threshold, and can or cannot consider providers with no
 * ratings. In case there are no available providers fitting search parameters, the search is restarted. 
 *
 */

public class ClientProcess extends KlavaProcess
{
    /**
     * Starting reputation in the "most_trusted_user" tuple. A candidate replaces it only with a
     * strictly greater value, so any computed reputation above -2 wins over it.
     */
    static double NO_ONE=-2;
    int number_of_resource_types;
    Ran2 rand;
    ReputationModel model;
    double min_reputation;
    double no_rating_reputation;
    boolean random_selection;
    long request_time_out;

    public ClientProcess() {}

    public ClientProcess(ReputationModel m,int nrt,long s, double min_rep, double no_rep_rep, boolean r,long rto)
    {
        number_of_resource_types=nrt;
        rand=new Ran2(s);
        model=m;
        min_reputation=min_rep;
        no_rating_reputation=no_rep_rep;
        random_selection=r;
        request_time_out=rto;
    }

    /**
     * Precondition: exactly one "most_trusted_user" tuple must be at self. Each iteration takes it
     * with in and puts one back, so without it the first in blocks. With zero providers the loop
     * never runs and the initial tuple is left unchanged.
     */
    public void searchProvider(KString res_type)
    throws KlavaException
    {
        /* send the request */
        out(new Tuple(new KString("search_request"),getPhysical(self),res_type),UserNode.search_serverLogLoc);

        /* get the list of all the available providers of that resource*/
        KInteger num_of_providers=new KInteger();
        // Blocks until the search server has replied. Each indexed "list" tuple is then taken with
        // its own in, which waits for it, so arrival order does not matter.
        in(new Tuple(new KString("list_length"),num_of_providers),self);
        // used to select the provider that must be chosen in case of random selection
        int selectedProvider=0;

        if (random_selection==true)
        {
            // Clamp covers Fran2 returning exactly 1. Example: 5 providers and 0.6 give index 3;
            // 1.0 would give 5, clamped to 4.
            selectedProvider=(int)(num_of_providers.intValue()*rand.Fran2());
            if(selectedProvider==num_of_providers.intValue())
                selectedProvider=num_of_providers.intValue()-1;
        }

        for (int j=0;j<num_of_providers.intValue();j++)
        {
            Locality providerLoc=new PhysicalLocality();
            // List indexes are 1-based, matching the counter in SearchServerProcess.
            in(new Tuple(new KString("list"),new KInteger(j+1),providerLoc),self);
            /* read all the past ratings for that provider */
            Vector<Rating>rating_list=new Vector<Rating>();
            Vector<Locality>raters_list=new Vector<Locality>();
            Locality loc_rater=new PhysicalLocality();
            KString ratingTime=new KString();
            Rating rate=model.createNonInitializedRate();
            // Four fields (rater, provider, value, time), matching the rating tuples written in
            // executeProcess. The three-field reputation reports never match it.
            Tuple templRead_nb=new Tuple(loc_rater,providerLoc,rate.getValue(),ratingTime);
            templRead_nb.setHandleRetrieved(true);

            // Ratings are read, not taken, so they stay for every client. The loop ends only
            // because each read_nb with this template returns a tuple not yet returned.
            // resetOriginalTemplate makes the fields formal again before the next read.
            boolean hasRating = read_nb(templRead_nb, UserNode.rating_serverLogLoc);
            while (hasRating)
            {
                // If cloneRate throws, this uninitialised rate is still timed and added to the
                // list.
                Rating r=model.createNonInitializedRate();
                try {
                    r = model.cloneRate(rate);
                } catch (MalformedRateValueException e) {
                    e.printStackTrace();
                }
                r.setTime(ratingTime);
                rating_list.add(r);
                // loc_rater is made formal again for the next read, so the list takes a copy.
                raters_list.add(new PhysicalLocality(loc_rater.toString()));
                templRead_nb.resetOriginalTemplate();
                hasRating = read_nb(templRead_nb, UserNode.rating_serverLogLoc);
            }

            /* compute the reputation of that user */
            KDouble reputation;
            // A provider with no ratings competes with no_rating_reputation instead of a model
            // value.
            if(rating_list.size()!=0)
                reputation=model.evaluateReputation(rating_list,raters_list);
            else
                reputation=new KDouble(no_rating_reputation);

            /* is this user the most trusted? */
            Locality trustedLoc = new PhysicalLocality();
            KDouble reputationMostTrusted = new KDouble();
            KInteger mostTrusted_number_of_ratings = new KInteger();
            KInteger number_of_ratings = new KInteger(rating_list.size());
            // Reports every evaluated provider with its rating count to the rating server, where
            // RatingServerProcess records it for the current run.
            out(new Tuple(providerLoc,reputation,number_of_ratings),UserNode.rating_serverLogLoc);
            in(new Tuple(new KString("most_trusted_user"),trustedLoc,reputationMostTrusted,mostTrusted_number_of_ratings),self);
            // With random selection the provider at the drawn index becomes the choice whatever
            // its reputation, and the search ends there, once the rest of the list is taken out.
            if(random_selection&&selectedProvider==j)//restore the most trusted user disregarding reputation
            {
                out(new Tuple(new KString("most_trusted_user"),providerLoc,reputation,number_of_ratings),self);
                for (int k=j+2;k<=num_of_providers.intValue();k++)
                    in(new Tuple(new KString("list"),new KInteger(k),new PhysicalLocality()),self);
                return;
            }
            else
            {
                // Strict comparison: on equal reputations the earlier provider in the list is
                // kept.
                if(reputationMostTrusted.doubleValue()<reputation.doubleValue())//restore again (possible) value of most trusted user
                    out(new Tuple(new KString("most_trusted_user"),providerLoc,reputation,number_of_ratings),self);
                else
                    out(new Tuple(new KString("most_trusted_user"),trustedLoc,reputationMostTrusted,mostTrusted_number_of_ratings),self);
            }
        }
    }

    /**
     * Each pass handles one request: pick a type, find the best provider, request, rate, then
     * check whether the run is paused.
     */
    public void executeProcess()
    throws KlavaException
    {
        // read leaves the "active" tuple in place, so it gates every request without being
        // consumed.
        while(true)
        {	
            /*testing if the user is active or not*/
            read(new Tuple(new KString("active"),getPhysical(self)),self);

            /* choose the resource to be asked */
            int res_num=(int)(rand.Fran2()*(number_of_resource_types-1)+1);
            // With Fran2 in [0,1], res_num runs from 1 to number_of_resource_types-1 and reaches
            // number_of_resource_types only at exactly 1. Example: 5 types and 0.5 give type_3.
            KString res_type=new KString("type_"+res_num);

            /* initialize most trusted user tuple */
            out(new Tuple(new KString("most_trusted_user"),getPhysical(self),new KDouble(NO_ONE),new KInteger(0)),self);

            /* search the best provider. To do it, get the number of providers,
			 * then put in the tuple space the most trusted provider read till now */
            searchProvider(res_type);

            /* get the most trusted user */
            Locality trustedLoc=new PhysicalLocality();
            KDouble reputationMostTrusted=new KDouble();
            KInteger number_of_ratings = new KInteger();
            // Taken here so a fresh tuple is written at the start of each request.
            in(new Tuple(new KString("most_trusted_user"),trustedLoc,reputationMostTrusted,number_of_ratings),self);
            // If no provider was found, the reputation is still NO_ONE (-2), so any min_reputation
            // above -2 skips the request, and the search restarts after the check below.
            if(min_reputation<=reputationMostTrusted.doubleValue())
            {
                /* send the resource request */
                // The provider returns this id with the resource, so a resource that arrives after
                // its request has timed out is never taken for a later request.
                KString request_id=new KString(Long.toString(System.nanoTime()));
                out(new Tuple(new KString("resource_request"),getPhysical(self),res_type,request_id),trustedLoc);

                // Get the start time
                long timeOfRequest=System.currentTimeMillis();

                /* read the incoming resource quality */
                KDouble quality=new KDouble();
                Rating rateForProvider=model.createNonInitializedRate();
                // Waits at most request_time_out ms. On timeout no rating is written, but the log
                // line below is still written.
                if (in_t(new Tuple(new KString("resource"),res_type,quality,request_id),self,request_time_out))
                {
                    /* rate the provider and write it to the Rating Server. */

                    // Get the final time
                    long timeOfService=System.currentTimeMillis();

                    // Elapsed milliseconds between sending the request and receiving the resource,
                    // passed to the model.
                    long response_time=(timeOfService-timeOfRequest);
                    try {
                        rateForProvider=model.rateProvider(quality,response_time);
                    } catch (MalformedRateValueException e) {
                        e.printStackTrace();
                        // A malformed rating stops the whole JVM, ending every node in the
                        // experiment.
                        System.exit(1);
                    }
                    long ratingTime=System.currentTimeMillis();
                    // Time is stored as a string, to match the KString field in the rating
                    // template used by searchProvider.
                    out(new Tuple(getPhysical(self),trustedLoc, rateForProvider.getValue(),new KString(Long.toString(ratingTime))),UserNode.rating_serverLogLoc);
                }			

                LogFile.writeLog(trustedLoc+".txt", reputationMostTrusted.toString()+" - "+number_of_ratings.intValue());
            }

            //check if the experiment is finished or not
            boolean checkExp = read_nb(new Tuple(new KString("continue"),getPhysical(self)),UserNode.search_serverLogLoc);
            // A missing "continue" means the manager has taken it to end the run. The client
            // then announces "stopped" and blocks until a "continue" is written again, which
            // it leaves in place.
            if(!checkExp)
            {
                out(new Tuple(new KString("stopped"),getPhysical(self)),UserNode.search_serverLogLoc);
                read(new Tuple(new KString("continue"),getPhysical(self)),UserNode.search_serverLogLoc);
            }
        }
    }
}
