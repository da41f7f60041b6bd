/*
 * Acts as a back-press dispatcher owner whose lifecycle always reads as RESUMED. It works like
 * BackPressOwner, except the dispatcher is created in a field initialiser.
 */
package app.navigation;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public final class NavigationBackOwner implements OnBackPressedDispatcherOwner {
    public final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher();

    public NavigationBackOwner() {
    }

    @Override // androidx.activity.OnBackPressedDispatcherOwner
    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.onBackPressedDispatcher;
    }

    @Override // androidx.lifecycle.LifecycleOwner
    public Lifecycle getLifecycle() {
        // A new registry is returned on every call, so observers attached to an earlier one are
        // not carried over.
        LifecycleRegistry registry = new LifecycleRegistry(this);
        registry.setCurrentState(Lifecycle.State.RESUMED);
        return registry;
    }
}
