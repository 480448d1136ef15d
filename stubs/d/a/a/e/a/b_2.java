// Stand-in for RxJava's EmptyDisposable.
package d.a.a.e.a;

public enum b_2 implements d.a.a.b.b_2 {
    INSTANCE;

    @Override
    public void dispose() {
    }
}
