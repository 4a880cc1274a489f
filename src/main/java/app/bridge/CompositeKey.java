/*
 * Value key made from a KeyValue and an Integer taken out of an androidx Pair. Two keys are equal
 * when both parts are equal by Objects.equals, nulls included. hashCode hashes the same two parts,
 * so equal keys always hash alike in hash-based maps and sets.
 */
package app.bridge;

import androidx.core.util.Pair;
import java.util.Objects;

import java.util.Arrays;

public final class CompositeKey {
    public final KeyValue field1 ;
    public final Integer field2 ;

    /**
     * pair.first must be a KeyValue and pair.second an Integer. Otherwise a ClassCastException is
     * thrown.
     */
    public CompositeKey(Pair pair) {
        this.field1 = (KeyValue) pair.first;
        this.field2 = (Integer) pair.second;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof CompositeKey)) {
            return false;
        }
        CompositeKey other = (CompositeKey)object;
        if (Objects.equals(this.field1, other.field1)) {
            if (Objects.equals(this.field2, other.field2)) {
                if (Objects.equals(null, null)) {
                    if (Objects.equals(null, null)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The two null slots are constant, so the hash still depends only on field1 and field2,
        // the same parts that equals compares.
        return Arrays.hashCode(new Object[]{this.field1, this.field2, null, null});
    }
}
