/*
 * Gives callers one type for calling a math implementation that may run in this process or in
 * another one. Each constructor picks a delegate from the linkage of a process. A library linkage
 * gets a MatheLocal wrapping an in-process instance, and any other linkage gets a MatheRI; the
 * arithmetic and property methods forward to that delegate. The static accept method is the
 * receiving side: it decodes an incoming request, constructs or looks up the target object,
 * invokes it and answers with a reply stream. The static process field proc2 is shared by all
 * instances and static calls.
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
import CTL.rResult;

import Impl.Mathe;
import Impl.Types.DoubleDash;

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
 * Client interface for <code>Impl.Mathe</code>.
 * 
 * Calls are delegated to a local or a remote implementation,
 * depending on the linkage of the process the object resides in.
 */

public class MatheCI extends RI 
{
	/**
	 * Names the implementation class this client stands for; MatheLocal returns the same name.
	 */
	public String getBase()
	{
		return "Impl.Mathe";
	}
    /**
     * Process shared by every instance and static call in this class, set by the first constructor
     * given a non-null process or by use(); once set, proc() returns it without any lookup.
     */
    private static CTL.Process proc2 = null;
    /**
     * Delegate that receives every forwarded call; it stays null when a constructor was given a
     * null process or when the Object constructor is used, as MatheLocal does.
     */
    private MatheCI self = null;
    public MatheCI()
    {
        // Resolves the process through proc(), which may read the CTL_LOC environment variable or
        // locs.txt, or end the program when nothing is found.
        this( proc() );
    }
    public MatheCI(CTL.Process _proc )
    {
        // With a null process no delegate is made, so any forwarded call on this instance would
        // throw NullPointerException; a non-null process is a precondition for calling methods.
        if( _proc == null ) return ;
        // Only the first process seen is kept. A later constructor with another process still
        // builds its own delegate from that process but leaves the shared field untouched, so
        // static calls keep using the first one.
        if( proc2 == null )
        	proc2 = _proc;
        // A LIB linkage means the implementation is linked into this process; anything else,
        // including a linkage value not listed here, falls to the remote delegate bound to the
        // given process.
        switch( _proc.loc().linkage() )
        {
            case  Location.LIB :
                                self = new MatheLocal();
                                break;
            default :
                                self = new MatheRI( _proc );
                                break;
        }           
    }

    public MatheCI(String str)
    {
        this( proc(), str);

    }
    /**
     * Same selection as the no-argument form, passing the string on to the constructor of the
     * chosen delegate.
     */
    public MatheCI(CTL.Process _proc , String str )
    {
        if( _proc == null ) return ;
        if( proc2 == null )
        	proc2 = _proc;
        switch( _proc.loc().linkage() )
        {
            case  Location.LIB :
                                self = new MatheLocal(str );
                                break;
            default :
                                self = new MatheRI( _proc ,str);
                                break;
        }           
    }

    public MatheCI(String str , boolean c)
    {
        this( proc() , str,c );
    }
    /**
     * Same selection again, passing both the string and the flag to the chosen delegate's
     * constructor.
     */
    public MatheCI(CTL.Process _proc , String str , boolean c )
    {
        if( _proc == null ) return ;
        if( proc2 == null )
        	proc2 = _proc;
        switch( _proc.loc().linkage() )
        {
            case  Location.LIB :
                                self = new MatheLocal(str , c );
                                break;
            default :
                                self = new MatheRI( _proc ,str, c );
                                break;
        }           
    }

    /**
     * MatheLocal reaches this form through super. The process-taking constructors would build a
     * MatheLocal again for a LIB process and so recurse without end.
     */
    public MatheCI( Object o )
    {
        // Creates no delegate; used by subclasses.
    }

    /**
     * Forwards to the delegate. The _rr companion of each method also forwards, and a MatheLocal
     * delegate answers it with null after printing a notice, so that result must be checked for
     * null.
     */
    public int add( java.lang.Integer x0 , java.lang.Integer x1 )
    {
        return self.add( x0, x1 );
    }
    public rResult add_rr( java.lang.Integer x0 , java.lang.Integer x1 )
    {
        return self.add_rr( x0, x1 );
    }

