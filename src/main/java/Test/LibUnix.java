/*
 * For each location listed in locs.txt, starts a CTL.Process, points UnixCI at it, asks it for a
 * named pipe through mkfifo, prints the returned name and deletes the file of that name.
 */
package Test;

import CTL.Types.Location;

import NCLib.UnixCI;

import java.io.File;

/**
 * This tests the creation of a named pipe through <tt>UnixCI</tt>
 * for every location in locs.txt.
 */
public class LibUnix {

  public static void main(String[] args) {
    // Read locations
    for(Location loc : Location.parseFile("locs.txt")) {
      // Create a new process for the location
      CTL.Process proc=new CTL.Process(loc);
      // Tell the CTL API to use it.
      UnixCI.use(proc);
      // Create the wrapper
      UnixCI tmp=new UnixCI();
      String fname=tmp.mkfifo();
      System.out.println(fname);
      new File(fname).delete();
    }
  }
}
