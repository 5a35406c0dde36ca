package it.gallaren.trust_models;

import klava.KInteger;
import klava.TupleItem;

/**
 * In the binary implementation, feedback values are limited to be
 * either 0 or 1 (negative or positive feedback).
 */
public class BinaryRating extends Rating {   
    
    //-------------------------------------------------------------------------
    
    
    /**
     * Constructs a new non-initialized rating.
     */
    public BinaryRating() {
        
        this.value = new KInteger();
    }
    
    
    //-------------------------------------------------------------------------
    
    
    /**
    * Constructs a new binary rating with a given value.
    * @param value 0 or 1
    * @throws MalformedRateValueException if value != 0 && value != 1
    */
    public BinaryRating(KInteger value) throws MalformedRateValueException {
        
        // Validation uses BetaModel's constants, which equal those of every model here. A null
        // argument throws NullPointerException rather than this exception.
        if ((value.intValue() == BetaModel.NEGATIVE_RATE_VALUE) ||
            (value.intValue() == BetaModel.POSITIVE_RATE_VALUE))
            this.value = value;
        else
            throw new MalformedRateValueException("The rate value " +
                    value + " is not binary.");
    }
    
    
    //-------------------------------------------------------------------------
    
    
    /**
     * Sets the actual value of the rate.
     * @param value 0 or 1
     * @throws MalformedRateValueException if value != 0 && value != 1
     * or if the parameter type is not KInteger
     */
    @Override
    public void setValue(TupleItem value) throws MalformedRateValueException {

        // The type check keeps value a KInteger, which the models' casts in evaluateReputation and
        // cloneRate rely on. A null value fails this check and is reported as a malformed type.
        if (value instanceof KInteger) {
            
            KInteger int_value = (KInteger)value;
            if ((int_value.intValue() == BetaModel.NEGATIVE_RATE_VALUE) ||
                (int_value.intValue() == BetaModel.POSITIVE_RATE_VALUE))
                this.value = int_value;
            else
                throw new MalformedRateValueException("The rate value " +
                        value + " is not binary.");
        }
        else
            throw new MalformedRateValueException("The type of the rate value " +
                    value + " is not " + "KInteger.");
    }
    
    
    //-------------------------------------------------------------------------
    
    
    @Override
    public String toString() {

        return this.value.toString();
    }


    //-------------------------------------------------------------------------
    
    
    /**
     * Implements the Comparable interface, which sorts the ratings
     * by comparing their generation time.
     */
    @Override
    public int compareTo(Rating o) {

        // Ratings are ordered ascending by timestamp, so Collections.sort puts the oldest first.
        // Comparing explicitly instead of subtracting avoids overflowing the int result when long
        // timestamps are far apart.
        if (this.getTime() == o.getTime())
            return 0;
        else if (this.getTime() < o.getTime())
            return -1;
        else
            return 1;
    }
}
