/*
 * Wraps Components.Crypt so callers use the same methods whether it runs in this JVM or in another
 * process. Each constructor takes the name of a cipher class and passes it, along with the chosen
 * process, to either a CryptLocal for LIB linkage or a CryptRI otherwise. createKey, encrypt,
 * decrypt and breakCipher forward to that delegate. The static proc2 holds the process shared by
 * later constructions; use() replaces it, and proc() resolves one through CTL_LOC and a locator,
 * or through locs.txt. The static accept serves incoming requests: it builds a Crypt from a string
 * argument, or runs one of the four void methods on a stored Crypt, and replies only to
 * construction.
 */
package galroVan;

import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;

import Components.Crypt;

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class CryptCI extends RI {
    @Override
    public String getBase() {
        // Names the same class that accept constructs and casts to.
        return "Components.Crypt";
    }

    // Instance config variables
    private static CTL.Process proc2 = null;
    /**
     * Delegate for all four operations. It is null after the Object constructor or a null process,
     * and then any of them throws NullPointerException unless a subclass overrides it.
     */
    private CryptCI self         = null;

    public CryptCI(String cipherClass) {
        // proc() runs before the delegating constructor, so a failed lookup can exit the JVM
        // before cipherClass is used at all.
        this(proc(), cipherClass);
    }

    public CryptCI(CTL.Process proc, String cipherClass) {
        if(proc == null) {
            return;
        }

        // Keeps the first process ever passed in. Later constructions with a different process do
        // not change what proc() returns.
        if(proc2 == null) {
            proc2 = proc;
        }

        // The cipher class name reaches both kinds of delegate unchanged. LIB selects in-process
        // execution; anything else selects the remote delegate.
        switch(proc.loc().linkage()) {
            case Location.LIB: // local linkage
                self = new CryptLocal(cipherClass);
                break;
            default:
                self = new CryptRI(proc, cipherClass);
                break;
        }
    }

    /**
     * Creates no delegate and needs no process or cipher class, so subclasses skip process
     * resolution.
     */
    public CryptCI(Object obj) { // used by subclasses: no delegate is created
    }

    /**
     * None of the operations returns a value. Each passes its file names, and for breakCipher the
     * int mod, unchanged to the delegate.
     */
    public void createKey(String keyFile) {
        self.createKey(keyFile);
    }

    public void encrypt(String clearFile, String cipherFile, String keyFile) {
        self.encrypt(clearFile, cipherFile, keyFile);
    }

    public void decrypt(String clearFile, String cipherFile, String keyFile) {
        self.decrypt(clearFile, cipherFile, keyFile);
    }

    public void breakCipher(String clearFile, String cipherFile, String keyFile, int mod) {
        self.breakCipher(clearFile, cipherFile, keyFile, mod);
    }

    public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException, CTLException {
        Class[] ctorParamTypes = null;
        Header head = null;
        long ID = 0;
        int tag = 0;
        IStream2 args = null;
        rPointer rp = null;
        OOStream out = null;
        env.comm[0].pid().host();
        env.comm[0].pid().port();

        env.log.msg(Logger.DBG2, "" + ohead + " " + objID);

        if(objID == 0) {
            // No target object: the last character of the FID name tells the request kind
            int kind = fid.name().charAt(fid.name().length()-1);
            env.log.msg(Logger.DBG2, new Integer(kind).toString());

            env.log.msg(Logger.DBG2, fid.toString());

            switch (kind) {
                case 'C':
                    /* Case 0x43: 'C' = Constructor
                     * Format: param1 | rptr | tag |
                     */
                    switch(fid.ID()) {
                        case 0:
                            // In-Param List: Crypt(String)
                            String cipherClass = null;
                            
                            Object[] ctorArgs = 
                                    new Object[1];

                            // The cipher class name precedes rptr and tag on the stream, and is
                            // placed in the single argument slot for the constructor.
                            cipherClass = in.readString();
                            ctorArgs[0] = cipherClass;

                            rp = in.serialRead(rPointer.class);
                            env.log.msg(Logger.DBG, rp+"");

                            tag = in.readInt();
                            ctorParamTypes = 
                                new Class[1];
                            // The one-element type array must describe the String parameter so
                            // that getDeclaredConstructor finds Crypt(String). A mismatch throws
                            // NoSuchMethodException, which accept declares.
                            ctorParamTypes[0] = Refl.getClass("String");

                            Constructor c = Crypt.class.getDeclaredConstructor(
                                ctorParamTypes
                            );
                            // The returned ID is how later requests name this Crypt through objID.
                            ID = env.map.createObj(c, ctorArgs);

                            // Send the pointer to the created object back
                            args = new IStream2();
                            args.write(new rPointer(ID, env.grp.myInfo()));
                            head = new Header(0L, tag, env.grp.myInfo());
                            // The answer goes to the connection the request came in on, addressed
                            // to the caller's rPointer and carrying the request tag.
                            Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                            break;
                    }
                    break; // end of case 'C'
                case 'S':
                    // Case 0x53: 'S', nothing to do
                    switch(fid.ID()) {
                        case 0:
                            break;
                    }
                    break; // end of case 'S'
            }
        } else {    // objID != 0 --> method call on an existing object

            env.log.msg(Logger.DBG2, fid.toString());

            // IDs without a case fall through with nothing read and nothing sent.
            switch(fid.ID()) {
                case 0:
                    // RI.putRefCount(): the value is only logged
                    int val = 0;

                    val = in.readInt();
                    env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + val + ")");
                    break; // end of case 0

                case 1:
                    /* case FID createKey
                     * Format: param1 | rptr | tag |
                     */
                    // In-Param List: void createKey(String)
                    String key = null;
            
                    key = in.readString();

                    // rptr and tag are read to consume the whole request even though no reply is
                    // built from them; tag is still logged at the end.
                    rp = in.serialRead(rPointer.class);
                    tag = in.readInt();

                    // The cast to int keeps only the low 32 bits of objID; for example,
                    // 0x100000003 selects entry 3. A non-Crypt entry throws ClassCastException.
                    Crypt target = (Crypt)env.map.getObj((int)objID);
                    target.createKey(
                        
                        key
                    );

                    env.log.msg(Logger.DBG, "Method createKey was called with arguments " +
                            "arg0 = " + key +","
                            + ".");
               
                    // void method: no reply is sent
                    break; // end of case 1: createKey

                case 2:
                    /* case FID encrypt
                     * Format: param1 | param2 | param3 | rptr | tag |
                     */
                    // In-Param List: void encrypt(String, String, String)
                    String clearFile = null;
                    String cipherFile = null;
                    
                    // Strings arrive as clear file, cipher file, then key file, the same order as
                    // the encrypt parameters.
                    clearFile = in.readString();
                            
                    cipherFile = in.readString();

                    key = in.readString();

                    rp = in.serialRead(rPointer.class);
                    tag = in.readInt();

                    target = (Crypt)env.map.getObj((int)objID);
                    target.encrypt(
                        clearFile, cipherFile
                        ,
                        key
                    );

                    env.log.msg(Logger.DBG, "Method encrypt was called with arguments " +
                            "arg0 = " + clearFile +","
                            + " arg1 = " + cipherFile +","
                            + " arg2 = " + key +","
                            + ".");
               
                    // void method: no reply is sent
                    break; // end of case 2: encrypt

                case 3:
                    /* case FID decrypt
                     * Format: param1 | param2 | param3 | rptr | tag |
                     */
                    // In-Param List: void decrypt(String, String, String)
                    clearFile = null;
                    cipherFile = null;
                    
                    clearFile = in.readString();
                            
                    // Same three-string layout as encrypt; only the method called differs.
                    cipherFile = in.readString();

                    key = in.readString();

                    rp = in.serialRead(rPointer.class);
                    tag = in.readInt();

                    target = (Crypt)env.map.getObj((int)objID);
                    target.decrypt(
                        clearFile, cipherFile
                        ,
                        key
                    );

                    env.log.msg(Logger.DBG, "Method decrypt was called with arguments " +
                            "arg0 = " + clearFile +","
                            + " arg1 = " + cipherFile +","
                            + " arg2 = " + key +","
                            + ".");
               
                    // void method: no reply is sent
                    break; // end of case 3: decrypt

                case 4:
                    /* case FID breakCipher
                     * Format: param1 | param2 | param3 | param4 | rptr | tag |
                     */
                    // In-Param List: void breakCipher(String, String, String, int)
                    clearFile = null;
                    cipherFile = null;
String keyFile = null;
int mod = 0;
                    
                    clearFile = in.readString();
                            
                    cipherFile = in.readString();
                            
                    keyFile = in.readString();
                            
                    // The int mod follows the three strings and precedes rptr and tag.
                    mod = in.readInt();

                    rp = in.serialRead(rPointer.class);
                    tag = in.readInt();

                    target = (Crypt)env.map.getObj((int)objID);
                    target.breakCipher(
                        clearFile, cipherFile, keyFile
                        ,
                        mod
                    );

                    env.log.msg(Logger.DBG, "Method breakCipher was called with arguments " +
                            "arg0 = " + clearFile +","
                            + " arg1 = " + cipherFile +","
                            + " arg2 = " + keyFile +","
                            + " arg3 = " + mod +","
                            + ".");
               
                    // void method: no reply is sent
                    break; // end of case 4: breakCipher
            }
        }

        // After a void call this logs the request's tag. After an unmatched ID it logs 0.
        env.log.msg(Logger.DBG2, "Message Tag: " + tag);
    }

    /**
     * Returns proc2 if set, else the static proc, else performs a lookup and stores its result in
     * proc. It never writes proc2.
     */
    protected static CTL.Process proc() {
        String CTL_LOC;
        Location loc = null;

        if(proc2 != null) {
            return proc2;
        }

        if(proc != null) {
            return proc;
        } else {
            // First, look for CTL_LOC in environment
            CTL_LOC = System.getenv("CTL_LOC");
            if(CTL_LOC != null) {
                loc = null;
                loc = new Location(CTL_LOC);
                // This process points at the locator service, not at a Crypt server. The locator
                // is asked afterwards, by this class's name, for a location.
                CTL.Process lproc = new CTL.Process(loc);
            
                CTL_Locator.use(lproc);
            
                CTL_Locator obj = new CTL_Locator();

                ClassInfo cinfo = new ClassInfo(CryptCI.class);
                loc = obj.get(cinfo.fqcncs(),
                    new AnyObj(0));
                if(loc != null) {
                    proc = new CTL.Process(loc);
                }

            // else, use default location from configs
            } else {
                // Without CTL_LOC the first entry of locs.txt is taken. An empty file list makes
                // get(0) throw IndexOutOfBoundsException.
                LinkedList<Location> locs= Location.parseFile("locs.txt");
                proc = new CTL.Process(locs.get(0));
            }
            // Ends the JVM with status 4 when no location matched, so callers never receive a null
            // process.
            if(proc == null) {
                System.out.println("No matching resource found.");
                System.exit(4);
            }

        } // else
        return proc;
    }

    @Override
    public PeerID peerID() {
        // Falls back to RI.home when no delegate was created.
        if(self != null) {
            return self.peerID();
        } else {
            return RI.home;
        }
    }

    public static void use(CTL.Process prc) {
        // Throws before assignment, so a dead process never replaces the current proc2.
        if(!prc.isAlive()) {
            throw new RuntimeException("Process " + prc + " not running.");
        }
        // Overrides whatever process an earlier constructor stored. Instances built afterwards
        // with the no-argument route use this one.
        proc2 = prc;
    }

    @Override
    public String toString() {
        // Reports proc2 if set, otherwise proc, otherwise returns null.
        if(proc2 != null) {
            return proc2.toString();
        } else if(proc != null) {
            return proc.toString();
        }
        return null;
    }

}
