package message;

import java.io.Serializable;

/**
 * Names a portlet's input, a portlet's output or a message box: a portlet key and a name.
 */
public class MessageBoxKey implements Serializable {

    private final String portletKey;
    private final String name;

    /**
     * @param portletKey the portlet the key belongs to
     * @param name       the input, output or box name within it
     */
    public MessageBoxKey(String portletKey, String name) {
        this.portletKey = portletKey;
        this.name = name;
    }

    /**
     * @return the portlet the key belongs to
     */
    public String getPortletKey() {
        return portletKey;
    }

    public boolean equals(Object o) {
        if (!(o instanceof MessageBoxKey)) {
            return false;
        }
        MessageBoxKey k = (MessageBoxKey) o;
        // Both fields must be non-null here, or equals throws NullPointerException.
        return portletKey.equals(k.portletKey) && name.equals(k.name);
    }

    public int hashCode() {
        // Equal keys give equal strings and so equal hashes. Keys split differently around a
        // colon, as "a:b"+"c" and "a"+"b:c", share a hash but are not equal.
        return toString().hashCode();
    }

    public String toString() {
        return portletKey + ":" + name;
    }
}
