/*
 * Builds a JUnit suite at run time from the source directory. Every file in src/main/java/Test
 * (relative to the working directory) whose name starts with T and ends in .java is loaded as
 * class Test.<name>, unless it is on a fixed skip list. In verbose mode each class runs on its own through the text runner. Otherwise all classes
 * are collected into one suite and run together, and test.log is deleted when everything passes.
 * Any exception is handed to RUtil.except.
 */
package Test;

import CTL.RUtil;

import ObreLio.Refl;

import java.io.File;

import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Simple non-standard JUnit test suite class. No inner classes here.
 */
public class CTLTest {

  private static boolean verbose=false;

  public static void main(String[] args) {
    try {
      File dir=new File("src/main/java/Test");
      File[] classes=dir.listFiles();
      TestSuite suite=new TestSuite();
      for(int i=0; i<classes.length; i++) {
        String name=classes[i].getName();
        if(name.substring(0,1).equals("T")
           &&
           name.substring(name.length()-5,name.length()).equals(".java")) {
          // The class is loaded before the skip check, so even a skipped file name must resolve to
          // a class in package Test, or the whole run ends in the catch.
          Class moo=Class.forName("Test."+Refl.firstToken(Refl.lastToken(classes[i].getName(),"/"),"."));
          // Skip these test classes
          if(name.startsWith("TToolBase") ||
             name.startsWith("TLocation") ||
             name.startsWith("TIStream") ||
             name.startsWith("TClient")) {
            continue;
          }
          if(verbose) {
            System.out.println("Test " + name + ".");
            TestRunner.run(moo);
          } else {
            suite.addTestSuite(moo);
          }
        }
      }
      if(!verbose) {
        TestResult res=new TestResult();
        suite.run(res);
        System.out.println(res.runCount()+" tests were run "+
                           ((res.wasSuccessful())?"sucessfully.":"with errors."));
        if(res.wasSuccessful()) {
          // test.log is kept only when some test failed or raised an error.
          new File("test.log").delete();
        }
      }
    } catch(Exception e) {
      RUtil.except(e);
    }
  }
}
