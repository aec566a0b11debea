package CTL;

import java.util.LinkedList;

/** Stops all registered processes once the monitored thread has finished.
 * 
 */
public class Cleaner extends Thread {
    
    /** The Thread to monitor.
     */
    private Thread thr = null;

    /**
     * @param thr The Thread to monitor.
     */
    public Cleaner(Thread thr) {
        this.thr = thr;
    }

    public void run() {
        try {
            thr.join();
        } catch (InterruptedException e) {}
        for (Process proc : (LinkedList<Process>) Env.procs.clone()) {
            Env.log.msg(Logger.DBG2, "Process: " + proc);
            proc.stopService();
        }
    }
    
}
