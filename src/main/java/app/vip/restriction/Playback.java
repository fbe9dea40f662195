/*
 * Defines a start and stop contract whose results are reported through a RestrictionResult
 * listener.
 */
package app.vip.restriction;

public interface Playback {
	void setListener(RestrictionResult result);

	void start();

	void stop();
}
