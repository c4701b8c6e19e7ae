/*
 * Fills a package's data contents from byte chunks, one call at a time. Each content arrives as a
 * 4-byte length followed by that many bytes. receive takes as much of a chunk as the current
 * content still needs and returns how many bytes it consumed. indexPoint and contentPoint carry
 * progress between calls, and state becomes End once indexPoint reaches getDataCount(). The caller
 * must size the data contents array before the first receive.
 */
package com.melvirex.sled.tcp.receive;

import com.melvirex.sled.BitConverter;
import com.melvirex.sled.DataContent;
import com.melvirex.sled.DataPackage;

public class ReceivePackage extends DataPackage {

    /**
     * Index of the content slot being filled and bytes already copied into it; both persist across
     * receive calls so a content can span several chunks.
     */
    protected int indexPoint = 0;
    protected int contentPoint = 0;
    protected ReceiveState state = ReceiveState.Start;

    public ReceivePackage(byte commandCode, byte operateCode) {
        super(commandCode, operateCode);
    }

    public enum ReceiveState {
        Start,
        End
    }

    public int receive(byte[] b) {

        int point = 0;
        int length = 0;
        DataContent content = null;

        if (this.getDataCount() <= indexPoint) {
            state = ReceiveState.End;
            return point;
        }

        content = this.getDataContents()[indexPoint];
        if (content == null) {
            content = new DataContent();
            this.getDataContents()[indexPoint] = content;
        }
        // A fresh content reports length -1, so the 4-byte prefix is read only once and the data
        // array is allocated to exactly that size.
        if (content.getLength() == -1 && b.length >= 4) {
            length = BitConverter.toInt32(b, point);
            content.setLength(length);
            content.setData(new byte[content.getLength()]); //创建 byte[]
            point += 4;
        }

        // Copies whichever is smaller, what the content still lacks or what the chunk holds. For
        // example, length 10 with 6 copied and 20 bytes left copies 4.
        length = Math.min(content.getLength() - contentPoint, b.length - point);
        System.arraycopy(b, point, content.getData(), contentPoint, length);
        point += length;
        contentPoint += length; //记录

        if (contentPoint == content.getLength()) {
            indexPoint += 1;
            contentPoint = 0;
        }

        if (this.getDataCount() <= indexPoint) {
            state = ReceiveState.End;
        } else {
            // Leftover bytes belong to the next content slot, so they are fed recursively and the
            // recursive count is added, letting the caller learn the total consumed.
            if (b.length > point) {
                byte[] newb = new byte[b.length - point];
                System.arraycopy(b, point, newb, 0, newb.length);
                point += receive(newb);
            }
        }

        return point;
    }

    public boolean isFinish() {
        return state == ReceiveState.End;
    }

    public ReceiveState getState() {
        return state;
    }

    public void setState(ReceiveState state) {
        this.state = state;
    }
}
