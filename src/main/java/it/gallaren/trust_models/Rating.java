package it.gallaren.trust_models;

import klava.KString;
import klava.TupleItem;

/**
 * Natural order comes from the subclass's compareTo. The models cast value to KInteger, so only
 * subclasses storing KInteger values work with them.
 */
public abstract class Rating implements Comparable<Rating> {

    /**
     * The actual value of the rate
     */
    protected TupleItem value;
    
    /**
     * The generation time of the rate
     */
    protected long timestamp;
    
    
    //-------------------------------------------------------------------------
    
     
    /**
     * Sets the actual value of the rate.
     * @param value the rating given by the client agent
     */
    public abstract void setValue(TupleItem value) throws MalformedRateValueException;
    

    //-------------------------------------------------------------------------

    
    /**
     * Returns the actual value of the rate.
     * @return the rating
     */
    public TupleItem getValue() {

        return this.value;
    }

    
    //-------------------------------------------------------------------------

    
    /**
     * Sets the generation time of the rate.
     * @param time the generation time, as a string holding a long value
     */
    public void setTime(KString time) {
        
        // Long.parseLong throws NumberFormatException for anything but a plain decimal long,
        // leaving the timestamp unchanged. A timestamp that is never set stays 0.
        this.timestamp = Long.parseLong(time.toString());
    }
    
    
    //-------------------------------------------------------------------------

    
    /**
     * Gets the generation time of the rate.
     * @return the generation time
     */
    public long getTime() {
        
        return this.timestamp;
    }
}
