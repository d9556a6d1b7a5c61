package message.store;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import message.MessageBoxKey;
import message.MessageStore;

/**
 * A message store held in memory: boxes with their messages, each input's source box and each
 * output's target boxes. Final, as the container's persistence layer would otherwise wrap it in
 * a proxy that loses its content when saved.
 */
public final class BasicMessageStore implements MessageStore {

    private String sessionID;
    /** box key to message */
    private final Map boxes = new HashMap();
    /** input key to box key */
    private final Map inputs = new HashMap();
    /** output key to a Set of box keys */
    private final Map outputs = new HashMap();

    public void initialise(String sessionID) {
        this.sessionID = sessionID;
    }

    public void saveInputMapping(MessageBoxKey key, MessageBoxKey input) {
        // This replaces any earlier source of the input. The earlier box stays, since nothing here
        // removes boxes.
        inputs.put(input, key);
        addBox(key);
    }

    public void deleteInput(MessageBoxKey input) {
        inputs.remove(input);
    }

    public void saveOutputMapping(MessageBoxKey key, MessageBoxKey output) {
        if (!outputs.containsKey(output)) {
            // The target set is made on first mapping. Adding a target twice leaves one entry.
            outputs.put(output, new HashSet());
        }
        ((Set) outputs.get(output)).add(key);
        addBox(key);
    }

    public void clearAllOutputMappings(MessageBoxKey output) {
        Set targets = (Set) outputs.get(output);
        if (targets != null) {
            // The output key stays, so getAllOutputKeys still lists it until deleteOutput.
            targets.clear();
        }
    }

    public void deleteOutput(MessageBoxKey output) {
        outputs.remove(output);
    }

    public Set findOutputTargets(MessageBoxKey output) {
        Set targets = (Set) outputs.get(output);
        // A fresh set, never null, so callers may iterate or change it.
        return targets == null ? new HashSet() : new HashSet(targets);
    }

    public MessageBoxKey getInputSource(MessageBoxKey input) {
        return (MessageBoxKey) inputs.get(input);
    }

    public Object getMessage(MessageBoxKey key) {
        // This returns null both for an unknown box and for a box with no message.
        return boxes.get(key);
    }

    public void sendMessage(Set targets, Object message) {
        for (Iterator i = targets.iterator(); i.hasNext();) {
            // Boxes not yet known are created, and a message already present is replaced. An empty
            // set does nothing.
            boxes.put(i.next(), message);
        }
    }

    public Set getInputKeys(String key) {
        return keysOf(inputs, key);
    }

    public Set getOutputKeys(String key) {
        return keysOf(outputs, key);
    }

    public Map getBoxes() {
        return new HashMap(boxes);
    }

    public Set getPublicBoxKeys() {
        return new HashSet(boxes.keySet());
    }

    public Set getAllInputKeys() {
        return new HashSet(inputs.keySet());
    }

    public Set getAllOutputKeys() {
        return new HashSet(outputs.keySet());
    }

    public String toString() {
        return "BasicMessageStore[" + sessionID + ", boxes=" + boxes + "]";
    }

    /** Make a box, with no message, unless it exists. */
    private void addBox(MessageBoxKey key) {
        // A plain put would erase a message already in the box.
        if (!boxes.containsKey(key)) {
            boxes.put(key, null);
        }
    }

    /** The keys of a mapping that belong to one portlet. */
    private static Set keysOf(Map mapping, String portletKey) {
        Set keys = new HashSet();
        // This scans every key, so the cost grows with the whole mapping.
        for (Iterator i = mapping.keySet().iterator(); i.hasNext();) {
            MessageBoxKey k = (MessageBoxKey) i.next();
            if (k.getPortletKey().equals(portletKey)) {
                keys.add(k);
            }
        }
        return keys;
    }
}
