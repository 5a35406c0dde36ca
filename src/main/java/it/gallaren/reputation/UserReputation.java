package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;

import java.util.Vector;

/**
 * Class implementing a user reputation.
 *
 *
 */
public class UserReputation {

		/** Vector for storing user reputation data.*/
		Vector <KDouble> reputation;
		/** User identifier.*/
		String user;
		
		/**
		 * Constructor for user reputation.
		 * @param user User identifier.
		 */
		public UserReputation(String user){
			
			this.user= user;
			reputation=new Vector <KDouble> ();
		}
		
		/**
		 * Gets user identifier.
		 * @return User identifier.
		 */
		public String getUser (){
			
			return user;
		}
		
		/**
		 * Gets reputation vector.
		 * @return reputation vector.
		 */
		public Vector<KDouble> getRatings (){
			
			// The stored vector itself is returned, so changes made through it change this object.
			return reputation;
		}
		
		
		/**
		 * Gets reputation data.
		 * @param index Position of the reputation value.
		 * @return A reputation value.
		 */
		public KDouble getRating (int index){
			
			// An index past the end gives null instead of throwing.
			if(reputation.size()<=index)
				return null;
			else
				return reputation.get(index);
		}
		
		/**
		 * Sets reputation data.
		 * @param index Position of the reputation value.
		 * @param rating_value Reputation value.
		 */
		public void setRating (int index, KDouble rating_value){
			
			if(reputation.size()<=index){
				// setSize pads with nulls up to index, so add then appends. With size 2,
				// setRating(5, v) leaves nulls at 2..4 and size 6.
				reputation.setSize(index);
				reputation.add(index, rating_value);
			}
			else
				reputation.setElementAt(rating_value, index);
		}
}
