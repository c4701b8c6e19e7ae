/*
 * Checks the push link's frame layout with an account bind package: three header bytes, a
 * four-byte length and JSON data. ReceivePackage must rebuild that data when it arrives in two
 * parts. A package with no data must write a length of zero.
 */
package com.melvirex.sled.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvirex.sled.tcp.push.send.AccountDeviceBindPackage;
import com.melvirex.sled.tcp.receive.ReceivePackage;
import com.melvirex.sled.DataContent;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The push link's frame: what SendPackage writes, ReceivePackage reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushFrameTest {

    @Test
    public void bindFrameIsWrittenAndReadBack() throws Exception {
        byte[] frame = new AccountDeviceBindPackage("cid-1", "u-7").pack();

        assertEquals(5, frame[0]);
        assertEquals(9, frame[1]);
        assertEquals(0, frame[2]);
        // Bytes 3 to 6 hold the data length, least significant byte first; for example 0x2A,0,0,0
        // reads as 42. It must equal the frame length minus the seven header bytes.
        int len = (frame[3] & 0xff) | (frame[4] & 0xff) << 8 | (frame[5] & 0xff) << 16 | (frame[6] & 0xff) << 24;
        assertEquals(frame.length - 7, len);

        // As ReceiveThread does: the header's three bytes, then the package reads length and data,
        // here in two pieces as they may arrive from the socket.
        ReceivePackage pkg = new ReceivePackage(frame[1], frame[2]);
        // One slot, since the bind frame carries a single data content.
        pkg.setDataContents(new DataContent[1]);
        byte[] rest = Arrays.copyOfRange(frame, 3, frame.length);
        // receive returns how many bytes it took in. The first ten are the four length bytes and
        // six data bytes, all of them used.
        int used = pkg.receive(Arrays.copyOfRange(rest, 0, 10));
        assertEquals(10, used);
        pkg.receive(Arrays.copyOfRange(rest, 10, rest.length));
        // The second piece brings the rest of the data, after which the package counts as
        // complete.
        assertTrue(pkg.isFinish());
        JSONObject json = new JSONObject(new String(pkg.getDataContents()[0].getData()));
        assertEquals("cid-1", json.getString("deviceCID"));
        assertEquals("u-7", json.getString("userId"));
    }

    @Test
    public void emptyPackageWritesZeroLength() throws Exception {
        byte[] frame = new com.melvirex.sled.tcp.send.SendPackage((byte) 6, (byte) 0).pack();
        // The three header bytes, then a length of zero and no data.
        assertArrayEquals(new byte[]{5, 6, 0, 0, 0, 0, 0}, frame);
    }
}
