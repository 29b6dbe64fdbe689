/*
 * Drives Tcp184ui through its Swing controls on the event thread, against ModuleStandIn processes
 * on fixed ports. scan and choose fire the dropdown's popup events, find locates controls by type
 * and leading text, and field reads private fields of the window by reflection. A second
 * Tcp184Connection to the same module changes or reads its state, while await keeps checking the
 * display until the window's timer has shown it.
 */
package tcp184test;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the window as a user does: dropdown popup events, clicks, and what the polling timer shows.
 */
public class Tcp184uiTest
{
    /**
     * Backgrounds the tests expect on a relay button whose relay is on or off.
     */
    private static final Color ON = new Color(226, 172, 163), OFF = new Color(163, 187, 226);

    private Tcp184ui ui;
    private JComboBox<?> modules;

    @Before
    public void open() throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            ui = new Tcp184ui();
            ui.setVisible(true);
        });
        // With null text, find returns the first combo box among the content pane's children.
        modules = find(JComboBox.class, null);
    }

    /** Stops the polling before a test's stand-in goes, since a lost link ends the program. */
    @After
    public void close() throws Exception
    {
        // Read before the event-thread task; it is null when no module was ever chosen, hence the
        // check below.
        Timer timer = field("timer1");
        SwingUtilities.invokeAndWait(() ->
        {
            if (timer != null)
                timer.stop();
            ui.dispose();
        });
    }

    @Test
    public void startShowsControls() throws Exception
    {
        assertEquals("Select Module", modules.getItemAt(0));
        // Relays run only to 4, while inputs, counters and captures run to 8.
        for (int n = 1; n <= 8; n++)
        {
            if (n <= 4)
                find(JToggleButton.class, "Relay " + n);
            find(JCheckBox.class, "Input " + n);
            find(JLabel.class, "Counter " + n + " :");
            find(JLabel.class, "Capture " + n + " :");
        }
    }

    @Test
    public void scanListsAnsweringModules() throws Exception
    {
        scan();
        // With no module answering, the scan leaves just the "Select Module" entry.
        assertEquals(1, modules.getItemCount());
        try (StandIn a = new StandIn("Module A", 2101); StandIn b = new StandIn("Module B", 2102))
        {
            // A second round checks that a rescan replaces the entries rather than adding to them:
            // 1 + 2 = 3 both times.
            for (int round = 0; round < 2; round++)
            {
                scan();
                assertEquals(3, modules.getItemCount());
                assertEquals("Select Module", modules.getItemAt(0));
                assertTrue(entry("Module A").endsWith(" 127.0.0.1:2101"));
                assertTrue(entry("Module B").endsWith(" 127.0.0.1:2102"));
            }
        }
    }

    @Test
    public void connectPollsOnlyAModuleThatAnswers() throws Exception
    {
        JLabel counter = find(JLabel.class, "Counter 1");
        try (StandIn a = new StandIn("Module A", 2101); StandIn b = new StandIn("Module B", 2102))
        {
            scan();
            // B stays listed from the scan, but its process is gone, so connecting to it must
            // fail.
            b.close();
            choose("Select Module");
            choose("Module B");
            Thread.sleep(1000);
            // After a second the label still lacks a value, so nothing was polled from the dead
            // module.
            assertEquals("Counter 1 :", counter.getText());
            choose("Module A");
            await(() -> counter.getText().equals("Counter 1 : 0"));

            // Choosing it again leaves only the new link polling
            Timer timer = field("timer1");
            Tcp184Connection connection = field("module_connection");
            scan();
            choose("Module A");
            assertFalse(timer.isRunning());
            assertFalse(connection.connected);
            // The explicit type argument is needed because the call gives field no target type to
            // infer Timer from.
            assertTrue(this.<Timer>field("timer1").isRunning());
        }
    }

    @Test
    public void displayFollowsModule() throws Exception
    {
        try (StandIn a = new StandIn("Module A", 2101))
        {
            scan();
            choose("Module A");
            Tcp184Connection other = new Tcp184Connection("127.0.0.1", 2101);
            other.setRelay((byte)2, (byte)1);
            for (byte state : new byte[] { 1, 0, 1 })
                other.setOutput((byte)5, state);
            other.setOutput((byte)8, (byte)1);
            await(() -> find(JLabel.class, "Counter 5").getText().equals("Counter 5 : 2"));
            // Component state is read on the event thread.
            SwingUtilities.invokeAndWait(() ->
            {
                assertEquals(OFF, find(JToggleButton.class, "Relay 1").getBackground());
                assertEquals(ON, find(JToggleButton.class, "Relay 2").getBackground());
                assertFalse(find(JCheckBox.class, "Input 1").isSelected());
                assertTrue(find(JCheckBox.class, "Input 5").isSelected());
                assertTrue(find(JCheckBox.class, "Input 8").isSelected());
                assertEquals("Capture 5 : 1", find(JLabel.class, "Capture 5").getText());
            });
        }
    }

    @Test
    public void clicksToggleRelaysAndOutputs() throws Exception
    {
        try (StandIn a = new StandIn("Module A", 2101))
        {
            Tcp184Connection other = new Tcp184Connection("127.0.0.1", 2101);
            // Clicks before any module is chosen must leave the module untouched: byte 4 of the
            // relay reply and byte 1 of the I/O reply hold all relays and all lines as bits, and
            // both stay 0.
            click("Relay 3");
            click("Input 4");
            assertEquals(0, other.getRelayStates((byte)3)[4]);
            assertEquals(0, other.getIOs((byte)4)[1]);

            scan();
            choose("Module A");
            for (int state : new int[] { 1, 0 })
            {
                click("Relay 3");
                assertEquals(state, other.getRelayStates((byte)3)[0]);
                click("Input 4");
                assertEquals(state, other.getIOs((byte)4)[0]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception
    {
        // getDeclaredField reaches the private fields, and setAccessible allows reading them.
        java.lang.reflect.Field field = Tcp184ui.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T)field.get(ui);
    }

    private void scan() throws Exception
    {
        // Fires the event of the dropdown opening; scanListsAnsweringModules shows that the list
        // is refilled then.
        SwingUtilities.invokeAndWait(() -> modules.firePopupMenuWillBecomeVisible());
    }

    private void choose(String name) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            // Selects the full listed entry, then fires the dropdown closing as a user would after
            // picking.
            modules.setSelectedItem(entry(name));
            modules.firePopupMenuWillBecomeInvisible();
        });
    }

    private void click(String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> find(AbstractButton.class, text).doClick());
    }

    private String entry(String name)
    {
        // Matching by leading name returns the whole entry, address included, so setSelectedItem
        // gets the very item listed.
        for (int i = 0; i < modules.getItemCount(); i++)
            if (modules.getItemAt(i).toString().startsWith(name))
                return modules.getItemAt(i).toString();
        throw new AssertionError("not listed: " + name);
    }

    /** The window's control of that type whose text starts with text (any, for null). */
    private <T> T find(Class<T> type, String text)
    {
        for (Component c : ui.getContentPane().getComponents())
        {
            // shown is null for controls with no text, which only match when text is null.
            String shown = c instanceof AbstractButton ? ((AbstractButton)c).getText() : c instanceof JLabel ? ((JLabel)c).getText() : null;
            // The text plus a space prefix matches values that follow: "Counter 1" finds "Counter
            // 1 : 0" but not "Counter 10 :".
            if (type.isInstance(c) && (text == null || text.equals(shown) || shown.startsWith(text + " ")))
                return type.cast(c);
        }
        throw new AssertionError("no control " + text);
    }

    /** Waits for the polling timer to show what the module holds. */
    private void await(Callable<Boolean> shown) throws Exception
    {
        // A one-element array lets the lambda hand its result back.
        boolean[] seen = { false };
        // At most 50 tries of 100 ms each, about five seconds in all.
        for (int i = 0; i < 50 && !seen[0]; i++)
        {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() ->
            {
                try
                {
                    seen[0] = shown.call();
                }
                catch (Exception e)
                {
                    // Runnable cannot throw checked exceptions, so failures are wrapped.
                    throw new AssertionError(e);
                }
            });
        }
        assertTrue(seen[0]);
    }
}
