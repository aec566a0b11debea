/*
 * Holds process-wide logging settings, which can be changed at run time, and compile-time feature
 * switches declared final, so code guarded by those switches is fixed when classes compile.
 */
package CTL;

/** This class defines global variables.
 * 
 */
public class Globals {

    public static int LogLevel = Integer.MAX_VALUE;
    
    public static boolean LogScope = true;
    public static int LogScopeDepth = 1;
    
    public static boolean LogTimeStamp = false;
    
    public static final boolean NullExcept = true;
    public static final boolean GetTrace = false;
    public static final boolean doWait = true;
    public static final boolean HexDump = false;
    public static final boolean verbose = false;
    public static final boolean debugMode = true;
    
    public static final boolean timingHack = false;
    
}
