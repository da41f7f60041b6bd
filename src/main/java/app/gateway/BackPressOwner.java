/*
 * Supplies a standalone owner of a back-press dispatcher, so back handling can be wired up without
 * a host activity; its lifecycle always reports RESUMED.
 */
package app.gateway;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public final class BackPressOwner implements OnBackPressedDispatcherOwner {
    public final OnBackPressedDispatcher onBackPressedDispatcher;

    public BackPressOwner() {
        this.onBackPressedDispatcher = new OnBackPressedDispatcher();
    }

    @Override
    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.onBackPressedDispatcher;
    }

    @Override
    public Lifecycle getLifecycle() {
        // Every call builds a new registry, so observers added to one returned lifecycle are never
        // seen through the next; each one is moved to RESUMED before being returned.
        LifecycleRegistry registry = new LifecycleRegistry(this);
        registry.setCurrentState(Lifecycle.State.RESUMED);
        return registry;
    }
}
