/*
 * Adapts an iterator of Map.Entry objects into one over their values. hasNext and remove go
 * straight to the wrapped iterator, so a removal acts on whatever that iterator walks.
 */
package app.bridge;

import java.util.Iterator;
import java.util.Map;

public final class EntryValueIterator implements Iterator {

    public final Iterator delegate;

    public EntryValueIterator(Iterator iterator) {
        // getClass() throws NullPointerException for a null iterator, rejecting it at construction
        // rather than on first use.
        iterator.getClass();
        this.delegate = iterator;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return ((Map.Entry)this.delegate.next()).getValue();
    }

    @Override
    public final void remove() {
        this.delegate.remove();
    }
}
