// Stand-in for the data-binding runtime (androidx.databinding), written from the project's calls.
package androidx.databinding;

/** Supplies binding adapters to bindings; the app declares none. */
public interface DataBindingComponent {
}
