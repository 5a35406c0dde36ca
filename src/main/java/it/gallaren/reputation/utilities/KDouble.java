package it.gallaren.reputation.utilities;

import klava.KlavaException;
import klava.TupleItem;

/**
 * Class KDouble implements double values to be used in KLAVA.
 *
 * 
 */


public class KDouble implements TupleItem {

	/**
	 * null means a formal value, and every method below tests for it.
	 */
	public Double doub;

	/**
	 * Constructor: Creates a new KDouble with formal value.
	 */
	public KDouble () {
		doub = null;
	}
	
	/**
	 * Constructor: 
	 * Creates a KDouble with value d by using Double class
	 * to convert a double value to a double object.
	 * @param d a double value.
	 */
	public KDouble (double d) {
		doub = new Double (d);
	}
	
	/**
	 * Constructor:
	 * Create a new KDouble with an double object.
	 * @param d a Double object.
	 */
	public KDouble (Double d) {
		doub = new Double(d.doubleValue());
	}
	
	/**
	 * Constructor: Create a new KDouble that is a duplication of an existing one.
	 * @param d an existing KDouble.
	 */
	public KDouble (KDouble d) {
		// A copy of a formal KDouble stays formal.
		doub = (d.isFormal() ? null : new Double (d.doubleValue()));
		
	}
	
	/**
	 * Retrieves double value as a string.
	 */
	@Override
	public String toString() {
		if (doub != null)
			return doub.toString();
		else 
			return "!KDouble";
	}
	
	/**
	 * Retrieves the double value of a KDouble object.
	 */
	public double doubleValue() {
		// A formal value reads as 0, so callers cannot tell it from a real 0 here.
		return (doub!=null ? doub.doubleValue() : 0);
	}
	
	/**
	 * Checks if a KDouble object is a formal or actual value.
	 */
	public boolean isFormal() {
		if (doub==null)
			return true;
		return false;
	}

	
	public void setFormal(){
		doub = null;
	}
	
	/**
	 * Initializes all the private fields value of 
	 * a KDouble object to a new Object. 
	 */
	public void setValue(Object o) {
		try {
			// A null or formal argument leaves the current value unchanged. A non-KDouble is only
			// reported on stderr.
			if (o!=null && ((KDouble) o).doub!=null)
				doub = new Double (((KDouble) o).doub.doubleValue());
		}
		catch (ClassCastException e) {
			System.err.println("KDouble : " + e);
		}
	}
	
	
	/**
	 * Compares actual values between two KDouble objects.
	 */
	@Override
	public boolean equals(Object o) {
		// Throws if this value is formal or o is not a KDouble.
		return doub.equals(((KDouble) o).doub);
	}
	
	
	/**
	 * Creates a KDouble that is a duplication of another.
	 * @return a duplicated KDouble.
	 */
	
	public Object duplicate() {
			return new KDouble(this);
	}
	
	
	/**
	 * Set Double value of a KDouble from a string.
	 */
	public void setValue (String o) throws KlavaException {
		// Unparsable text throws NumberFormatException, not KlavaException.
		doub = new Double(o);		
	}	
}
