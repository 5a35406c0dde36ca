/* Stand-in for the IMC library under KLAVA: a small in-process replacement holding only what this project calls. */
package org.mikado.imc.common;

public class IMCException extends Exception {

	public IMCException(String message) {
		super(message);
	}
}
