package android.databinding;

/**
 * The component the data-binding compiler generates for instance binding adapters. The bindings
 * of this app use static adapters only, so it has no members.
 */
public interface DataBindingComponent {
}
