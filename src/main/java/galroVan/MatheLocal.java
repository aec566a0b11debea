/*
 * Runs the math implementation inside the current process. Each constructor builds an Impl.Mathe
 * directly, and each method calls it and wraps any exception in a RuntimeException, except setFoo,
 * which prints the stack trace instead. The _rr variants print a notice and return null. accept
 * passes requests on to MatheCI.accept, so both classes dispatch requests the same way.
 */
package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import Impl.Mathe;
import Impl.Types.DoubleDash;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Local variant of <code>MatheCI</code> that calls an
 * <code>Impl.Mathe</code> instance in the same process.
 */

public class MatheLocal extends MatheCI 
{
	public String getBase()
	{
		return "Impl.Mathe";
	}
    /**
     * The wrapped implementation. It is declared here because MatheCI keeps its own delegate
     * private and leaves it null for this class.
     */
    private  Mathe self = null;
    public MatheLocal()
    {
        // Uses the parent constructor that makes no delegate. The implicit super() would run
        // MatheCI's selection, which for a LIB process creates another MatheLocal and recurses.
        super( (Object)null );
	// Any exception from the implementation's constructor surfaces as a RuntimeException with the
	// original as its cause.
	try{
        self = new Mathe(  );
	}
	catch( Exception e ){ throw new RuntimeException(e); }
    }

    public MatheLocal(String str)
    {
        super( (Object)null );
	try{
        self = new Mathe( str );
	}
	catch( Exception e ){ throw new RuntimeException(e); }
    }

    public MatheLocal(String str , boolean c)
    {
        super( (Object)null );
	try{
        self = new Mathe( str , c );
	}
	catch( Exception e ){ throw new RuntimeException(e); }
    }

    public int add( java.lang.Integer a0 , java.lang.Integer a1 )
    {
	try { return self.add( a0 , a1 ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    /**
     * Result-returning variants exist only for remote objects; here the caller gets null and must
     * check for it.
     */
    public rResult add_rr( java.lang.Integer a0 , java.lang.Integer a1 )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }


    /**
     * Static, so it calls the implementation's static method without any instance.
     */
    static public java.lang.String foobar(  )
    {
	        return Mathe.foobar(  );
    }
    static public rResult foobar_rr( )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    public java.lang.String getFoo(  )
    {
	try { return self.getFoo(  ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    public rResult getFoo_rr(   )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    public void setFoo( java.lang.String a0 )
    {
	// An exception here is printed and not rethrown, so the caller sees no failure.
	try { self.setFoo( a0 ); } catch( Exception e ){ e.printStackTrace(); }
    }


    public int div( int a0 , int a1 )
    {
	try { return self.div( a0 , a1 ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    public rResult div_rr( int a0 , int a1 )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    public DoubleDash loglog( DoubleDash a0 )
    {
	try { return self.loglog( a0 ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    public rResult loglog_rr( DoubleDash a0 )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    public int add_a( int a0 [] )
    {
	try { return self.add_a( a0 ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    public rResult add_a_rr( int a0 [] )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    public double log( double a0 )
    {
	try { return self.log( a0 ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    public rResult log_rr( double a0 )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    public float log( float a0 )
    {
	try { return self.log( a0 ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    public rResult log_rr( float a0 )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    public int sub( int a0 , int a1 )
    {
	try { return self.sub( a0 , a1 ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    public rResult sub_rr( int a0 , int a1 )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    public int mul( int a0 , int a1 )
    {
	try { return self.mul( a0 , a1 ); } catch( Exception e ){ throw new RuntimeException(e); }
    }

    public rResult mul_rr( int a0 , int a1 )
    {
	System.out.println( "*_rr() methods are not available for local objects." );
	return null;
    }

    /**
     * Delegates to the parent's dispatcher unchanged, so requests reaching this class are decoded
     * and answered exactly as in MatheCI.
     */
    static public void accept( OIStream _in , Header ohead , long objID ,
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
		MatheCI.accept( _in , ohead, objID, _fid, commID, _env );
    }    
}
