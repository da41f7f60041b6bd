/*
 * Answers whether a permission request was already made. Each new instance starts at false, and
 * once markAsAsked runs, no method here turns it back.
 */
package app.permission;

import eu.quarivia.pay.sdk.domain.repository.PermissionRepository;

/**
 * Keeps the "asked" flag in memory only.
 */
public final class PermissionRepositoryImpl implements PermissionRepository {
    public boolean asked;

    @Override
    public boolean hasAskedBefore() {
        return this.asked;
    }

    @Override
    public void markAsAsked() {
        this.asked = true;
    }
}
