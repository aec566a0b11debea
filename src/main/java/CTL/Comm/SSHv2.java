/*
 * Starts a CTL service on a remote host. The constructor builds the service command line from the
 * Location, this side's communicator address and the group data. For PIPE linkage, run passes it to
 * an ssh command. Otherwise run opens a JSch session and exec channel and waits until the remote
 * command ends. Whenever run finishes and Env.clean is unset, it reports the loss through
 * comm.notifyErr.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Remote;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.PeerID;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;

/**
  * Spawn remote processes, using the SSHv2 protocol. If present, the private
  * key in $HOME/.ssh/id_rsa is used for authentication.
  */
public class SSHv2 implements Runnable
{
  private String      start;
  private Location   loc;
  private Communicator comm;

  public static boolean hasPrivateKey()
  { return (new File(System.getProperty("user.home")+"/.ssh/id_rsa")).exists(); }

  public SSHv2( Location loc, Communicator comm, Env env )
  {
    this.comm = comm;
    this.loc  = loc;

    start = "";
    // The service gets this side's address from comm.pid() as -h and -L, env.grp.members() as -S,
    // and this process's group ID plus one as -p; for example, group ID 0 gives -p 1.
    start += "env " + loc.path() + "/" + loc.cmd()
          +  " -l " + Location.linkage2str(loc.linkage())
          +  " -h " + comm.pid().host()
          +  " -S " + env.grp.members()
          +  " -f log/service.log"
          +  " -L " + comm.pid().port()
          +  " -p " + (env.grp.myID()+1);

    switch( loc.linkage() )
    {
      case Location.TCP:
        break;
      case Location.PIPE:
        start += ((PipeCommunicator)comm).getRedirect();
       break;
      default:
        System.out.println("Unsupported linkage...");
        System.exit(1);
       break;
    }

    Env.log.msg( Logger.DBG2, "Starting service with " + start );
    // The debugger option is added after the log line, so the logged command never shows -D.
    if( Env.debugger != null )
      start += " -D " + Env.debugger.host() + ":" + Env.debugger.port();
  }

  public void run()
  {
    try
    {
    if( loc.linkage() == Location.PIPE )
    {
      try
      {
        if( loc.user == null )
          loc.user = System.getProperty("user.name");
        String cmd = "ssh " + loc.user + "@" + loc.host()
                   + " " + start;
        System.out.println( NCLib.Process.exec(cmd) );
      } catch( Exception e )
        { RUtil.except(e); }
      return ;
    }
      if( loc == null || loc.path() == null || loc.cmd() == null )
      {
        Env.log.msg( Logger.ERR, "Location not initialized!" );
        throw new RuntimeException( "No location to connect to." );
      }
      // With a debugger set, a header and the target PeerID are serialized and sent to it before
      // the SSH connection is made.
      if( Env.debugger != null )
      {
        BuffyOut out  = new BuffyOut();
        PeerID   pid  = new PeerID(loc.host(),loc.port());
        Header   head = new Header( pid.size(), Remote.DBG, comm.pid(),
                                    -1 );

        out.o.serialWrite(head);
        out.o.serialWrite(pid);
        out.o.flush();

        Remote.writeDBG( comm, out.getBytes() );
      }
      {
        JSch jsch = new JSch();


        if( hasPrivateKey() )
          jsch.addIdentity(System.getProperty("user.home")+"/.ssh/id_rsa");

      { String   hosts = System.getProperty("user.home")+"/.ssh/known_hosts";
        if( (new File(hosts)).exists() )
          jsch.setKnownHosts(hosts);
        else
          Env.log.msg(Logger.ERR, hosts+": No such file or directory.");
      }
        Env.log.msg(Logger.INFO, loc.toString());
        // An unset user defaults to the local account name, as for PIPE linkage, and this changes
        // the shared Location in place.
        if( loc.user == null )
          loc.user = System.getProperty("user.name");
        Session session=jsch.getSession( loc.user, loc.host(), loc.port() );

        loc.setPassword(session);
        session.connect();

        Channel channel=session.openChannel("exec");
        if( channel == null  )
        {
          Env.log.msg(Logger.ERR, "Session could not be opened.");
          throw new RuntimeException("SSH connection refused.");
        }
        ((ChannelExec)channel).setCommand(start);

        channel.connect();
        if( channel.isEOF() )
          throw new RuntimeException( "SSH connection reset." );
        channel.setOutputStream( System.out, true );
        ((ChannelExec)channel).setErrStream( System.err, true );
        Env.log.msg(Logger.INFO, "Service spawned via SSH.");

        // Polls every half second until the remote command ends its output, which keeps this
        // thread busy for the remote service's whole life.
        while(!channel.isEOF())
          Thread.sleep( 500 );
        session.disconnect();
      }
    }
    catch(Exception e)
    {
      Env.log.msg(Logger.ERR, RUtil.stackTrace(e));
    }
    finally
    {
      // The finally block also runs after the early return for PIPE linkage. A normal end of the
      // remote command therefore still triggers notifyErr unless Env.clean is set.
      if( Env.clean )
        return ;
      System.out.println("Unexpected termination of remote service.");
      comm.notifyErr();
    }
  }

}
