/*
 * Immutable value holding an sfi, a first and a last record number, and an offlineAuthentication
 * flag. equals, hashCode and toString all cover these four fields, so two instances with equal
 * fields act as the same key.
 */
package app.emv;

public final class ApplicationFileLocator {
    public final int firstRecord;
    public final int lastRecord;
    public final boolean offlineAuthentication;
    public final int sfi;

    /**
     * Arguments are stored as given. There is no range check, and firstRecord may exceed
     * lastRecord.
     */
    public ApplicationFileLocator(int sfi, int firstRecord, int lastRecord, boolean offlineAuthentication) {
        this.sfi = sfi;
        this.firstRecord = firstRecord;
        this.lastRecord = lastRecord;
        this.offlineAuthentication = offlineAuthentication;
    }

    @Override
    public final String toString() {
        // The text is printed under the short name Afl rather than the class name.
        return "Afl(sfi=" + this.sfi + ", firstRecord=" + this.firstRecord + ", lastRecord=" + this.lastRecord + ", offlineAuthentication=" + this.offlineAuthentication + ')';
    }

    @Override
    public final int hashCode() {
        // The fields are folded in order with multiplier 31. For sfi 1, records 2 and 3, and flag
        // false: ((1·31+2)·31+3)·31 = 31806, plus Boolean.hashCode(false), which is 1237, gives
        // 33043.
        int result = ((((Integer.hashCode(this.sfi) * 31) + Integer.hashCode(this.firstRecord)) * 31) + Integer.hashCode(this.lastRecord)) * 31;
        return result + Boolean.hashCode(this.offlineAuthentication);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The class is final, so instanceof accepts only ApplicationFileLocator itself, and equals
        // stays symmetric.
        if (!(other instanceof ApplicationFileLocator)) {
            return false;
        }
        ApplicationFileLocator applicationFileLocator = (ApplicationFileLocator) other;
        if (this.sfi != applicationFileLocator.sfi) {
            return false;
        }
        if (this.firstRecord != applicationFileLocator.firstRecord) {
            return false;
        }
        if (this.lastRecord != applicationFileLocator.lastRecord) {
            return false;
        }
        if (this.offlineAuthentication != applicationFileLocator.offlineAuthentication) {
            return false;
        }
        return true;
    }
}
