package it.gallaren.trust_models;

/**
 * A checked exception thrown when a rating value is not binary or not a KInteger. Callers of
 * rateProvider, cloneRate and Rating.setValue must handle it.
 */
public class MalformedRateValueException extends Exception {

    //-------------------------------------------------------------------------
    
    
    /**
     *  Constructs a MalformedRateValueException with no detail message.
     */
    public MalformedRateValueException() {
        
        super();
    }

    
    //-------------------------------------------------------------------------
    
    /**
     * Constructs a MalformedRateValueException with the specified detail message.
     * @param arg0 the detail message
     */
    public MalformedRateValueException(String arg0) {
        
        super(arg0);
    }
    
    
    //-------------------------------------------------------------------------
    
    
    /**
     * Constructs a MalformedRateValueException with the specified cause and a detail
     * message of arg0.toString()
     * @param arg0 the cause (which is saved for later retrieval by the
     * getCause() method).
     */
    public MalformedRateValueException(Throwable arg0) {
        
        // With only a cause, the detail message becomes the cause's toString, or null when the
        // cause is null.
        super(arg0);
    }
    

    //-------------------------------------------------------------------------

    
    /**
     *  Constructs a MalformedRateValueException with the specified detail message and cause.
     * @param arg0 the detail message
     * @param arg1 the cause (which is saved for later retrieval by the
     * getCause() method
     */
    public MalformedRateValueException(String arg0, Throwable arg1) {
        
        super(arg0, arg1);
    }
}
