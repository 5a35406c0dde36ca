package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KInteger;
import klava.Locality;

/**
 * Implements the Regret trust model.
 */
public class Regret implements ReputationModel {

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

    
    /**
     * The Regret model requires a binary action set for ratings
     * @return a non-initialized binary rating
     */
    @Override
    public Rating createNonInitializedRate() {
        
        return new BinaryRating();
    }

    
    //-------------------------------------------------------------------------
    
    
    /**
     * This version of the Regret algorithm does not use an explicit social
     * network to determine the neighbourhood of each node: every agent is
     * considered to have all the other agents in its neighbourhood, so the
     * creation of the social network is omitted.
     * 
     * Evaluates the degree of trustworthiness of a certain agent according to
     * the ratings about it. Every rate is weighted by the age of its generation,
     * found in its timestamp. The 'age' of a rating is defined as:
     * 
     *   Rating.age = Rating.timestamp / current_time;
     * 
     * To calculate the reputation of a certain agent i, we take into account the
     * weighted amount of positive ratings (direct ratings) about it: every positive
     * rating to i is weighted by its age, normalized by the sum of the ages of
     * all the ratings.
     * 
     * The trustworthiness output is a number between 0 (no trust) and 1 (full trust).
     * 
     * @param ratings the ratings of the target agent (since ratings are binary,
     * only their values are useful)
     * @return the reputation of the agent
     */
    @Override
    public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
        
        // The raters vector is not read, so every rating counts regardless of who gave it. The
        // result is the sum of the positive ratings' ages divided by the sum of all ages. Example:
        // ages 1.0 (positive), 0.5 (negative) and 0.5 (positive) give 1.5 / 2.0 = 0.75.
        double num_of_ratings = ratings.size();
        double reputation = 0;
        // If every timestamp is 0, this total stays 0 and any positive rating makes the result
        // NaN.
        double totalWeightedNumberOfRatings = 0;
        double weightedRatingValue;
        
        // Current time, refer to this value later, for simplicity
        double computationTime = System.currentTimeMillis();
        
        // With no ratings, a default-constructed KDouble is returned rather than the 0 the loops
        // would leave. The clock is read once before this, so both loops weigh each rating against
        // the same instant.
        if (num_of_ratings == 0)
            return new KDouble();
        
        // First, we sum all the weighting factors of all the ratings,
        // so we get the sum of all the weights of the ratings
        for (int i=0;i<ratings.size();i++) {
            
            // We calculate the age of the rating, dividing the timestamp
            // with the current time
            totalWeightedNumberOfRatings += ratings.get(i).getTime() / computationTime;
        }
        
        // Now we calculate the weighted sum of all the positive ratings, divided by
        // the sum of all the ratings' weights
        for (int i=0;i<ratings.size();i++) {
            
            // A rating stamped at half the current time weighs 0.5, and one stamped now weighs 1.
            // Timestamps must therefore be on the same millisecond scale as
            // System.currentTimeMillis.
            KInteger rating_value = (KInteger)ratings.get(i).getValue();
            // Negative ratings add nothing here but already count in the total, which is how they
            // lower the result.
            if (rating_value.intValue() == POSITIVE_RATE_VALUE) {
                
                // Get the age of the rating, dividing the timestamp
                // with the current time
                weightedRatingValue = ratings.get(i).getTime() / computationTime;
                
                // Normalize the value of the rating. Dividing by the sum all the ratings'
                // complete weighted value
                weightedRatingValue /= totalWeightedNumberOfRatings;
                
                // Calculate the weighted value of the rating, multiplying by the rating value
                // (which can be only 1 in case of a positive rating)
                weightedRatingValue = rating_value.intValue() * weightedRatingValue;                        
            
                // Sum the rate to the complete reputation
                reputation += weightedRatingValue;
            }
        }
        
        // With non-negative timestamps and a non-zero total, the result lies between 0 and 1.
        return new KDouble(reputation);
    }

    
    //-------------------------------------------------------------------------

    /**
     * The Regret model requires a binary action set for ratings.
     * @return a binary rating
     */
    @Override
    public Rating rateProvider(KDouble quality, long response_time)
        throws MalformedRateValueException {
        
        // A rating must be positive only if the resource is provided with
        // high quality and if the waiting time is lesser than the maximum
        // waiting time (MAX_WAITING_TIME)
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
     * The Regret model requires a binary action set for ratings.
     * @return a clone of the rate
     */
    @Override
    public Rating cloneRate(Rating rate) throws MalformedRateValueException {
        
        KInteger i = (KInteger)rate.getValue();
        // The clone gets a fresh KInteger, but its timestamp is not copied and stays 0. Since the
        // age weighting reads timestamps, a clone that is not given a time contributes no weight.
        return new BinaryRating(new KInteger(i.intValue()));
    }

        
    //-------------------------------------------------------------------------
    
    
    /**
     * Sets the waiting time after which a resource is not considered to be provided.
     * @param time in milliseconds
     */
    @Override
    public void setWaitingTime(long time) {
        
        // This field is static and shared by every Regret instance. Because rateProvider compares
        // strictly, the default of 0 makes every rating negative until this is called.
        Regret.MAX_WAITING_TIME = time;
    }
}
