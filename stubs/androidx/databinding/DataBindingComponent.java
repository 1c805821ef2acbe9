// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime, not served on Maven
// Central). Written from the callers: the bindings and mappers only pass it along; this app declares no
// binding adapters of its own, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
