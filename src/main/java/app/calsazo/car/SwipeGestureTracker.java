package app.calsazo.car;

public final class SwipeGestureTracker {
    // Cumulo gesti swipe: consenti un solo salto di pagina per gesto.
    private static final long SWIPE_RESET_MS = 300L;

    // Delta orizzontale accumulato dall'ultimo reset.
    public float accumX;
    public float accumY;
    // True quando lo swipe corrente ha già fatto partire un salto.
    public boolean locked;
    public long lastTime = Long.MIN_VALUE / 2;

    /** Chiude lo swipe: restituisce una direzione solo se il gesto non ha già fatto partire un salto e supera la soglia. */
    public final int finishSwipe(float totalDx, float totalDy, long ts, float minPx) {
        boolean wasLocked = locked && ts - lastTime <= SWIPE_RESET_MS;
        accumX = 0f; accumY = 0f; locked = false; lastTime = Long.MIN_VALUE / 2;
        if (wasLocked) return 0;
        float dominant = Math.abs(totalDx) >= Math.abs(totalDy) ? totalDx : totalDy;
        if (Math.abs(dominant) < minPx) return 0;
        return dominant < 0 ? +1 : -1;
    }

    public final int accumulateSwipe(float dx, float dy, long ts, float minPx) {
        if (ts - lastTime > SWIPE_RESET_MS) {
            accumX = 0f;
            accumY = 0f;
            locked = false;
        }
        lastTime = ts;
        if (locked) return 0;
        accumX += dx;
        accumY += dy;

        int direction = 0;
        if (Math.abs(accumX) >= minPx && Math.abs(accumX) >= Math.abs(accumY)) {
            direction = accumX < 0f ? +1 : -1;
        } else if (Math.abs(accumY) >= minPx) {
            direction = accumY < 0f ? +1 : -1;
        }

        if (direction != 0) locked = true;
        return direction;
    }

}
