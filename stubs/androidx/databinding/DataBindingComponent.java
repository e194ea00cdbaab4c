/*
 * Stand-in for the Data Binding runtime: androidx.databinding.DataBindingComponent (normally generated
 * per app; the app's bindings use no binding adapters, so it is empty).
 */
package androidx.databinding;

public interface DataBindingComponent {
}
