/*
 * Asks MainActivity to open its drawer after the given delay in milliseconds.
 */
package dzy.moper3.hash.event;

public class ShowDrawerEvent {
    private final long delay;

    public ShowDrawerEvent(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