    /**
     * Static, so it needs no delegate: the linkage of the process from proc() decides whether the
     * in-process or the remote static is called. Calling it may therefore trigger the process
     * lookup in proc().
     */
    public static java.lang.String foobar()
    {
        switch( proc().loc().linkage() )
        {
            case  Location.LIB :
                        return MatheLocal.foobar();
            default :
                        return MatheRI.foobar();
        }           
    }
    /**
     * Chooses the same way as foobar; on a LIB linkage the result is null, because MatheLocal
     * prints a notice and returns null.
     */
    public static rResult foobar_rr()
    {
        switch( proc().loc().linkage() )
        {
            case  Location.LIB :
                        return MatheLocal.foobar_rr();
            default :
                        return MatheRI.foobar_rr();
        }           
    }

    public java.lang.String getFoo()
    {
        return self.getFoo( );
    }
    public rResult getFoo_rr()
    {
        return self.getFoo_rr( );
    }

    /**
     * With a MatheLocal delegate, an exception from the implementation is printed and not
     * rethrown, unlike the other forwarded methods.
     */
    public void setFoo( java.lang.String x0 )
    {
        self.setFoo( x0 );
    }

    public int div( int x0 , int x1 )
    {
        return self.div( x0, x1 );
    }
    public rResult div_rr( int x0 , int x1 )
    {
        return self.div_rr( x0, x1 );
    }

    public DoubleDash loglog( DoubleDash x0 )
    {
        return self.loglog( x0 );
    }
    public rResult loglog_rr( DoubleDash x0 )
    {
        return self.loglog_rr( x0 );
    }

    public int add_a( int[] x0 )
    {
        return self.add_a( x0 );
    }
    public rResult add_a_rr( int[] x0 )
    {
        return self.add_a_rr( x0 );
    }

    public double log( double x0 )
    {
        return self.log( x0 );
    }
    public rResult log_rr( double x0 )
    {
        return self.log_rr( x0 );
    }

    public float log( float x0 )
    {
        return self.log( x0 );
    }
    public rResult log_rr( float x0 )
    {
        return self.log_rr( x0 );
    }

    public int sub( int x0 , int x1 )
    {
        return self.sub( x0, x1 );
    }
    public rResult sub_rr( int x0 , int x1 )
    {
        return self.sub_rr( x0, x1 );
    }

    public int mul( int x0 , int x1 )
    {
        return self.mul( x0, x1 );
    }
    public rResult mul_rr( int x0 , int x1 )
    {
        return self.mul_rr( x0, x1 );
    }

