/*
 * Runs a Group on localhost port 8080 until it returns, and reports any exception through
 * RUtil.except.
 */
package Example;

import CTL.Group;
import CTL.RUtil;

public class WebServer {
	
	
		public static void main(String args[]) {
		try {
		       Group grp=new Group("localhost",8080,0,2,80,null);
		       grp.run();
			
		} catch (Exception exc) {
		    RUtil.except(exc);
		}
	}
}
