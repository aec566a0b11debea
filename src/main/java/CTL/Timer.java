package CTL;

/** Measures the time since its creation.
 */
public class Timer {
    private long start;
    private long stopped = -1;

    public Timer() {
        start = System.nanoTime();
    }

    /** Stops the timer.
     */
    public void stop() {
        stopped = System.nanoTime();
    }

    /** Stops the timer.
     * @return the nanoseconds elapsed since its creation.
     */
    public long elapsed() {
        stop();
        return stopped - start;
    }

    /** @return the given nanoseconds as seconds.
     */
    public static String timestr(long nanos) {
        return String.format(java.util.Locale.ROOT, "%.3f", nanos / 1e9);
    }
}
