/*
 * Tests each job of the PortalMessageStore bean through its remote home: persistence across
 * lookups, input wiring, output wiring, delivery and remapping. The home is looked up once for the
 * class, and each test creates its store under its own session ID, s1 to s5. Each test first maps
 * inputs or outputs, which creates their boxes, then sends to an output's targets and reads
 * through an input's source.
 */
package message.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import message.MessageBoxKey;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the bean, deployed in embedded OpenEJB and called through its remote home.
 */
public class PortalMessageStoreTest {

    private static PortalMessageStoreHome home;

    private final MessageBoxKey box = new MessageBoxKey("page", "box");
    /**
     * out and in belong to different portlets, A and B, so the per-portlet key queries can be
     * checked against each other.
     */
    private final MessageBoxKey out = new MessageBoxKey("A", "out");
    private final MessageBoxKey in = new MessageBoxKey("B", "in");

    @BeforeClass
    public static void deploy() throws Exception {
        Properties p = new Properties();
        // This factory runs OpenEJB embedded in the test JVM.
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        home = (PortalMessageStoreHome) new InitialContext(p).lookup("ejb/PortalMessageStore");
    }

    @Test
    public void sessionStoreIsPersisted() throws Exception {
        home.create("s1").saveInputMapping(box, in);
        home.findByPrimaryKey("s1").sendMessage(Collections.singleton(box), "hi");
        // A fresh lookup by primary key, so the asserts pass only if the bean kept the mapping and
        // message under "s1".
        PortalMessageStoreRemote found = home.findByPrimaryKey("s1");
        assertEquals("s1", found.getSessionID());
        assertEquals(box, found.getInputSource(in));
        assertEquals("hi", found.getMessage(box));
    }

    @Test
    public void inputWiring() throws Exception {
        PortalMessageStoreRemote s = home.create("s2");
        s.saveInputMapping(box, in);
        assertEquals(box, s.getInputSource(in));
        assertEquals(Collections.singleton(in), s.getInputKeys("B"));
        // Portlet "A" owns no input, so its set is empty.
        assertTrue(s.getInputKeys("A").isEmpty());
        assertEquals(Collections.singleton(in), s.getAllInputKeys());
        s.deleteInput(in);
        assertNull(s.getInputSource(in));
        assertTrue(s.getAllInputKeys().isEmpty());
    }

    @Test
    public void outputWiring() throws Exception {
        PortalMessageStoreRemote s = home.create("s3");
        MessageBoxKey other = new MessageBoxKey("page", "other");
        s.saveOutputMapping(box, out);
        s.saveOutputMapping(other, out);
        assertEquals(new HashSet(Arrays.asList(new Object[] {box, other})),
                s.findOutputTargets(out));
        assertEquals(Collections.singleton(out), s.getOutputKeys("A"));
        s.clearAllOutputMappings(out);
        assertTrue(s.findOutputTargets(out).isEmpty());
        // Clearing leaves the output key in place; only deleteOutput removes it.
        assertEquals(Collections.singleton(out), s.getAllOutputKeys());
        s.deleteOutput(out);
        assertTrue(s.getAllOutputKeys().isEmpty());
        assertTrue(s.getOutputKeys("A").isEmpty());
    }

    @Test
    public void messaging() throws Exception {
        PortalMessageStoreRemote s = home.create("s4");
        s.saveOutputMapping(box, out);
        s.saveInputMapping(box, in);
        s.sendMessage(s.findOutputTargets(out), "msg");
        // The box that in reads from is the one that out fed.
        assertEquals("msg", s.getMessage(s.getInputSource(in)));
        // Both mappings share box, so there is one entry.
        assertEquals(Collections.singletonMap(box, "msg"), s.getBoxes());
        assertEquals(Collections.singleton(box), s.getPublicBoxKeys());
    }

    @Test
    public void remappingReplacesAndDeletingKeepsBoxes() throws Exception {
        PortalMessageStoreRemote s = home.create("s5");
        MessageBoxKey other = new MessageBoxKey("page", "other");
        s.saveInputMapping(box, in);
        // The second mapping replaces the first, and creates other with no message.
        s.saveInputMapping(other, in);
        assertEquals(other, s.getInputSource(in));
        assertNull(s.getMessage(other));
        // An unmapped output gives an empty set, not null.
        assertTrue(s.findOutputTargets(out).isEmpty());
        s.saveOutputMapping(box, out);
        s.sendMessage(s.findOutputTargets(out), "first");
        s.sendMessage(s.findOutputTargets(out), "second");
        s.deleteInput(in);
        s.deleteOutput(out);
        assertEquals("second", s.getMessage(box));
        // Deleting mappings keeps their boxes, so box and other remain: 2.
        assertEquals(2, s.getPublicBoxKeys().size());
    }
}
