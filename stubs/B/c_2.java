// Stand-in for a shrunk CameraX class that cannot be had here: a resolved feature group, holding
// the features that were granted (field a).
package B;

import java.util.Collection;

public final class c_2 {
    public final Collection<A.c_2> a;

    public c_2(Collection<A.c_2> features) {
        this.a = features;
    }

    @Override
    public String toString() {
        return "ResolvedFeatureGroup(features=" + a + ")";
    }
}
