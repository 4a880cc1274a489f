// Stand-in for OkHttp's Response.Builder as the shrunk name m4.F_2 (its exchange field is internal to
// OkHttp): the builder of a response read from the wire, with the exchange that read it.
package m4;

public final class F_2 {
    public Object exchange;
}
