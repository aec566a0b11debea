package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import Impl.ExtBase;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
* Local object class, does no (de)serialisation and later getObj() calls, but maps calls directly to real object.
*/
public class ExtBaseLocal extends ExtBaseCI {
	/**
	* @return the Base Interface the sub class represents
	*/
	public String getBase(){
		return "Impl.ExtBase";
	}
	private ExtBase self=null;
	public ExtBaseLocal(){
		super((Object)null);
		try{
			self= new ExtBase();
		} catch (Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	* Directly maps to real object.
	*@param P0 the first parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@param P1 the second parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@return the result of the call
	*/
	public int add(int P0,int P1){
		try{
			return self.add(P0,P1);
		} catch (Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	* Unsupported, prompts error and returns null
	*@param P0 the first parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@param P1 the second parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@return null
	*/
	public rResult add_rr(int P0,int P1){
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	/**
	* Forwards to ExtBaseCI.accept().
	*/
	public static void accept(OIStream in, Header ohead, long objID, FID fid, int id,Env env) throws IOException, ClassNotFoundException,InstantiationException,IllegalAccessException,NoSuchMethodException,InvocationTargetException,CTLException{
		ExtBaseCI.accept(in,ohead,objID,fid,id,env);
	}
}
