package CTL;

import CTL.Comm.BuffyIn;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.rPointer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteOrder;

/**  This class handles incoming connections on a comm. Link.
 * 
 */
public class ConnectHandler extends Thread {
    
    /** The execution environment.
     */
    private Env env = null;
    
    /** Creates a new accepter.
     * @param env The environment
     */
    public ConnectHandler(Env env) {
        this.env = env;
    }
    
    /** Handle messages received and accept the requests.
     */
    public void run() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        int conn = (env.grp.myID() == 0) ? 1 : 0;
        try {
            accept(conn);
        } catch (Exception e) {
            if (!env.grp.running())
               return;
            RUtil.except(e);
            try {
                env.comm[conn].close();
            } catch (IOException e2) {
            }
        }
    }
    
    /** Accept the incoming connection and read their data and header.
     * @param id The local ID (0 or 1).
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws CTLException
     * @throws NoSuchMethodException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     */
    public void accept(int id) throws IOException, 
                                      IllegalAccessException,
                                      InvocationTargetException,
                                      CTLException,
                                      NoSuchMethodException,
                                      ClassNotFoundException,
                                      InstantiationException {
        byte[] msg = this.env.comm[id].recv();
        if (msg == null) {
            if (!this.env.grp.running())
                return;
            if (Env.daemon) {
                // a daemon serves one client: its link has ended
                this.env.grp.terminate();
                return;
            }
            Env.log.msg(Logger.ERR, "No data received.");
        }
        BuffyIn in = new BuffyIn(msg);
        Header ohead = in.i.serialRead(Header.class);
        Env.log.msg(Logger.INFO, "Recv header: " + ohead);
        if (ohead.needSwap())
            in.changeEndianess(ByteOrder.LITTLE_ENDIAN);
        long objID;
        switch (ohead.tag()) {
            case Remote.TERM:
                Env.log.msg(Logger.INFO, "Client terminated the service.");
                this.env.grp.terminate();
                return;
            case Remote.DAT:
                Env.log.msg(Logger.ERR, "DAT is not yet supported.");
                System.exit(5);
            case Remote.OPER:
                Env.log.msg(Logger.ERR, "OPER is not yet supported.");
                System.exit(5);
            case Remote.RMI:
                objID = in.i.readLong();
                ConnectHandler.procRMI(in.i, ohead, objID, id, this.env);
                break;
            case Remote.CTRL:
                Env.log.msg(Logger.ERR, "CTRL is not yet supported.");
                System.exit(5);
            default:
                // RMI answer
                objID = in.i.readLong();
                Env.log.msg(Logger.INFO, ".:. Received RMI answer .:.");
                Env.log.msg(Logger.INFO, "\tHeader: " + ohead);
                Env.log.msg(Logger.INFO, "\tObjectID: " + objID);
                Object obj = Env.map.getObj((int) objID);
                if (obj == null) {
                    Env.log.msg(Logger.ERR, "Object " + objID + " not found.");
                    Except ex = in.i.serialRead(Except.class);
                    Env.log.msg(Logger.ERR, "Dropped answer (" + ex + ") for object \"" + objID + "\".");
                    return;
                }
                if (!obj.getClass().getName().equals("CTL.rResult"))
                    ConnectHandler.procRMI(in.i, ohead, objID, id, this.env);
                else {
                    Except ex = in.i.serialRead(Except.class);
                    if (ex.name().length() > 0)
                        throw new CTLException(ex.name());
                    rResult res = (rResult) obj;
                    for (int i = 0; i < res.results(); i++)
                        res.recv(in.i, i);
                    Env.log.msg(Logger.DBG, "Received rResult " + objID + ": " + res);
                }
        }
    }
    
    /** Calculate the expected size of the argument buffer.
     * @param head The RMI header.
     * @param fid The RMI FID.
     * @return The size of the expected argument buffer.
     */
    public static long argSize(Header head, FID fid) {
        return head.getSize() - 47 - fid.name().length();
    }
    
    /** Process an RMI.
     * @param in The data stream at the beginning an object.
     * @param head The header describing the data stream.
     * @param objID The object ID belonging to the data stream.
     * @param member The ID of the incoming connection.
     * @param env The environment.
     * @throws IOException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws ClassNotFoundException
     * @throws CTLException
     * @throws InstantiationException
     */
    public static void procRMI(OIStream in, Header head, long objID, int member, Env env)
            throws IOException, 
                   IllegalAccessException,
                   NoSuchMethodException,
                   InvocationTargetException, 
                   ClassNotFoundException, 
                   CTLException,
                   InstantiationException {
        ConnectHandler.procRMI(in, head, objID, member, env, null);
    }
    
    /** Process an RMI.
     * @param in The data stream at the beginning an object.
     * @param head The header describing the data stream.
     * @param objID The object ID belonging to the data stream.
     * @param member The ID of the incoming connection.
     * @param env The environment.
     * @param suffix A suffix to append for debugging.
     * @throws IOException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws ClassNotFoundException
     * @throws CTLException
     * @throws InstantiationException
     */
    public static void procRMI(OIStream in, Header head, long objID, int member, Env env, String suffix) 
           throws IOException, 
                  IllegalAccessException, 
                  NoSuchMethodException, 
                  InvocationTargetException, 
                  ClassNotFoundException, 
                  CTLException,
                  InstantiationException {
        FID fid = in.serialRead(FID.class);
        Class targetClass = null;
        String className = fid._class();
        if (suffix != null)
            className = fid._class(suffix);
        try {
            Env.log.msg(Logger.INFO, "FID: ObjectID: " + objID + " - Target class: " + className);
            if (objID <= 0)
                targetClass = Class.forName(className);
            else {
                Object req = Env.map.getObj((int) objID);
                if (req == null)
                    throw new ClassNotFoundException("No such ObjectID.");
                targetClass = RUtil.classToRI(req.getClass());
            }
        } catch (ClassNotFoundException e) {
            try {
                targetClass = Env.TypeDefs.get(className);
            } catch (ClassNotFoundException e2) {}
            if (targetClass == null) {
                if (suffix != null && suffix.equals("Debug"))
                    throw new ClassNotFoundException("Could not determine class.");
                Env.log.msg(Logger.ERR, "Class not found: \"" + className + "\" (" + e.getMessage() + ")");
                ConnectHandler.CTL_Throw(in, member, head, fid, "Class \"" + className + "\" not found.", env);
                return;
            }
        }
        Env.log.msg(Logger.DBG, "ObjectID: " + objID + " - Target class: " + targetClass.getName());
        Class[] args = new Class[] {OIStream.class, Header.class,
                                    long.class, FID.class, int.class, Env.class};
        Env.log.msg(Logger.DBG, "" + member);
        Env.log.msg(Logger.DBG, "" + env.grp);
        Object[] args2 = new Object[] {in, head, objID, fid, member, env};
        Method m = targetClass.getDeclaredMethod("accept", args);
        m.invoke(null, args2);
    }
    
    /** Skip the arguments of a request and send an exception back to the caller.
     * @param in
     * @param member
     * @param head
     * @param fid
     * @param msg
     * @param env
     * @throws IOException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws InvocationTargetException
     * @throws InstantiationException
     * @throws CTLException
     */
    protected static void CTL_Throw(OIStream in, int member, Header head, FID fid, 
            String msg, Env env) 
            throws IOException, 
                   IllegalAccessException, 
                   ClassNotFoundException, 
                   InvocationTargetException, 
                   InstantiationException,
                   CTLException {
        int sz[] = new int[2];
        sz[0] = (int) ConnectHandler.argSize(head, fid);
        sz[1] = (int) (ConnectHandler.argSize(head, fid) >> 32);
        // Skip the remaining argument bytes
        for (int i = 0; i < 2; i++)
            if (sz[i] >= 0) {
                byte junk[] = new byte[sz[i]];
                in.read(junk);
            }
        rPointer rp = in.serialRead(rPointer.class);
        int tag = in.readInt();
        Header head2 = new Header(0, tag, env.grp.myInfo());
        Except ex = new Except(msg);
        Remote.answer(env.comm[member], head2, rp.objID(), ex, null);
    }
    
}
