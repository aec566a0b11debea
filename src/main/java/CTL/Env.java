package CTL;

import CTL.Comm.Communicator;
import CTL.Types.PeerID;

import NCLib.Files;

import java.util.LinkedList;

/** A CTL-based application needs an execution environment.
 * Each environment holds its group and its communicators; new environments
 * are created with <code>newEnv()</code>. This class also provides the
 * common variables and methods shared by all environments.
 * 
 */
public class Env {

    /** The global object registry.
     */
    public static ObjectMap map = null;
    public static Logger log = null;
    public static PeerID debugger = null;
    public static AnyObjIdentMap AnyObjIdent = null;
    public static AnyObjIdentMap TypeDefs = null;
    public Group grp = null;
    public Communicator[] comm = null;
    public static LinkedList<Process> procs = null;
    private static LinkedList<Env> envs = null;
    
    public static int debugID = -1;
    public static boolean clean = false;
    public static boolean daemon = false;
    public static boolean isDebugger = false;
    
    /** Define global variables.
     */
    static {
        log = null;
        map = new ObjectMap();
        AnyObjIdent = new AnyObjIdentMap();
        procs = new LinkedList<Process>();
        envs = new LinkedList<Env>();
        TypeDefs = new AnyObjIdentMap();
        
        //Map the types defined by CTL
        AnyObjIdent.put("bool", boolean.class);
        AnyObjIdent.put("char", char.class);
        AnyObjIdent.put("int2", short.class);
        AnyObjIdent.put("int4", int.class);
        AnyObjIdent.put("int4", Integer.class);
        AnyObjIdent.put("int8", long.class);
        AnyObjIdent.put("real4", float.class);
        AnyObjIdent.put("real8", double.class);
        AnyObjIdent.put("void", void.class);
        AnyObjIdent.put("ctl::exception", String.class);
        for (String eq : Files.readAll("classdef.txt").split("\n")) {
            if (eq.startsWith("#"))
                continue;
            String[] pair = eq.split("=");
            if (pair.length < 2)
                continue;
            try {
                TypeDefs.put(pair[0], pair[1]);
            } catch (ClassNotFoundException e) {
                System.err.println("Mapping " + pair[0] + "->" + pair[1] + " could not be added.");
            }
        }
    }
        
    /** Private constructor <code>newEnv()</code> must be used.
     */
    private Env() {
        this.grp = null;
    }
    
    /** Create a new environment.
     * @return The new environment.
     */
    public static Env newEnv() {
        Env env = new Env();
        envs.add(env);
        return env;
    }
    
    /** Create a new Logger and connect this to the environment.
     * @param fname The file to log to.
     * @param mangle If fname should be mangled.
     * @return The environment's Logger.
     */
    public static Logger newLogger(String fname, boolean mangle) {
        if (log == null)
            log = new Logger(fname, Globals.LogLevel, mangle);
        return log;
    }
    
    /** Create a new Logger and connect this to the environment.
     * @param fname The file to log to.
     * @return The environment's Logger.
     */
    public static Logger newLogger(String fname) {
        return newLogger(fname, true);
    }
    
}
