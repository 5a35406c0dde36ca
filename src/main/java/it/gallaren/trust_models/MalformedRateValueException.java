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
     * @param message the detail message
     */
    public MalformedRateValueException(String message) {
        
        super(message);
    }
    
    
    //-------------------------------------------------------------------------
    
    
    /**
     * Constructs a MalformedRateValueException with the specified cause and a detail
     * message of cause.toString()
     * @param cause the cause (which is saved for later retrieval by the
     * getCause() method).
     */
    public MalformedRateValueException(Throwable cause) {
        
        // With only a cause, the detail message becomes the cause's toString, or null when the
        // cause is null.
        super(cause);
    }
    

    //-------------------------------------------------------------------------

    
    /**
     *  Constructs a MalformedRateValueException with the specified detail message and cause.
     * @param message the detail message
     * @param cause the cause (which is saved for later retrieval by the
     * getCause() method
     */
    public MalformedRateValueException(String message, Throwable cause) {
        
        super(message, cause);
    }
}
