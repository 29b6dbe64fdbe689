package tcp184test;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Finds modules by sending one discovery datagram to the scan address and listing every reply.
 * Each module answers with "NAME:TCPPORT".
 */
public class NetworkUDPScan
{
    private static final int DISCOVERY_PORT = 30184;
    private static final long WAIT_MS = 500;

    /**
     * One entry a reply: the module's name, a space, then "address:port" for its TCP side, which
     * Tcp184ui takes after the last space.
     */
    public ArrayList<String> getModuleList()
    {
        ArrayList<String> modules = new ArrayList<>();
        // A new socket each scan, so late replies to an earlier scan are never listed twice
        try (DatagramSocket socket = new DatagramSocket())
        {
            socket.setBroadcast(true);
            byte[] query = "TCP184?".getBytes(StandardCharsets.US_ASCII);
            InetAddress scan = InetAddress.getByName(System.getProperty("tcp184.scan", "255.255.255.255"));
            socket.send(new DatagramPacket(query, query.length, scan, DISCOVERY_PORT));

            long deadline = System.currentTimeMillis() + WAIT_MS;
            byte[] buffer = new byte[512];
            while (true)
            {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0)
                    break;
                socket.setSoTimeout((int)left);
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                socket.receive(reply);
                String text = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
                int colon = text.lastIndexOf(':');
                if (colon < 0)
                    continue;
                modules.add(text.substring(0, colon) + " " + reply.getAddress().getHostAddress() + ":" + text.substring(colon + 1).trim());
            }
        }
        catch (IOException e)
        {
            // The wait running out ends the scan too; either way the dropdown gets what came in
        }
        return modules;
    }
}
