/*
 * Writes timestamped log lines to a file or to the process's standard output or error, filtered
 * against one level held in a static field and so shared by every Logger. The private constructor
 * resolves the target name and opens a FileWriter, and the public constructors also overwrite the
 * shared level. msg adds optional caller prefixes, then writes and flushes at once, while
 * gettimeofday supplies the time text for both file names and lines.
 */
package CTL;

import ObreLio.ByteCode;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;

/**
 * Logger class for CTL.
 */

public class Logger {
    public final static int ERR=2;          public final static int WARN=3;
    public final static int INFO=4;         public final static int DBG=5;
    public final static int DBG1=6;         public final static int DBG2=7;

    public final static int ALL=Integer.MAX_VALUE;
    private FileWriter file;
    /**
     * The most recent public constructor call sets this threshold for all loggers.
     */
    private static int loglevel=WARN;

    private Logger(String fname) { this(fname,true); }
    private Logger(String fname, boolean mangle) {
	try {
	    // stdout and stderr map to the process's own descriptors and never get a suffix.
	    if(fname.equals("stdout")) {
		mangle=false;
		fname="/proc/self/fd/1";
	    }
	    if(fname.equals("stderr")) {
		mangle=false;
		fname="/proc/self/fd/2";
	    }
	    // Mangling appends an optional stamp and .log, e.g. /tmp/run becomes /tmp/run-957.log at
	    // 09:05:07; on Windows /tmp/ is swapped for the TMP directory with backslashes turned into
	    // slashes.
	    if(mangle) {
		String stamp="";
		if(Globals.LogTimeStamp)
		    stamp="-"+gettimeofday(true);
		if(System.getProperty("os.name").startsWith("Windows")) {
		    StringTokenizer tok=new StringTokenizer(System.getenv("TMP"),
							    "\\");
		    StringBuffer tmp=new StringBuffer();
		    while(tok.hasMoreTokens())
			tmp.append(tok.nextToken()+"/");
		    fname=ByteCode.sed(fname, "/tmp/", tmp.toString());
		}
		fname+=stamp+".log";
	    }
	    file=new FileWriter(fname);
	} catch(IOException e) {
	    System.err.println("CTL.Logger: "+e.getMessage());
	}
    }
    public Logger(String fname, int loglevel, boolean mangle) { 
	this(fname,mangle); Logger.loglevel=loglevel; 
    }
    public Logger(String fname, int loglevel) { this(fname,loglevel,true); }

    public void close() {
	if(file==null) return;
	try { file.close(); }
	catch(IOException e) { System.err.println("Logging error."); }
    }

    public void msg(int lvl, String msg) {
	if(file==null) return;
	try {
	    if(Globals.LogScope) {
		Throwable ex=new Throwable();
		// Frame i+1 skips msg itself; each pass prepends, so with depth 2 the caller's caller ends
		// up first.
		for(int i=0; i<Globals.LogScopeDepth; i++) {
		    StackTraceElement head=ex.getStackTrace()[i+1];
		    msg=head.getClassName()+"."+head.getMethodName()+" :: "+msg;
		}
	    }
	    // Lower numbers are more severe: at the default WARN (3), ERR and WARN are written and
	    // INFO is dropped.
	    if(lvl<=Logger.loglevel) { 
		file.write(gettimeofday(false)+
			   "  "+msg+System.getProperty("line.separator")); 
		file.flush(); 
	    }
	} catch(IOException e) { 
	    System.err.println("Logging error."); 
	}
    }
    public void msg(String msg) {
	this.msg(INFO,msg);
    }

    private static String gettimeofday(boolean compact) {
        // Fixed offset one hour ahead of UTC with no daylight-saving rules.
        SimpleTimeZone tz=new SimpleTimeZone(3600*1000,"Europe/Berlin");
        Calendar cal=new GregorianCalendar(tz);
        Date date=new Date();
        cal.setTime(date);
        StringBuffer buf=new StringBuffer();
        try {
            Formatter fmt=new Formatter(buf);
            // The compact form for file names has no padding (9:05:07 gives 957); the other pads
            // with spaces, giving " 9: 5: 7".
            if(compact)
		fmt.format("%d%d%d", cal.get(Calendar.HOUR_OF_DAY),
			   cal.get(Calendar.MINUTE),
			   cal.get(Calendar.SECOND)); 
	    else
		fmt.format("%2d:%2d:%2d", cal.get(Calendar.HOUR_OF_DAY),
			   cal.get(Calendar.MINUTE),
			   cal.get(Calendar.SECOND)); 
        } catch (Exception e) { 
	    if(compact)
		buf.append(""+cal.get(Calendar.HOUR_OF_DAY)+
			   cal.get(Calendar.MINUTE)+
			   cal.get(Calendar.SECOND));
	    else
		buf.append(cal.get(Calendar.HOUR_OF_DAY)+":"+
			   cal.get(Calendar.MINUTE)+":"+
			   cal.get(Calendar.SECOND));
	} return buf.toString(); 
    }

    //TESTING
    public static void main(String[] args) {
	System.out.println(gettimeofday(true));
    }
}
