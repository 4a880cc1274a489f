// Stand-in for the lifecycle library's MediatorLiveData.Source (not public in the served library):
// a source LiveData (a) and the observer (b) its values go to.
package androidx.lifecycle;

public class C_2 implements Observer<Object> {
    public final LiveData<Object> a;
    public final Observer<Object> b;

    public C_2(LiveData<Object> source, Observer<Object> observer) {
        this.a = source;
        this.b = observer;
    }

    @Override
    public void onChanged(Object value) {
        // Forwards every value; MediatorLiveData.Source skips versions it already delivered.
        b.onChanged(value);
    }
}
