/*
 * Immutable value for a point snapped onto a route, with its distance from the route and its
 * distance along it. It compares, hashes and prints by value.
 */
package app.calsazo.car;

public final class SnapPoint {
    public final double lat;
    public final double lng;
    public final double distanceM;
    public final double lengthM;

    /**
     * @param lat Latitudine dell'aggancio sul percorso.
     * @param lng Longitudine dell'aggancio sul percorso.
     * @param distanceM Distanza dal percorso, in metri.
     * @param lengthM Distanza lungo il percorso, in metri.
     */
    public SnapPoint(double lat, double lng, double distanceM, double lengthM) {
        this.lat = lat;
        this.lng = lng;
        this.distanceM = distanceM;
        this.lengthM = lengthM;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof SnapPoint)) return false;
        SnapPoint other = (SnapPoint) object;
        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
        // Double.compare(0.0, -0.0) returns 1, so points that differ only in that sign are
        // unequal.
        if (Double.compare(this.lat, other.lat) != 0) return false;
        if (Double.compare(this.lng, other.lng) != 0) return false;
        if (Double.compare(this.distanceM, other.distanceM) != 0) return false;
        return Double.compare(this.lengthM, other.lengthM) == 0;
    }

    @Override
    public int hashCode() {
        // Double.hashCode uses the same bit pattern that Double.compare relies on, which keeps
        // equal points at equal hashes. The fields are folded in with the usual 31 multiplier.
        int result = Double.hashCode(this.lat);
        result = result * 31 + Double.hashCode(this.lng);
        result = result * 31 + Double.hashCode(this.distanceM);
        result = result * 31 + Double.hashCode(this.lengthM);
        return result;
    }

    @Override
    public String toString() {
        return "Aggancio(lat=" + this.lat + ", lng=" + this.lng + ", distanzaM=" + this.distanceM + ", lungoM=" + this.lengthM + ")";
    }
}
