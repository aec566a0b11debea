/*
 * Checks that a primitive double array can be written and read back through the CTL object
 * streams. The constructor joins an OOStream and an OIStream over a connected pipe pair. The test
 * writes a three-element array, flushes it and reads it back as double[], and it does not compare
 * the value it reads.
 */
package Test;

import CTL.Env;
import CTL.RUtil;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.InvocationTargetException;

import junit.framework.TestCase;

/**
 * This class tests the reading and writing of arrays of java base objects.
 */
public class TReflArray extends TestCase {

  private OIStream in;
  private OOStream out;

  /**
   * The constructor initializes a new <tt>OIStream</tt> and
   * <tt>OOStream</tt>.
   */
  public TReflArray()
    throws IOException, CTLException {
    PipedOutputStream pout = new PipedOutputStream();
    // Connecting the pipe here makes bytes written to out readable from in. Both ends are used
    // from one thread, so a write must fit in the pipe buffer before the read begins.
    PipedInputStream pin = new PipedInputStream(pout);

    out = new OOStream(pout);
    in=new OIStream(pin);
    Env.newLogger("test");
  }

  /**
   * This method tests array writing and reading.
   */
  public void testCase()
    throws IOException, CTLException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
    Object bar = new double[3];
    out.serialWrite(bar);
    // Flushing before the read pushes any data that out still buffers into the pipe, so serialRead
    // has complete bytes to consume.
    out.flush();
    in.serialRead(double[].class);
  }

  private double[] foobar(Object data) {
    Object[] moo=(Object[])data;
    int len=moo.length;
    double[] ret=new double[len];
    for(int i=0; i<len; i++) {
      ret[i]=(Double)moo[i];
    }
    return(ret);
  }

  public static void main(String[] args) {
    try {
      TReflArray moo=new TReflArray();
      moo.testCase();
    } catch(Exception e) {
      // Any failure is reported through RUtil.except and turned into exit status 1.
      RUtil.except(e);
      System.exit(1);
    }
  }
}
