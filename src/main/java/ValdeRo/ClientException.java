/*
 * Checked exception with an optional message and no cause.
 */
package ValdeRo;

public class ClientException extends Exception {

	public ClientException() {
	}

	public ClientException(String message) {
		super(message);
	}

}
