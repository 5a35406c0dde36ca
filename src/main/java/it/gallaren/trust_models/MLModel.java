package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KInteger;
import klava.Locality;

/**
 * Reputation is the plain fraction of positive ratings, with no prior and without using raters.
 * Example: 3 positive out of 4 gives 0.75, and a single positive rating gives 1.0.
 */
public class MLModel implements ReputationModel {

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
    
    //-------------------------------------------------------------------------

    
    @Override
    public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
        
        double num_of_ratings = ratings.size();
        double num_positive_ratings = 0;
        
        // With no ratings, a default-constructed KDouble is returned instead of dividing 0 by 0.
        if (num_of_ratings == 0)
            return new KDouble();
        
        // Counts are doubles so the division below is done in floating point.
        for (int i=0;i<ratings.size();i++) {
            
            // The cast holds for BinaryRating values. Any value other than POSITIVE_RATE_VALUE
            // counts as negative.
            KInteger rating_value = (KInteger)ratings.get(i).getValue();
            if (rating_value.intValue() == POSITIVE_RATE_VALUE)
                num_positive_ratings++;
        }
        
        // Mean value of all positive ratings
        double reputation = num_positive_ratings / num_of_ratings;
        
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
        
        // Unlike BetaModel, this comparison uses <=. With the default MAX_WAITING_TIME of 0, a
        // response time of exactly 0 still rates positive.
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
        
        // This field is static and shared by every MLModel instance.
        MLModel.MAX_WAITING_TIME = time;
    }
}
