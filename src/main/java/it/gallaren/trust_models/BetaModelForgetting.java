package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Collections;
import java.util.Vector;

import klava.KInteger;
import klava.Locality;

/**
 * Implements the well known Beta trust model.
 * 
 * Assuming that k of the interactions of an agent have been rated
 * as positive, trustworthiness is calculated as k+1/n+2.
 * This BetaModelForgetting implementation includes a forgetting mechanism.
 */
public class BetaModelForgetting implements ReputationModel {

    /**
     * Special values for good and bad resource results.
     */
    static final double BAD_QUALITY = 0.0;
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
    
    /**
     * The forgetting factor
     */
    static double LAMBDA;
    
    //-------------------------------------------------------------------------

    
    /**
     * Evaluates the degree of trustworthiness of a certain agent,
     * according to the ratings about it, based on the well-known Beta evaluation model.
     * The Beta model stores the positive and negative rates of the target,
     * and transforms these values to calculate the beta probability density function.
     * On every evaluation, all the rates of the target are weighted depending on their
     * arrival moment. The newest ratings take a bigger weight, and older ratings
     * are considered to be less important.
     * The output is a trustworthiness value between 0 (no trust) and 1 (full trust).
     * @param ratings the ratings of the target agent (since ratings are binary,
     * only their values are useful)
     * @return the reputation of the agent
     */
    @Override
    public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
         
        // n is kept as a double because it also feeds the exponent n-i-1 below.
        double num_of_ratings = ratings.size();
        double num_positive_ratings = 0;
        double num_negative_ratings = 0;
        
        // With no ratings, a default-constructed KDouble is returned instead of the 0.5 the
        // formula would give.
        if (num_of_ratings == 0)
            return new KDouble();
        
        // The ratings are sorted by their moment of issue
        Collections.sort(ratings);
        
        // The sort above is required because each weight depends on position: index 0 must be the
        // oldest rating and the last one the newest. Collections.sort reorders the caller's vector
        // in place. It is stable, so ratings with equal timestamps keep their given order.
        for (int i=0;i<ratings.size();i++) {
            
            KInteger rating_value = (KInteger)ratings.get(i).getValue();
            // Example with LAMBDA 0.5 and sorted ratings [positive, negative, positive]: the
            // weights are 0.25, 0.5 and 1. That gives positives 1.25, negatives 0.5, and
            // reputation (1.25+1)/(1.75+2) = 0.6. With LAMBDA 1 the result equals plain BetaModel.
            if (rating_value.intValue() == POSITIVE_RATE_VALUE)           
                // The i-th positive rate is weighted to ((lambda)^(n-i-1))th,
                // where n is the total number of ratings, and (n-i-1) is the number
                // of rates that are newer than this one
                num_positive_ratings += Math.pow(LAMBDA, (num_of_ratings-i-1));
            else
                // Same process for negative ratings
                num_negative_ratings += Math.pow(LAMBDA, (num_of_ratings-i-1));
        }
        
        // Calculation of the Beta PDF, based on the weighted number of positive ratings
        double beta_rep = (num_positive_ratings + 1)/(num_negative_ratings + num_positive_ratings + 2);
        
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
        
        // The comparison is strict. With the default MAX_WAITING_TIME of 0, every rating is
        // negative until setWaitingTime is called.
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
        
        // The draw is scaled to a percent to compare with behaviour. Behaviour 70 yields
        // GOOD_QUALITY when the scaled draw is at most 70.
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
        // The clone gets a fresh KInteger but not the timestamp, which stays 0.
        return new BinaryRating(new KInteger(i.intValue()));
    }
    
    
    //-------------------------------------------------------------------------
    
    
    /**
     * Sets the waiting time after which a resource is not considered to be provided.
     * @param time in milliseconds
     */
    @Override
    public void setWaitingTime(long time) {
        
        // This field is static and shared by every BetaModelForgetting instance.
        BetaModelForgetting.MAX_WAITING_TIME = time;
    }

    
    //-------------------------------------------------------------------------
    
    
    /**
     * Sets the forgetting factor of the model.
     * @param value must be a number between 0 and 1
     */
    public void setForgettingFactor(double value) {
        
        // LAMBDA is static, so the value is shared by all instances and stored without a range
        // check. Until it is set, LAMBDA is 0.0, and Math.pow(0, 0) is 1, so only the newest
        // rating counts: the result is 2/3 if that rating is positive and 1/3 if it is negative.
        BetaModelForgetting.LAMBDA = value;
    }
}
