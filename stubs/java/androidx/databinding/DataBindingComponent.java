// Stand-in for AndroidX data binding's DataBindingComponent: a marker.
package androidx.databinding;

public interface DataBindingComponent {}
