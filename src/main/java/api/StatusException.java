/*
 * Checked exception whose public status field keeps the exact Status instance it was built with,
 * so callers can compare it with assertSame.
 */
package api;

import com.google.android.gms.common.api.Status;

/**
 * The exception a pending task fails with; it carries the status it was failed with.
 */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        this.status = status;
    }
}
