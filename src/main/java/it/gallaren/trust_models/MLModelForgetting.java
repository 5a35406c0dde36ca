package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KInteger;
import klava.Locality;

/**
 * Computes the fraction of positive ratings under geometric weighting by position, with no prior.
 * The raters vector is not read.
 */
public class MLModelForgetting implements ReputationModel {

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


    @Override
    public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
        
        double num_of_ratings = ratings.size();
        double num_positive_ratings = 0;
        double num_negative_ratings = 0;
        
        // With no ratings, a default-constructed KDouble is returned.
        if (num_of_ratings == 0)
            return new KDouble();
        
        // Nothing is sorted here: the weights follow the vector's current order, and the last
        // element is treated as the newest. Example with LAMBDA 0.5 and [negative, positive]: the
        // weights are 0.5 and 1, so reputation is 1/1.5 = 0.667.
        for (int i=0;i<ratings.size();i++) {
            
            KInteger rating_value = (KInteger)ratings.get(i).getValue();
            if (rating_value.intValue() == POSITIVE_RATE_VALUE)           
                // The i-th positive rate is weighted to ((lambda)^(n-i-1))th,
                // where n is the total number of ratings, and (n-i-1) is the number
                // of rates that follow this one
                num_positive_ratings += Math.pow(LAMBDA, (num_of_ratings-i-1));
            else
                // Same process for negative ratings
                num_negative_ratings += Math.pow(LAMBDA, (num_of_ratings-i-1));
        }
        
        // Mean value of all the weighted positive ratings
        double reputation = num_positive_ratings / (num_negative_ratings + num_positive_ratings);
        
        // The last rating always weighs Math.pow(LAMBDA, 0) = 1. So for LAMBDA >= 0 the divisor
        // above is at least 1.
        return new KDouble(reputation);
    }

    
    //-------------------------------------------------------------------------

    /**
     * The model requires a binary action set for ratings
     * @return a non-initialized binary rating
     */
    @Override
    public Rating createNonInitializedRate() {
        
        return new BinaryRating();
    }

    
    //-------------------------------------------------------------------------
    
    
    /**
     * The model requires a binary action set for ratings.
     * @return a binary rating
     */
    @Override
    public Rating rateProvider(KDouble quality, long response_time)
        throws MalformedRateValueException {
        
        // The comparison uses <=, so a response time equal to MAX_WAITING_TIME still rates
        // positive.
        if ((quality.doubleValue() == GOOD_QUALITY) && (response_time <= MAX_WAITING_TIME))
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
        
        double value = rand.Fran2() * 100;
        if (value <= behaviour)
            return new KDouble(GOOD_QUALITY);
        else
            return new KDouble(BAD_QUALITY);
    }


    //-------------------------------------------------------------------------
    
    
    /**
     * The model requires a binary action set for ratings.
     * @return a clone of the rate
     */
    @Override
    public Rating cloneRate(Rating rate) throws MalformedRateValueException {
        
        KInteger i = (KInteger)rate.getValue();
        // The clone gets a fresh KInteger, but its timestamp is not copied and stays 0.
        return new BinaryRating(new KInteger(i.intValue()));
    }

    
    //-------------------------------------------------------------------------
    
    
    /**
     * Sets the waiting time after which a resource is not considered to be provided.
     * @param time in milliseconds
     */
    @Override
    public void setWaitingTime(long time) {
        
        MLModelForgetting.MAX_WAITING_TIME = time;
    }

    
    //-------------------------------------------------------------------------
    
    
    /**
     * Sets the forgetting factor of the model.
     * @param value must be a number between 0 and 1
     */
    public void setForgettingFactor(double value) {
        
        // LAMBDA is static and shared by all instances, and it is stored without a range check.
        // Until it is set, LAMBDA is 0.0, so only the last rating counts and the result is either
        // 1 or 0.
        MLModelForgetting.LAMBDA = value;
    }
}
