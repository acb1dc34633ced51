/*
 * Receives the session messages and discovery results that Protocol passes on.
 */
package wsc;

/*
 * Interface for callbacks
 */

public interface IServiceListener {

	void sendMessageCallback(String uid, String msg);

	void discoveryCallback(int code, String message);
}
