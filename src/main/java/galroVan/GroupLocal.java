package galroVan;

import CTL.Env;
import CTL.Group;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.PeerID;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

// Calls the Group implementation in this process directly.

public class GroupLocal extends GroupCI{
    // Override RI's method getBase() which should return the correct base class name,
    // i.e. the same that is used to lookup the resource.
    @Override
    public String getBase() { return "CTL.Group"; }
    private Group  self = null;

    public GroupLocal(){
        super((Object) null);
        try{
            self = new Group();
        } catch (Exception e){};
    }

    // -------------------------------------------------------------------
    @Override
    public void recvTermination(PeerID peer, String message){
        try { self.recvTermination(peer,message); } catch(Exception e){ e.printStackTrace(); }
    }
    public static  void recvException(String message){
        Group.recvException(message);
    }
    public static void accept(OIStream in,Header ohead,long objID, FID fid,int id, Env env)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException, CTLException{
        GroupCI.accept(in,ohead,objID,fid,id,env);
    }

    // -------------------------------------------------------------------
}
