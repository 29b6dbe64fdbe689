/*
 * Runs Tcp184Connection against a ModuleStandIn process and checks what follows a failed link: one
 * networkError message collected in notices, connected set to false, and zero-filled replies sized
 * by each request's reply length.
 */
package tcp184test;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class Tcp184ConnectionTest
{
    private final List<String> notices = new ArrayList<>();

    @Test
    public void lostLinkTellsOnceThenGivesZeros() throws Exception
    {
        Tcp184Connection connection;
        try (StandIn module = new StandIn("Module C", 2103))
        {
            connection = new Tcp184Connection("127.0.0.1", 2103);
            connection.registerForNotifications(notices::add);
            assertEquals("Module C", connection.getStatus());
        }
        // The try block has already ended the module's process, so this request fails. It gives
        // one notice and five zero bytes, the relay reply length.
        assertArrayEquals(new byte[5], connection.getRelayStates((byte)1));
        assertEquals(1, notices.size());
        assertFalse(connection.connected);
        // Later requests send nothing and add no notice; getCounterTimer's eight zero bytes read
        // back as two zero ints.
        assertArrayEquals(new byte[2], connection.getIOs((byte)1));
        assertArrayEquals(new int[2], connection.getCounterTimer((byte)1));
        assertEquals(1, notices.size());
    }

    @Test
    public void otherPassphraseGivesOneNotice() throws Exception
    {
        try (StandIn module = new StandIn("Module D", 2104, "-Dtcp184.key=another passphrase"))
        {
            Tcp184Connection connection = new Tcp184Connection("127.0.0.1", 2104);
            connection.registerForNotifications(notices::add);
            // The module hashes another passphrase, so it cannot decrypt the request and drops the
            // connection. request(-1) then returns Math.max(-1, 0) = 0 bytes, which is an empty
            // string.
            assertEquals("", connection.getStatus());
            assertEquals(1, notices.size());
            assertFalse(connection.connected);
        }
    }
}
