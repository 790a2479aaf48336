package ValdeRo;

/**
 * This class attempts to calculate the best pooled buffer size for stream-based data transfers.
 */
class BufferSizeProbe {

    // Moment in time when the probe started measuring.
    private long startNanos;

    // The amount of bytes read since the start of the probe.
    private long bytesRead = 1;

    private double []samples = new double[]{0, 0};
    private double delta;
    private int probeCount;
    private int fixedSize;


    private long sum = 0;
    private int count = 1;
    private long average = 0;

    /**
     * Builds a new instance of the probe.
     *
     * @param debugSize Fixed buffer size in megabytes; 0 or less enables probing.
     */
    public BufferSizeProbe(int debugSize) {
        fixedSize = debugSize * 1024 * 1024;
    }

    /**
     * Adds the supplied byte count to the running total since the start of the probe.
     */
    public void addBytes(long byteCount) {
        // Don't do anything if setting a fixed buffer size.
        if (fixedSize > 0) {
            return;
        }

        bytesRead += byteCount;
    }
    private static boolean debug = false;

    /**
     * Starts (or re-starts) the probe for the current buffer size calculation.
     */
    public void start() {
        // Don't do anything if setting a fixed buffer size.
        if (fixedSize > 0) {
            return;
        }

        startNanos = System.nanoTime();
    }

    /**
     * Attempts to determine the best pool size after each current buffer size iteration.
     *
     * @return The size to use for the next round of the probe's iteration process.
     */
    public long calcNewSize(long currentSize, long bufferPool) throws Exception {
        // With a fixed size, just use the statically-assigned block size.
        if (fixedSize > 0) {
            if (debug) {
                System.out.println(String.format("Buffers pool %d", bufferPool));
            }
            return fixedSize;
        }

        // Get the time elapsed since the probe was started.
        double elapsedTime = (float) (System.nanoTime() - startNanos);

        // Difference between the previous two samples.
        double deltaS = samples[1] - samples[0];

        // The new sample is the elapsed time per byte.
        samples[0] = samples[1];
        samples[1] = elapsedTime / bytesRead;

        // Restart the byte count at 1.
        bytesRead = 1;

        // If the delta is zero, bump up the size to get things rolling.
        if (delta > -0.0000001 && delta < 0.0000001) {
            delta = 73142;

            long newSize1 = currentSize + (long) delta;
            if (debug) {
                System.out.println(String.format("(*probe %d) Delta: %f, New size: %d", probeCount++, delta, newSize1));

            }
            return newSize1;
        }

        // Gradient of the transfer rate curve.
        double dydx = deltaS / delta;

        // Scale the step by the change between the last two samples, or use a small step if they are equal.
        double deltaDelta;
        if (samples[1] - samples[0] < -0.0000001 || samples[1] - samples[0] > 0.0000001) {
            deltaDelta = delta / (samples[1] - samples[0]);

            // Straightforward magnitude function without square-roots.
            if (deltaDelta < 0) {
                deltaDelta = -deltaDelta;
            }
        } else {
            deltaDelta = delta * 0.001;
        }

        delta = -1 * dydx * deltaDelta + 0.0001 * delta;

        // Assess whether we've exceeded the bounds.
        long newSizeThis = currentSize + (long) delta;

        long ulim = average * 10000;
        if (ulim == 0) {
            ulim = (50 * 1024);
        }

        long llim = (average * 1);
        if (llim == 0) {
            llim = (50 * 1024);
        }

        boolean isRestricted = false;
        if (debug) {
            System.out.println(String.format("Calc Delta: %f; Upper limit: %d", delta, ulim));
        }

        if (newSizeThis > ulim) {
            newSizeThis = ulim;
            delta = newSizeThis - currentSize;
            isRestricted = true;
        } else if (newSizeThis < llim) {
            newSizeThis = llim;
            delta = newSizeThis - currentSize;
            isRestricted = true;
        }

        if (debug) {
            System.out.println(
                String.format("(probe %d, %s) Delta: %f; Buffers pool %d; New size: %d;",
                probeCount++,
                isRestricted ? "restricted" : "",
                delta,
                bufferPool,
                newSizeThis)
            );
        }

        return newSizeThis;

    }

    public void recordSample(int size, boolean init) {
        // Don't do anything if setting a fixed buffer size.
        if (fixedSize > 0) {
            return;
        }

        if (init) {
            sum = 0;
            count = 1;
        } else {
            sum += size;
            count++;
            average = sum / count;
        }
    }
}
