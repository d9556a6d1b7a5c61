package message;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

/**
 * A user session's message boxes, and the mappings of portlet inputs and outputs to them.
 * Serializable, as the entity bean keeps it in a persistent field.
 */
public interface MessageStore extends Serializable {

    /** Start an empty store for a user session. */
    void initialise(String sessionID);

    /** Make an input read from box key, in place of any earlier box. */
    void saveInputMapping(MessageBoxKey key, MessageBoxKey input) throws RemoteException;

    /** Forget an input. */
    void deleteInput(MessageBoxKey input) throws RemoteException;

    /** Add box key to an output's targets. */
    void saveOutputMapping(MessageBoxKey key, MessageBoxKey output) throws RemoteException;

    /** Leave an output with no targets. */
    void clearAllOutputMappings(MessageBoxKey output) throws RemoteException;

    /** Forget an output. */
    void deleteOutput(MessageBoxKey output) throws RemoteException;

    /** @return the box keys an output feeds, empty when none */
    Set findOutputTargets(MessageBoxKey output) throws RemoteException;

    /** @return the box key an input reads from, null when unmapped */
    MessageBoxKey getInputSource(MessageBoxKey input) throws RemoteException;

    /** @return the message in a box, null when none */
    Object getMessage(MessageBoxKey key) throws RemoteException;

    /** Put a message into each target box, replacing what is there. */
    void sendMessage(Set targets, Object message) throws RemoteException;

    /** @return the input keys of a portlet */
    Set getInputKeys(String key) throws RemoteException;

    /** @return the output keys of a portlet */
    Set getOutputKeys(String key) throws RemoteException;

    /** @return box key to message, for every box */
    Map getBoxes() throws RemoteException;

    /** @return the keys of every box */
    Set getPublicBoxKeys() throws RemoteException;

    /** @return every input key */
    Set getAllInputKeys() throws RemoteException;

    /** @return every output key */
    Set getAllOutputKeys() throws RemoteException;
}
