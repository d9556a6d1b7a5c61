package message.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Remote home of the PortalMessageStore entity bean.
 */
public interface PortalMessageStoreHome extends EJBHome {

    /** Create the message store of a user session. */
    PortalMessageStoreRemote create(String sessionID) throws CreateException, RemoteException;

    /** Find the message store of a user session. */
    PortalMessageStoreRemote findByPrimaryKey(String sessionID)
            throws FinderException, RemoteException;
}
