package app.asr;

import android.content.Context;

/**
 * Timing trace of one listening round: started by startListening, values added as they are known,
 * and the block time (end of audio to result) when the round ends.
 */
public class TraceLog {
    public static long traceStart;

    public static void startTrace() {
        traceStart = System.currentTimeMillis();
        StatsReporter.report("trace", "start");
    }

    public static void trace(String key, String value) {
        StatsReporter.report("trace", key + "=" + value);
    }

    public static void traceBlock(Context context, long blockTime) {
        if (blockTime > 0) {
            trace("block_time", String.valueOf(System.currentTimeMillis() - blockTime));
        }
    }
}
