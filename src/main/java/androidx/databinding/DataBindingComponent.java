package androidx.databinding;

/**
 * What the data-binding compiler makes for an app, written by hand: the app's binding adapters
 * are all static, so a component has no members.
 */
public interface DataBindingComponent {
}
