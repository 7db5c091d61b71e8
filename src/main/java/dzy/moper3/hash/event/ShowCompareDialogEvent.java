/*
 * Carries a computed hash string to MainActivity, which shows it in CompareDialog.
 */
package dzy.moper3.hash.event;

public class ShowCompareDialogEvent {

    private final String hash;

    public ShowCompareDialogEvent(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }
}
