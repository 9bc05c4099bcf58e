package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler generates for each build: the app
 * declares no instance binding adapters, so it has no methods. The generated *BindingImpl classes
 * take it in their constructors.
 */
public interface DataBindingComponent {
}
