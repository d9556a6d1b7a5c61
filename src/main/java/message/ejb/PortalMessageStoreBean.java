package message.ejb;

import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EntityContext;

import message.MessageBoxKey;
import message.MessageStore;
import message.store.BasicMessageStore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Message store wrapper enabling remote access through EJBs.
 * <p/>
 * Each user session has a corresponding Message Store EJB object, maintaining the user's
 * message boxes
 *
 * @ejb:bean
 *         name="PortalMessageStore"
 *         display-name="PortalMessageStore"
 *         description="Message store wrapper enabling EJB remote access"
 *         type="CMP"
 *         cmp-version="2.x"
 *         primkey-field="sessionID"
 * @ejb:transaction
 *         type="Required"
 * @ejb:interface
 *         local-class="message.ejb.PortalMessageStoreLocal"
 *         remote-class="message.ejb.PortalMessageStoreRemote"
 *         extends="message.MessageStore"
 * @ejb:home
 *         local-class="message.ejb.PortalMessageStoreLocalHome"
 *         remote-class="message.ejb.PortalMessageStoreHome"
 * @ejb:ejb-ref
 *         ejb-name="PortalMessageStore"
 *         view-type="remote"
 *         ref-name="ejb/PortalMessageStore"
 *         jndi-name="ejb/PortalMessageStore"
 */
public abstract class PortalMessageStoreBean implements javax.ejb.EntityBean {

    private static final Log log = LogFactory.getLog(PortalMessageStoreBean.class);

    /**
     * The container callbacks do no work because all state lives in the two CMP fields, the
     * session ID and the store.
     */
    public void setEntityContext(EntityContext cntx) {
    }

    public void unsetEntityContext() {
    }

    public void ejbLoad() {
    }

    public void ejbStore() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    /**
     * Constructor - create a new message store for this session
     *
     * @ejb:create-method
     */
    public String ejbCreate(String sessionID)
            throws CreateException {
        // The guard skips building the message string when debug logging is off; the other debug
        // calls in this class build their strings every time.
        if (log.isDebugEnabled()) {
            log.debug("ejbCreate(" + sessionID + ")");
        }

        // The session ID is the primary key field and the value returned from ejbCreate, so it is
        // set before the store is built and persisted.
        setSessionID(sessionID);

        // store the newly initialised message store in the bean's persistent field
        MessageStore messageStore = new BasicMessageStore();
        // The store is initialised with the same session ID that keys the bean, before it is
        // assigned to the persistent field.
        messageStore.initialise(sessionID);
        // This assignment is what persists the new store; building it without this call leaves the
        // entity with no store.
        setStore(messageStore);
        log.debug("have created and stored new message store: " + messageStore
                + " for session id " + getSessionID());
        // Reading the field straight back logs what the container holds after the assignment.
        log.debug("- getStore: " + getStore());

        // CMP ejbCreate returns the primary key value, which is the session ID itself.
        return sessionID;
    }

    public void ejbPostCreate(String sessionID) {
    }

    // Generic data

    /**
     * @ejb:interface-method
     * @ejb:pk-field
     * @ejb:persistent-field
     */
    public abstract void setSessionID(String sessionID);

    /**
     * @ejb:interface-method
     */
    public abstract String getSessionID();

    /**
     * @ejb:interface-method
     * @ejb:persistent-field
     */
    public abstract void setStore(MessageStore messageStore);

    /**
     * @ejb:interface-method
     */
    public abstract MessageStore getStore();

    // Interface methods

    /**
     * Save a new input mapping from a portlet input to a message box
     *
     * @param key   the message box key to be mapped
     * @param input the portlet input to be mapped
     * @ejb:interface-method
     */
    public void saveInputMapping(MessageBoxKey key, MessageBoxKey input)
            throws java.rmi.RemoteException {
        log.debug("saveInputMapping: " + key + " <= " + input);
        // The store is a CMP persistent field, so changes made to the object returned by getStore
        // are not guaranteed to be saved; every mutating method reads the store, changes it and
        // writes it back with setStore so the container sees a field update.
        MessageStore s = getStore();
        s.saveInputMapping(key, input);
        // Without this write-back the mapping change can be lost when the container stores the
        // bean at the end of the transaction.
        setStore(s);
    }

