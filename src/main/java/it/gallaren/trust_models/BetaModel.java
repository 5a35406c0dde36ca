package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KInteger;
import klava.Locality;

/**
 * Implements the well known Beta trust model.
 * 
 * Assuming that k of the interactions of an agent have been rated
 * as positive, trustworthiness is calculated as k+1/n+2.
 */
public class BetaModel implements ReputationModel {

    /**
     * Special values for good and bad resource results.
     */
    static final double BAD_QUALITY = 0.0;
    /**
     * Quality must equal this value exactly in rateProvider. Any other quality value rates
     * negative.
     */
    static final double GOOD_QUALITY = 1.0;
    
    /**
     * Special values to define positive and negative rates.
     */
    static final int NEGATIVE_RATE_VALUE = 0;
    static final int POSITIVE_RATE_VALUE = 1;
        
    
    /**
     * The maximum waiting time after which the resource request
     * is considered to be negative (the rate value is negative).
     * Waiting time is expressed in milliseconds.
     */
    static long MAX_WAITING_TIME = 0;
    
    //-------------------------------------------------------------------------

    
    /**
     * Evaluates the degree of trustworthiness of a certain agent,
     * according to the ratings about it, based on the well-known Beta evaluation model.
     * The Beta model stores the positive and negative rates of the target,
     * and transforms these values to calculate the beta probability density function.
     * The output is a trustworthiness value between 0 (no trust) and 1 (full trust).
     * @param ratings the ratings of the target agent (since ratings are binary,
     * only their values are useful)
     * @return the reputation of the agent
     */
    @Override
    public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
        
        // The counts are doubles so the final ratio is computed in floating point, not by integer
        // division.
        double num_of_ratings = ratings.size();
        double num_positive_ratings = 0;
        
        // With no ratings, a default-constructed KDouble is returned. The formula alone would give
        // (1+0)/(2+0) = 0.5.
        if (num_of_ratings == 0)
            return new KDouble();
        
        // Example: 3 positive ratings out of 4 give (1+3)/(2+4) = 0.667. Any value other than
        // POSITIVE_RATE_VALUE counts as negative.
        for (int i=0;i<ratings.size();i++) {
            
            // The cast holds for BinaryRating, which only stores KInteger values. Other Rating
            // types whose value is not a KInteger throw ClassCastException here.
            KInteger rating_value = (KInteger)ratings.get(i).getValue();
            if (rating_value.intValue() == POSITIVE_RATE_VALUE)
                num_positive_ratings++;
        }
        
        // Calculation of the Beta PDF
        double beta_rep = (1 + num_positive_ratings)/(2 + num_of_ratings);
        
        return new KDouble(beta_rep);
    }

    
    //-------------------------------------------------------------------------

    /**
     * The Beta model requires a binary action set for ratings
     * @return a non-initialized binary rating
     */
    @Override
    public Rating createNonInitializedRate() {
        
        return new BinaryRating();
    }

    
    //-------------------------------------------------------------------------
    
    
    /**
     * The Beta model requires a binary action set for ratings.
     * @return a binary rating
     */
    @Override
    public Rating rateProvider(KDouble quality, long response_time)
        throws MalformedRateValueException {
        
        // The comparison is strict. With the default MAX_WAITING_TIME of 0, no non-negative
        // response time qualifies, so every rating is negative until setWaitingTime is called.
        if ((quality.doubleValue() == GOOD_QUALITY) && (response_time < MAX_WAITING_TIME))
            return new BinaryRating(new KInteger(POSITIVE_RATE_VALUE));
        else
            return new BinaryRating(new KInteger(NEGATIVE_RATE_VALUE));
    }

    
    //-------------------------------------------------------------------------

    
    /**
     * Resource quality is either GOOD_QUALITY or BAD_QUALITY.
     * @param behaviour the probability (in percent) to provide high quality services
     * @return GOOD_QUALITY if random <= behaviour, where random is a random
     * value between 0 and 100; BAD_QUALITY otherwise
     */
    @Override
    public KDouble getResourceQuality(int behaviour, Ran2 rand) {
        
        // The draw is scaled to a percent so it can be compared with behaviour. For example,
        // behaviour 70 yields GOOD_QUALITY when the scaled draw is at most 70.
        double value = rand.Fran2() * 100;
        if (value <= behaviour)
            return new KDouble(GOOD_QUALITY);
        else
            return new KDouble(BAD_QUALITY);
    }

    
    //-------------------------------------------------------------------------
    
    
    /**
     * The Beta model requires a binary action set for ratings.
     * @return a clone of the rate
     */
    @Override
    public Rating cloneRate(Rating rate) throws MalformedRateValueException {
        
        KInteger i = (KInteger)rate.getValue();
        // A fresh KInteger means the clone shares no value object with the original. The timestamp
        // is not copied, so the clone's stays 0.
        return new BinaryRating(new KInteger(i.intValue()));
    }

    
    //-------------------------------------------------------------------------
    
    
    /**
     * Sets the waiting time after which a resource is not considered to be provided.
     * @param time in milliseconds
     */
    @Override
    public void setWaitingTime(long time) {
        
        // This is a static field, so setting it through one instance changes the limit for every
        // BetaModel.
        BetaModel.MAX_WAITING_TIME = time;
    }
}
