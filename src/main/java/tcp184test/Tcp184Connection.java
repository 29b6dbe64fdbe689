package tcp184test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * TCP link to one module. Each request and reply is framed as a 4 byte length, then a random
 * 16 byte IV and the AES-256/CBC ciphertext of one command byte and its arguments (or of the
 * reply). The key is the SHA-256 of the passphrase in system property tcp184.key.
 */
public class Tcp184Connection
{
    private static final byte STATUS = 1, GET_RELAYS = 2, SET_RELAY = 3, GET_IOS = 4, SET_OUTPUT = 5, GET_COUNTER = 6;
    private static final int TIMEOUT_MS = 3000;

    public boolean connected;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private SecretKeySpec key;
    private Cipher cipher;
    private NotificationInterface listener;
    private final SecureRandom random = new SecureRandom();

    public Tcp184Connection(String host, int port)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(System.getProperty("tcp184.key", "tcp184").getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            // A module that stops answering counts as a failed request
            socket.setSoTimeout(TIMEOUT_MS);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            connected = true;
        }
        catch (IOException | GeneralSecurityException e)
        {
            close();
        }
    }

    public void registerForNotifications(NotificationInterface listener)
    {
        this.listener = listener;
    }

    public String getStatus()
    {
        return new String(request(-1, STATUS), StandardCharsets.UTF_8);
    }

    public byte[] getRelayStates(byte relay)
    {
        return request(5, GET_RELAYS, relay);
    }

    public void setRelay(byte relay, byte state)
    {
        request(0, SET_RELAY, relay, state);
    }

    public byte[] getIOs(byte io)
    {
        return request(2, GET_IOS, io);
    }

    public void setOutput(byte io, byte state)
    {
        request(0, SET_OUTPUT, io, state);
    }

    public int[] getCounterTimer(byte n)
    {
        ByteBuffer reply = ByteBuffer.wrap(request(8, GET_COUNTER, n));
        return new int[] { reply.getInt(), reply.getInt() };
    }

    public void close()
    {
        connected = false;
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Sends one command and returns the module's reply. Once the link has failed, the listener
     * has been told once and every request gives back reply_length zeros (an empty reply where
     * the length varies).
     */
    private byte[] request(int reply_length, byte... message)
    {
        if (connected)
        {
            try
            {
                byte[] iv = new byte[16];
                random.nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] sealed = cipher.doFinal(message);
                out.writeInt(iv.length + sealed.length);
                out.write(iv);
                out.write(sealed);
                out.flush();

                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(frame, 0, 16));
                byte[] reply = cipher.doFinal(frame, 16, frame.length - 16);
                if (reply_length >= 0 && reply.length != reply_length)
                    throw new IOException("Module sent a reply of " + reply.length + " bytes, expected " + reply_length);
                return reply;
            }
            catch (IOException | GeneralSecurityException e)
            {
                close();
                if (listener != null)
                    listener.networkError(e instanceof EOFException ? "Module closed the connection" : e.getMessage());
            }
        }
        return new byte[Math.max(reply_length, 0)];
    }
}
