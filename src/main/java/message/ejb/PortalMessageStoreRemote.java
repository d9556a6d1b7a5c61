package message.ejb;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBObject;

import message.MessageBoxKey;
import message.MessageStore;

/**
 * Remote interface of the PortalMessageStore entity bean; each method is the bean's own, and
 * those of the store as in {@link MessageStore}. It does not extend MessageStore: the bean has
 * no initialise method, and the container refuses an interface method the bean lacks.
 */
public interface PortalMessageStoreRemote extends EJBObject {

    /**
     * Each store method below must match its MessageStore namesake in name and signature.
     */
    void setSessionID(String sessionID) throws RemoteException;

    String getSessionID() throws RemoteException;

    void setStore(MessageStore messageStore) throws RemoteException;

    /**
     * The store comes back serialized over the remote call, so changes to it reach the bean only
     * through setStore.
     */
    MessageStore getStore() throws RemoteException;

    void saveInputMapping(MessageBoxKey key, MessageBoxKey input) throws RemoteException;

    void deleteInput(MessageBoxKey input) throws RemoteException;

    void saveOutputMapping(MessageBoxKey key, MessageBoxKey output) throws RemoteException;

    void clearAllOutputMappings(MessageBoxKey output) throws RemoteException;

    void deleteOutput(MessageBoxKey output) throws RemoteException;

    /**
     * The caller gets its own set, so changing it leaves the mapping as it was.
     */
    Set findOutputTargets(MessageBoxKey output) throws RemoteException;

    MessageBoxKey getInputSource(MessageBoxKey input) throws RemoteException;

    Object getMessage(MessageBoxKey key) throws RemoteException;

    /**
     * The targets and message are serialized for the remote call, so both must be serializable.
     */
    void sendMessage(Set targets, Object message) throws RemoteException;

    Set getInputKeys(String key) throws RemoteException;

    Set getOutputKeys(String key) throws RemoteException;

    Map getBoxes() throws RemoteException;

    Set getPublicBoxKeys() throws RemoteException;

    Set getAllInputKeys() throws RemoteException;

    Set getAllOutputKeys() throws RemoteException;
}
