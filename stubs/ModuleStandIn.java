/*
 * Stand-in for the module hardware, which cannot be had here. A plain program, not the module:
 * it answers discovery datagrams and serves the encrypted TCP commands of Tcp184Connection from
 * 4 relays, 8 I/O lines, 8 counters and 8 captures held in memory.
 *
 * Run: java [-Dtcp184.key=PASSPHRASE] stubs/ModuleStandIn.java NAME TCPPORT
 */

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ModuleStandIn
{
    static final int DISCOVERY_PORT = 30184;

    static String name;
    static SecretKeySpec key;
    static final SecureRandom random = new SecureRandom();

    // Bit n-1 is relay or line n
    static int relays;
    static int lines;
    static final int[] counters = new int[8];
    static final int[] captures = new int[8];

    public static void main(String[] args) throws Exception
    {
        name = args[0];
        int tcp_port = Integer.parseInt(args[1]);
        key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(System.getProperty("tcp184.key", "tcp184").getBytes(StandardCharsets.UTF_8)), "AES");

        // Reuse-address lets several stand-ins on one machine all hear a loopback broadcast
        DatagramSocket discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(DISCOVERY_PORT));
        ServerSocket server = new ServerSocket(tcp_port);
        System.out.println(name + " listening on TCP " + tcp_port + ", discovery UDP " + DISCOVERY_PORT);

        Thread answer = new Thread(() ->
        {
            byte[] buffer = new byte[512];
            byte[] reply = (name + ":" + tcp_port).getBytes(StandardCharsets.UTF_8);
            while (true)
            {
                try
                {
                    DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                    discovery.receive(query);
                    discovery.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
                }
                catch (IOException e)
                {
                    System.out.println("discovery: " + e);
                }
            }
        });
        answer.setDaemon(true);
        answer.start();

        while (true)
        {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    /**
     * Answers one client's commands until it goes away or sends something that cannot be
     * decrypted or understood, which closes its connection.
     */
    static void serve(Socket client)
    {
        try (client)
        {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            while (true)
            {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(frame, 0, 16));
                byte[] reply = execute(cipher.doFinal(frame, 16, frame.length - 16));

                byte[] iv = new byte[16];
                random.nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] sealed = cipher.doFinal(reply);
                out.writeInt(iv.length + sealed.length);
                out.write(iv);
                out.write(sealed);
                out.flush();
            }
        }
        catch (Exception e)
        {
            System.out.println("client " + client.getRemoteSocketAddress() + " closed: " + e);
        }
    }

    static synchronized byte[] execute(byte[] message)
    {
        switch (message[0])
        {
            case 1: // status
                return name.getBytes(StandardCharsets.UTF_8);
            case 2: // relay n state, then all relays in byte 4
                return new byte[] { (byte)((relays & mask(message[1], 4)) != 0 ? 1 : 0), 0, 0, 0, (byte)relays };
            case 3: // set relay n
                relays = message[2] != 0 ? relays | mask(message[1], 4) : relays & ~mask(message[1], 4);
                return new byte[0];
            case 4: // I/O line n state, then all lines in byte 1
                return new byte[] { (byte)((lines & mask(message[1], 8)) != 0 ? 1 : 0), (byte)lines };
            case 5: // drive I/O line n: counter n counts rising edges, capture n takes it on falling ones
                int n = message[1];
                boolean was = (lines & mask(n, 8)) != 0;
                lines = message[2] != 0 ? lines | mask(n, 8) : lines & ~mask(n, 8);
                if (!was && message[2] != 0)
                    counters[n - 1]++;
                else if (was && message[2] == 0)
                    captures[n - 1] = counters[n - 1];
                return new byte[0];
            case 6: // counter n and capture n
                return ByteBuffer.allocate(8).putInt(counters[message[1] - 1]).putInt(captures[message[1] - 1]).array();
            default:
                throw new IllegalArgumentException("unknown command " + message[0]);
        }
    }

    /** Bit of relay or line n, 1 to count; any other n ends the client's connection. */
    static int mask(int n, int count)
    {
        if (n < 1 || n > count)
            throw new IllegalArgumentException("no number " + n);
        return 1 << n - 1;
    }
}
