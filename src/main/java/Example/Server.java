/*
 * Loads the classes found under "Impl" and then runs a Group until it returns. With no arguments
 * it listens on localhost with port 0. A first argument that tryInt turns into -1 makes the whole
 * argument array go to Group instead.
 */
package Example;

import CTL.Group;
import CTL.RUtil;
import CTL.ToolBase;

public class Server extends ToolBase {

   public static void main(String[] args){

     loadClasses(findClasses("Impl"));
     try {
	  boolean dmn=true;
	  int port=0;
	  if (args.length>0) {
	      port=RUtil.tryInt(args[0]);
	      dmn=port!=-1;
	  }
	  Group grp=null;
	  if (!dmn) {
	      grp=new Group(args);
	  } else {
	      grp=new Group("localhost",port,0,2,6,null);
	  }
	  grp.run();
       } catch (Exception exc) {
	     exc.printStackTrace();
       }
   }
};
