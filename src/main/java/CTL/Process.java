/*
 * Sets up and tears down a two-member link to a remote peer through the Env, Group and
 * communicators. Construction either joins a peer directly when there is no path, or launches a
 * service over SSH and then accepts, writes the version and handshakes. It then runs the Group on
 * its own thread and registers in Env.procs. stopService sends a terminate message or a remote
 * call, closes the link and unregisters.
 */
package CTL;

import CTL.Comm.BuffyOut;
import CTL.Comm.Communicator;
import CTL.Comm.SSHv2;
import CTL.Streams.IStream2;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;

import java.net.SocketException;
import java.util.StringTokenizer;

/**
 * Process-level abstraction of a link to a remote side.
 */

public class Process {
    protected Location loc;
    private Env env=null;
    private Thread thr=null;
    private Timer t=new Timer();
    private boolean daemon=false;
    private int remote_id=-1;
    private boolean needsCleaner;
    public int ID() { return remote_id; }

    public Process(Location loc) { this(loc,null); }

    /**
     * Creates a new process and links to the calling one.
     * @param loc CTL.Location of the new peer.
     * @param args optional arguments; an argument "-L port" sets the port
     * used for the link.
     */
    public Process(Location loc, String[] args) {
	int port=0;
	this.env=Env.newEnv();
	this.loc=loc;
	this.needsCleaner=true;	
	// A null location leaves the Process unregistered and without a Group.
	if(loc==null) { 
	    Env.log.msg( Logger.WARN, "Location is empty." ); 
	    return; 
	}
	// Library linkages need no link; a missing native library exits with status 1.
	if(loc.linkage()==Location.LIB) return;
	if(loc.linkage()==Location.CLIB) {
	    if(!loc.pathExists()) {
		System.out.println("Could not load native library.");
		System.out.println(loc.path()+": No such file or directory.");
		System.exit(1);
	    }
	    return;
	}
	
	String debug=System.getenv("CTL_DEBUGGER");
	
	if(debug != null) {
	    try {
		StringTokenizer tok=new StringTokenizer(debug, ":");
		Env.debugger=new PeerID(tok.nextToken(),
					Integer.parseInt(tok.nextToken()));
	    } catch (Exception e) { RUtil.except(e); }
	}
	if(args!=null && args.length>=1) { 
	    for(String arg: args) {
		// The option must be one argument such as "-L 4000", since it is split on a space.
		if(arg.startsWith("-L")) {
		    try {
			StringTokenizer tok=new StringTokenizer(arg," ");
			tok.nextToken(); port=Integer.parseInt(tok.nextToken());
		    } catch (Exception e) { RUtil.except(e); }
		}
	    }
	}
	try {
	    // With no path, slot 0 is the peer and the link is marked daemon, so stopService later
	    // sends a terminate message.
	    if(loc.path()==null) {
		remote_id=0;
		env.grp=new Group(loc.host(), loc.port(), 1, 
				  2, loc.linkage(), env);
		daemon=true;
	    } else {
		remote_id=1;
		env.grp=new Group(loc.host(), loc.port(), 0, 
				  2, loc.linkage(), port, env);
		// The service starts before accept on comm[1]; the version and handshake follow on that
		// communicator.
		startService(loc, env.comm[remote_id]);
		env.comm[remote_id].accept();
		env.grp.writeVersion(env.comm[remote_id]);
		env.grp.HS_recv();
		Env.log.msg(Logger.INFO, "Service started in "+
			    Timer.timestr(t.elapsed())+" seconds");
	    }
	    // The constructor returns only once the Group thread reports running.
	    new Thread(env.grp).start();
	    while(!env.grp.running()) ; // spin until the group thread runs
	    
	} catch (Exception e) { 
	    RUtil.except(e); 
	    throw new RuntimeException("Could not create link."); 
	}

	// needsCleaner was set just above, so each linked Process starts its own Cleaner.
	if(needsCleaner) {
	    needsCleaner=false;
	    Cleaner cl=new Cleaner(Thread.currentThread());
	    cl.start();
	}
	Env.procs.add(this);
    }	

    public boolean isAlive() { 
	// Without a service thread (daemon or library cases) this reports alive.
	if(thr!=null) return thr.isAlive(); else return true; 	
    }
    private void startService(Location loc, Communicator comm) {
	SSHv2 cli=new SSHv2(loc,comm,env);
	thr=new Thread(cli); thr.start();
    }

    /**
     * Stops the server-process on the other side and terminates the link.
     */
    public void stopService() { stopService(ID(), daemon); }
    
    public void stopService(int you, boolean dmn) {
	FID fid;
	try {
	    Header head;
	    // Both branches terminate the local Group before sending: a daemon gets a bare TERM
	    // header, a launched service gets call 3 with this pid and "EOF.".
	    if(dmn){
		BuffyOut out=new BuffyOut();
		head=new Header(0L, Remote.TERM, env.grp.myInfo());
		out.o.serialWrite(head);
		out.o.flush();
		env.grp.terminate();
		env.comm[you].send(out.getBytes());
	    } else {
		if(env.grp==null) return;
		head=new Header(0L, Remote.RMI, env.grp.myInfo());
		fid=new FID((short) 3, "");
		IStream2 args=new IStream2();
		args.write(env.grp.myInfo().pid());
		args.write("EOF.");
		env.grp.terminate();
		Env.log.msg(Logger.DBG2,"Terminating remote service.");
		Remote.call(env.comm[you], head, env.grp.grp[you].id(), fid, args,
			    new rPointer(0L,env.grp.myInfo()));
	    }
	    env.comm[you].close();
	} catch (Exception e) { 
	    // SocketExceptions are not printed; the communicator is closed again, ignoring errors.
	    if(!(e instanceof SocketException))
		e.printStackTrace(); 
	    try { env.comm[you].close(); } catch (Exception e2) { }
	}
	t.stop(); Env.clean=true;
	Env.procs.remove(this);
    }

    public Location loc() { return loc; }
    public Env getEnv() { return env; }
    @Override
    public String toString() { return loc.toString(); }
}
