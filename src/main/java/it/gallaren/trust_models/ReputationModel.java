package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.Locality;

/**
 * Interface defining all the functionalities for a generic
 * reputation evaluation model
 */
public interface ReputationModel {
    
    /**
     * Evaluate the reputation of a certain agent,
     * starting from the specified vector of ratings. 
     * @param ratings the ratings of the target agent
     * @return the trustworthiness of the agent
     */
    public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters);
    
    
    /**
     * Creates a non-initialized rating
     * @return a rating without actual values
     */
    public Rating createNonInitializedRate();
    
    
    /**
     * Evaluates the final rating to assign to an agent after
     * the execution of the resource request
     * @param quality the resource quality
     * @param response_time the measured completion time
     * @throws MalformedRateValueException if the rate cannot be evaluated correctly
     */
    public Rating rateProvider(KDouble quality, long response_time)
        throws MalformedRateValueException;
    

    /**
     * Generates the actual quality of the resource, based
     * on the quality declared by the provider
     * @param quality the quality provided by the server
     * @param rand a Ran2 object
     * @return the actual quality of the resource
     */
    public KDouble getResourceQuality(int quality, Ran2 rand);
    
    
    /**
     * Returns a clone of the rate
     * @param rate the rate to clone
     * @return a clone of the rate
     */
    public Rating cloneRate(Rating rate) throws MalformedRateValueException;
    
    
    /**
     * Sets the waiting time after which a resource is not considered to be provided.
     * @param time in milliseconds
     */
    public void setWaitingTime(long time);
}