    /**
     * Handles one decoded request. When objID is 0, the last letter of the function name tells
     * constructor ('C') from static ('S') calls, and the numeric ID selects the overload; for any
     * other objID only the numeric ID is used. Each branch reads its arguments, then the reply
     * pointer, then the tag, in that fixed order, because the input stream is sequential and must
     * match what the sender wrote. Each answer carries a header with the same tag and is sent to
     * the object id in the reply pointer.
     */
    public static void accept( OIStream _in , Header ohead , long objID ,
                                          FID _fid ,
                                          int commID , Env _env )
                            throws IOException , 
                                   java.lang.ClassNotFoundException ,
                                   java.lang.InstantiationException ,
                                   java.lang.IllegalAccessException ,
                                   java.lang.NoSuchMethodException ,
                                   InvocationTargetException ,
                                   CTLException
    {
        java.lang.Class paramTypes[] = null;
        Header head = null; 
        long newID = 0;
        int tag = 0;
        IStream2 reply = null;
        rPointer replyPointer = null;
        OOStream to = null;

        String host = _env.comm[0].pid().host().toString();
        int port = _env.comm[0].pid().port();

        Env.log.msg(Logger.DBG2,""+ohead+" "+objID );

        // constructor and static calls carry no object id
        if( objID == 0 )
        {
            // Last character of the function name; for example, a name ending in 'C' routes to the
            // constructor branch. Its character code is logged as an integer.
            char last = _fid.name().charAt(_fid.name().length() - 1 );
            Env.log.msg( Logger.DBG2 , new Integer(last).toString() );
            Env.log.msg( Logger.DBG2 , _fid.toString() );
            switch( last )
            {
                case 'C'    :    
                        // The numeric ID picks the constructor overload: 0 takes no arguments, 1 a
                        // String, and 2 a String and a boolean. An ID with no case reads nothing
                        // more and sends no answer.
                        switch( _fid.ID() )
                        {   
                    case     0    :
                    { 
                        java.lang.Object params[] = null;
                        // The reply pointer follows the arguments in the stream, and there are
                        // none here, so it is read first.
                        replyPointer = _in.serialRead(rPointer.class);
                                      Env.log.msg(Logger.DBG,""+replyPointer);
                                      tag = _in.readInt();
                        // A null parameter-type array makes getDeclaredConstructor look up the
                        // no-argument constructor, and createObj receives null arguments to match.
                        paramTypes = null;
                                   Constructor co =
                                   Mathe.class.getDeclaredConstructor(paramTypes );
                                   // Registers a new object built through the constructor and
                                   // returns its id, which callers use as objID in later requests.
                                   newID = _env.map.createObj( co , params );
                            reply = new IStream2();
                            // The reply holds a pointer pairing the new id with this group's own
                            // info, so the caller can address the object afterwards.
                            reply.write( new rPointer(newID , _env.grp.myInfo()));
                            head = new Header( 0 , tag, _env.grp.myInfo());
                            // The answer goes over the connection the request came in on,
                            // addressed to the object id from the caller's reply pointer, with an
                            // empty Except.
                            Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                        break;
                    }
                    case     1    :
                    { 
                        java.lang.Object params[] = new java.lang.Object[1];
                        params[0] = _in.readString();
                        replyPointer = _in.serialRead(rPointer.class);
                                      Env.log.msg(Logger.DBG,""+replyPointer);
                                      tag = _in.readInt();
                        paramTypes = new java.lang.Class[1];
                                   paramTypes[0] = Refl.getClass("String");
                                   Constructor co =
                                   Mathe.class.getDeclaredConstructor(paramTypes );
                                   newID = _env.map.createObj( co , params );
                            reply = new IStream2();
                            reply.write( new rPointer(newID , _env.grp.myInfo()));
                            head = new Header( 0 , tag, _env.grp.myInfo());
                            Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                        break;
                    }
                    case     2    :
                    { 
                        java.lang.Object params[] = new java.lang.Object[2];
                        params[0] = _in.readString();
                        // The boolean is boxed into the Object array for the reflective
                        // constructor call.
                        params[1] = _in.readBoolean();
                        replyPointer = _in.serialRead(rPointer.class);
                                      Env.log.msg(Logger.DBG,""+replyPointer);
                                      tag = _in.readInt();
                        paramTypes = new java.lang.Class[2];
                                   paramTypes[0] = Refl.getClass("String");
                                   paramTypes[1] = Refl.getClass("Boolean");
                                   Constructor co =
                                   Mathe.class.getDeclaredConstructor(paramTypes );
                                   newID = _env.map.createObj( co , params );
                            reply = new IStream2();
                            reply.write( new rPointer(newID , _env.grp.myInfo()));
                            head = new Header( 0 , tag, _env.grp.myInfo());
                            Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                        break;
                    }

                        }
                        break;
                // Static calls; ID 1 is the only one handled, and it maps to foobar.
                case     'S'    :    
                        switch( _fid.ID() )
                        {   
                    case     1    :
                    {
                        replyPointer = _in.serialRead(rPointer.class);
                        tag = _in.readInt();
                        // Needs no object lookup because the call is static; the reply holds only
                        // the returned string.
                        java.lang.String ret_0 = Mathe.foobar( );
                            Env.log.msg(Logger.DBG,
                                  "Method foobar was called with arguments "+
                                  "and result "+ret_0+".");
                        reply = new IStream2();
                        reply.write( ret_0 );
                        head = new Header( 0 , tag, _env.grp.myInfo());
                        Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                        break;
                    }

                        }
                        break;
            }
        }
        // method calls on an existing object
        else 
        {
            Env.log.msg(Logger.DBG2,_fid.toString() );
            // Each ID names one method. The two log overloads are told apart as 7 for double and 8
            // for float.
            switch( _fid.ID() )
            {   
            case     0    :
            {
                // ID 0 carries one int, which is read and logged only; no answer is sent.
                int val = _in.readInt();
		Env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: "+val+")" );
                break;
            }
            case     1    :
            {
                java.lang.Integer arg0 = _in.readInt();
                java.lang.Integer arg1 = _in.readInt();
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                // Looks up the target in the shared object map by id, narrowed from long to int.
                // If the registered object is not a Mathe, the cast throws ClassCastException.
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                int ret_0 = obj.add( arg0 , arg1 );
                    Env.log.msg(Logger.DBG,
                          "Method add was called with arguments arg0 = "+arg0+","+
                          " arg1 = "+arg1+","+" and result "+ret_0+".");
                reply = new IStream2();
                // For add the reply holds just the result, while div, sub and mul write their
                // arguments first.
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }
            case     2    :
            {
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                java.lang.String ret_0 = obj.getFoo( );
                    Env.log.msg(Logger.DBG,
                          "Method getFoo was called with arguments "+
                          "and result "+ret_0+".");
                reply = new IStream2();
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }
            case     3    :
            {
                java.lang.String arg0 = _in.readString();
                // The reply pointer and tag are still read so the stream stays in step, although
                // this branch sends no answer.
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                obj.setFoo( arg0 );
                    Env.log.msg(Logger.DBG,
                          "Method setFoo was called with arguments arg0 = "+arg0+","+
                          ".");
                break;
            }
            case     4    :
            {
                int arg0 = _in.readInt();
                int arg1 = _in.readInt();
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                int ret_0 = obj.div( arg0 , arg1 );
                    Env.log.msg(Logger.DBG,
                          "Method div was called with arguments arg0 = "+arg0+","+
                          " arg1 = "+arg1+","+" and result "+ret_0+".");
                // Reply order is first argument, second argument, then result. For div(7, 2) the
                // stream holds 7, 2 and then the value the implementation returned, and the
                // receiver must read them in that order.
                reply = new IStream2();
                reply.write( arg0 );
                reply.write( arg1 );
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }
            case     5    :
            {
                // The argument arrives as a serialized object of the given class; the reply writes
                // it back before the result.
                DoubleDash arg0 = (DoubleDash)_in.serialRead(DoubleDash.class);
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                DoubleDash ret_0 = obj.loglog( arg0 );
                    Env.log.msg(Logger.DBG,
                          "Method loglog was called with arguments arg0 = "+arg0+","+
                          " and result "+ret_0+".");
                reply = new IStream2();
                reply.write( arg0 );
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }
            case     6    :
            {
                // The serialized array is passed through Refl.intArray before the cast to int[].
                int arg0[] = (int [])Refl.intArray(_in.serialRead(int [].class));
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                int ret_0 = obj.add_a( arg0 );
                    Env.log.msg(Logger.DBG,
                          "Method add_a was called with arguments arg0 = "+arg0+","+
                          " and result "+ret_0+".");
                reply = new IStream2();
                reply.write( arg0 );
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }
            case     7    :
            {
                double arg0 = _in.readDouble();
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                double ret_0 = obj.log( arg0 );
                    Env.log.msg(Logger.DBG,
                          "Method log was called with arguments arg0 = "+arg0+","+
                          " and result "+ret_0+".");
                reply = new IStream2();
                reply.write( arg0 );
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }
            case     8    :
            {
                // Read as a float, so the float overload of log is invoked; the double form is ID
                // 7.
                float arg0 = _in.readFloat();
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                float ret_0 = obj.log( arg0 );
                    Env.log.msg(Logger.DBG,
                          "Method log was called with arguments arg0 = "+arg0+","+
                          " and result "+ret_0+".");
                reply = new IStream2();
                reply.write( arg0 );
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }
            case     9    :
            {
                int arg0 = _in.readInt();
                int arg1 = _in.readInt();
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                int ret_0 = obj.sub( arg0 , arg1 );
                    Env.log.msg(Logger.DBG,
                          "Method sub was called with arguments arg0 = "+arg0+","+
                          " arg1 = "+arg1+","+" and result "+ret_0+".");
                reply = new IStream2();
                reply.write( arg0 );
                reply.write( arg1 );
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }
            case     10    :
            {
                int arg0 = _in.readInt();
                int arg1 = _in.readInt();
                replyPointer = _in.serialRead(rPointer.class);
                tag = _in.readInt();
                Mathe obj = (Mathe)Env.map.getObj( (int)objID );
                int ret_0 = obj.mul( arg0 , arg1 );
                    Env.log.msg(Logger.DBG,
                          "Method mul was called with arguments arg0 = "+arg0+","+
                          " arg1 = "+arg1+","+" and result "+ret_0+".");
                reply = new IStream2();
                reply.write( arg0 );
                reply.write( arg1 );
                reply.write( ret_0 );
                head = new Header( 0 , tag, _env.grp.myInfo());
                Remote.answer( _env.comm[commID] , head,replyPointer.objID(),new Except() ,reply );
                break;
            }

            }
        }
        // Logs the tag last; it stays 0 when no branch matched.
        Env.log.msg(Logger.DBG2,"Message Tag: "+tag );
    }    
    /**
     * Resolves the process to use, checking in order the shared proc2, then the cached proc, then
     * a fresh lookup. A lookup result is cached in proc but not copied into proc2. If no process
     * can be found, the program exits with status 4.
     */
    protected static CTL.Process proc()
    {
        if( proc2 != null )
            return proc2;
        if( proc == null )
        {
            // When CTL_LOC is set it names a locator location; otherwise locations come from the
            // file locs.txt.
            String loc_string = System.getenv("CTL_LOC");
            if( loc_string != null )
            {
                Location loc = null;
                loc = new Location( loc_string );
                CTL.Process tmp_proc = new CTL.Process( loc );
                // The locator is bound to the temporary process before it is constructed and
                // queried.
                CTL_Locator.use( tmp_proc );
                CTL_Locator cil = new CTL_Locator();
          
                ClassInfo cinfo = new ClassInfo(MatheCI.class);          
                // Asks the locator for a location serving this class, keyed by cinfo.fqcncs() and
                // an AnyObj holding 0; a null answer means no match.
                loc = cil.get( cinfo.fqcncs() , new AnyObj(Integer.valueOf(0)) );
                if( loc != null )
                {  
                    tmp_proc = new CTL.Process( loc );
                }
                // The temporary process is kept only when the locator found a location. Otherwise
                // proc becomes null and the exit below follows.
                proc = loc != null ? tmp_proc : null;
            }
            else  
            {
                LinkedList<Location> list = null;
                // Only the first listed location is used; an empty list makes get(0) throw
                // IndexOutOfBoundsException before the null check is reached.
                list = Location.parseFile("locs.txt");
                proc = new CTL.Process( list.get(0) );
            }
            if( proc == null )
            {
                System.out.println( "No matching resource found." );
                System.exit(4);
            }

        }
        return proc;    
    }
    /**
     * Returns the delegate's peer id, or the inherited home field when there is no delegate, as is
     * always the case for a MatheLocal.
     */
    public PeerID peerID()
    {
        if( self != null               )
            return self.peerID();
        else
            return home;
    }
    /**
     * Replaces the shared process for later default constructors, static calls and toString. A
     * process that is not alive is refused with a RuntimeException, and the field keeps its old
     * value.
     */
    public static void use( CTL.Process _proc)
    {
        if( !_proc.isAlive() )
           throw new RuntimeException("Process "+ _proc +" not running." );
        proc2 = _proc;
    }
    /**
     * Describes the process in use: the shared one first, else the cached one, else null.
     */
    public String toString()
    {
        if( proc2 != null )
            return proc2.toString();
        if( proc != null )
            return proc.toString();
        else
            return null;
    }
}