    /**
     * Delete a mapping from input to portlet
     *
     * @param input input key
     * @ejb:interface-method
     */
    public void deleteInput(MessageBoxKey input)
            throws java.rmi.RemoteException {
        log.debug("deleteInput: " + input);
        MessageStore s = getStore();
        s.deleteInput(input);
        setStore(s);
    }

    /**
     * Save a new output mapping from a portlet output to a message box
     *
     * @param key    the message box key to be mapped
     * @param output the portlet output to be mapped
     * @ejb:interface-method
     */
    public void saveOutputMapping(MessageBoxKey key, MessageBoxKey output)
            throws java.rmi.RemoteException {
        log.debug("saveOutputMapping: " + key + " => " + output);
        MessageStore s = getStore();
        s.saveOutputMapping(key, output);
        setStore(s);
    }

    /**
     * Delete all mappings from the output of a portlet
     *
     * @param output the portlet output to be unmapped
     * @ejb:interface-method
     */
    public void clearAllOutputMappings(MessageBoxKey output)
            throws java.rmi.RemoteException {
        log.debug("clearAllOutputMappings for: " + output);
        MessageStore s = getStore();
        s.clearAllOutputMappings(output);
        setStore(s);
    }

    /**
     * Delete an output
     *
     * @ejb:interface-method
     */
    public void deleteOutput(MessageBoxKey output)
            throws java.rmi.RemoteException {
        log.debug("deleteOutput for: " + output);
        MessageStore s = getStore();
        s.deleteOutput(output);
        setStore(s);
    }

    /**
     * @ejb:interface-method
     */
    public Set findOutputTargets(MessageBoxKey output)
            throws java.rmi.RemoteException {
        log.debug("findOutputTargets for: " + output);
        // Read-only methods return what the store gives back and make no setStore call.
        return getStore().findOutputTargets(output);
    }

    /**
     * @ejb:interface-method
     */
    public MessageBoxKey getInputSource(MessageBoxKey input)
            throws java.rmi.RemoteException {
        log.debug("getInputSource for: " + input);
        return getStore().getInputSource(input);
    }

    /**
     * @ejb:interface-method
     */
    public Object getMessage(MessageBoxKey key)
            throws java.rmi.RemoteException {
        // getMessage is called twice here, once for the log text and once for the result, and this
        // call runs even when debug logging is off.
        log.debug("getMessage: " + key + "=" + getStore().getMessage(key));
        return getStore().getMessage(key);
    }


    /**
     * @ejb:interface-method
     */
    public void sendMessage(Set targets, Object message)
            throws java.rmi.RemoteException {
        log.debug("sendMessage: " + message + " to " + targets);
        MessageStore s = getStore();
        // Sending a message changes the stored message boxes, so the store is written back like
        // the mapping changes.
        s.sendMessage(targets, message);
        setStore(s);
    }

    /**
     * @ejb:interface-method
     */
    public Set getInputKeys(String key)
            throws java.rmi.RemoteException {
        log.debug("getInputKeys for: " + key);
        return getStore().getInputKeys(key);
    }

    /**
     * @ejb:interface-method
     */
    public Set getOutputKeys(String key)
            throws java.rmi.RemoteException {
        log.debug("getOutputKeys for: " + key);
        return getStore().getOutputKeys(key);
    }

    /**
     * @ejb:interface-method
     */
    public java.util.Map getBoxes() throws java.rmi.RemoteException {
        log.debug("getBoxes");
        return getStore().getBoxes();
    }

    /**
     * @ejb:interface-method
     */
    public Set getPublicBoxKeys() throws java.rmi.RemoteException {
        log.debug("getPublicBoxKeys");
        return getStore().getPublicBoxKeys();
    }


    /**
     * @ejb:interface-method
     */
    public Set getAllInputKeys() throws java.rmi.RemoteException {
        log.debug("getAllInputKeys");
        return getStore().getAllInputKeys();
    }

    /**
     * @ejb:interface-method
     */
    public Set getAllOutputKeys() throws java.rmi.RemoteException {
        log.debug("getAllOutputKeys");
        return getStore().getAllOutputKeys();
    }
}
