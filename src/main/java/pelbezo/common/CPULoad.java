/*
 * Measures overall CPU busy percentage from the first line of /proc/stat. Each reading is compared
 * with the counters kept from the previous one. The constructor takes the first reading as the
 * baseline, so getUsage reports load since the last call.
 */
package pelbezo.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class CPULoad
{
    long  total = 0;
    long  idle  = 0;
    float usage = (float)0.0;
    boolean available = false;

    public CPULoad() {
        readUsage();
    }

    public float getUsage() {
        readUsage();
        return usage;
    }

    public boolean getAvailable(){
        return available;
    }

    private void readUsage() {
        try
        {
            FileReader fstream = new FileReader("/proc/stat");
            BufferedReader in = new BufferedReader(fstream, 1000);
            String load = in.readLine();
            in.close();

            // The aggregate line starts with "cpu" and two spaces, so token 1 is empty, tokens 2–4
            // are user, nice and system time, and token 5 is idle time.
            String[] toks = load.split(" ");

            long currTotal = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]);
            long currIdle = Long.parseLong(toks[5]);

            // Busy share of the change since the last reading: 30 busy and 70 idle ticks give 30%.
            // If no ticks passed, 0/0 makes the result NaN.
            usage = (float)(currTotal - total) * 100.0f / ((currTotal - total) + (currIdle - idle));
            total = currTotal;
            idle = currIdle;
            available = true;
        }
        catch(IOException ex) {
            available = false;
            ex.printStackTrace();
        }
    }
}
