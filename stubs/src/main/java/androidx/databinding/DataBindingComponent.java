package androidx.databinding;

/**
 * Stands in for the interface the data-binding compiler generates for an app (it is in no served
 * artifact). It would list getters for binding adapters declared as instance methods; the project
 * declares none, so it has no members. It sits in stubs/ so that both the stand-in mappers here and
 * the app's mappers see it.
 */
public interface DataBindingComponent {
}
